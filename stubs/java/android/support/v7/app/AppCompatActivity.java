// Stand-in for the Android support library's AppCompatActivity (appcompat-v7), written from this app's calls.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity base on the platform's Activity: the toolbar becomes the platform action bar,
 * and the activity hosts support fragments. It moves them through its own lifecycle, hands them their
 * options items, and builds the fragments that its layouts name in fragment tags. As in the library,
 * an activity or permission result goes to a fragment only when that fragment asked for it: its
 * request code carries the fragment's place in its upper 16 bits.
 */
public class AppCompatActivity extends Activity {
    private FragmentManager fragments;
    private final List<Fragment> requesters = new ArrayList<>();

    /** The request code under which a fragment's own request is made. */
    public int requestCodeOf(Fragment fragment, int requestCode) {
        if (!requesters.contains(fragment)) requesters.add(fragment);
        return ((requesters.indexOf(fragment) + 1) << 16) + (requestCode & 0xffff);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().moveAll(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveAll(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveAll(3);
    }

    @Override
    protected void onPause() {
        fragments.moveAll(2);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.moveAll(1);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.moveAll(-1);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >> 16 == 0) super.onActivityResult(requestCode, resultCode, data);
        else requesters.get((requestCode >> 16) - 1).onActivityResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode >> 16 == 0) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else requesters.get((requestCode >> 16) - 1).onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) return true;
        for (Fragment f : fragments.added()) if (f.onOptionsItemSelected(item)) return true;
        return false;
    }

    /** A fragment tag: builds the fragment named by android:name or class and gives back its view. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        String ns = "http://schemas.android.com/apk/res/android";
        String type = attrs.getAttributeValue(ns, "name");
        if (type == null) type = attrs.getAttributeValue(null, "class");
        try {
            Fragment f = (Fragment) Class.forName(type, true, getClassLoader()).newInstance();
            return getSupportFragmentManager().inflated(f, attrs.getAttributeResourceValue(ns, "id", View.NO_ID), parent);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Fragment " + type + " could not be made", ex);
        }
    }
}
