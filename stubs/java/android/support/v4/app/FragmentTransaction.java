// Stand-in for the Android support library's FragmentTransaction (support-v4), written from this app's calls.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Fragment changes that run together on the main looper once committed. */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Replaces the fragments in the container with this id by the given one. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        ops.add(() -> manager.replace(containerId, fragment));
        return this;
    }

    /** Commits: the changes run on the main looper's next turn, as the real commit does, which refuses a destroyed host. */
    public void commit() {
        if (manager.state < 0) throw new IllegalStateException("Activity has been destroyed");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable op : ops) op.run();
        });
    }
}
