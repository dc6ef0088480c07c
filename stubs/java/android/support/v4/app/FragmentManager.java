// Stand-in for the Android support library's FragmentManager (support-v4), written from this app's calls.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragments of one activity. Each fragment follows the activity's state: added to a started
 * activity it is created and started at once; when the activity pauses, stops or ends, so do its
 * fragments. Replacing a fragment ends it, and the fragments placed inside its view.
 */
public class FragmentManager {
    private final AppCompatActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    /** The host's state as Fragment counts it; -1 once destroyed. */
    int state;

    public FragmentManager(AppCompatActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment last added under this id: its container's id, or its fragment tag's id. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).id == id) return fragments.get(i);
        }
        return null;
    }

    /** A copy of the added fragments, for the host to hand its results to. */
    public List<Fragment> added() {
        return new ArrayList<>(fragments);
    }

    /** The host reached a state (1 created, 2 started, 3 resumed, -1 destroyed). */
    public void moveAll(int state) {
        this.state = state;
        for (Fragment f : added()) f.moveTo(state);
    }

    /** A fragment tag of a layout: adds the fragment under the tag's id and gives its view to the inflater. */
    public View inflated(Fragment f, int id, View parent) {
        f.fromLayout = true;
        put(f, id, (ViewGroup) parent);
        return f.view;
    }

    /** Adds a fragment whose view goes into the given group (a pager's page). */
    public void page(ViewGroup group, Fragment f) {
        put(f, group.getId(), group);
    }

    void replace(int containerId, Fragment f) {
        if (state < 0) return;
        for (Fragment old : added()) {
            if (old.id == containerId) remove(old);
        }
        put(f, containerId, (ViewGroup) host.findViewById(containerId));
    }

    private void put(Fragment f, int id, ViewGroup container) {
        f.host = host;
        f.id = id;
        f.container = container;
        fragments.add(f);
        f.moveTo(Math.max(state, 1));
    }

    private void remove(Fragment f) {
        View v = f.view;
        fragments.remove(f);
        f.moveTo(0);
        for (Fragment g : added()) {
            for (View c = g.container; v != null && c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c == v) {
                    remove(g);
                    break;
                }
            }
        }
    }
}
