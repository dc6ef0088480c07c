// Stand-in for the Android support library's AppCompatActivity (appcompat-v7), written from this app's calls.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

/**
 * The app's activity base on the platform's Activity: the toolbar becomes the platform action bar,
 * and the activity hosts support fragments. It moves them through its own lifecycle, hands them every
 * activity result, permission result and options item, and builds the fragments that its layouts
 * name in fragment tags. The shrunk name e extends it.
 */
public class AppCompatActivity extends Activity {
    private l fragments;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public ActionBar f() {
        return getSupportActionBar();
    }

    public l getSupportFragmentManager() {
        if (fragments == null) fragments = new l(this);
        return fragments;
    }

    public l e() {
        return getSupportFragmentManager();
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
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment f : fragments.added()) f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment f : fragments.added()) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
