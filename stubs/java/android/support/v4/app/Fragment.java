// Stand-in for the Android support library's Fragment (support-v4), written from this app's calls.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a screen, hosted by an AppCompatActivity. The FragmentManager moves it through its
 * lifecycle (created with its view, started, resumed and back down); the hooks below do nothing here.
 * Its activity starts and permission requests go through the host, which brings their results back to it.
 */
public class Fragment {
    AppCompatActivity host;
    int id;
    ViewGroup container;
    boolean fromLayout;
    View view;
    /** 0 none, 1 created with its view, 2 started, 3 resumed. */
    int state;
    private Bundle arguments;

    void moveTo(int target) {
        if (state < 1 && target >= 1) {
            onCreate(null);
            view = onCreateView(host.getLayoutInflater(), container, null);
            if (view != null && fromLayout && view.getId() == View.NO_ID) view.setId(id);
            if (view != null && !fromLayout && container != null) container.addView(view);
            state = 1;
        }
        if (state < 2 && target >= 2) {
            onStart();
            state = 2;
        }
        if (state < 3 && target >= 3) {
            onResume();
            state = 3;
        }
        if (state > 2 && target < 3) {
            onPause();
            state = 2;
        }
        if (state > 1 && target < 2) {
            onStop();
            state = 1;
        }
        if (state > 0 && target < 1) {
            onDestroyView();
            if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            view = null;
            state = 0;
        }
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /** Whether the fragment is in its activity: added and not yet removed or ended with it. */
    public final boolean isAdded() {
        return state > 0;
    }

    public final AppCompatActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final FragmentManager getFragmentManager() {
        return host.getSupportFragmentManager();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to this fragment through the host. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, host.requestCodeOf(this, requestCode));
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, host.requestCodeOf(this, requestCode));
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return host.shouldShowRequestPermissionRationale(permission);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
