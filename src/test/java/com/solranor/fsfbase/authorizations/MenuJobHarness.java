package com.solranor.fsfbase.authorizations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsffilhosemfilapet.R;

/** For the jobs opened from the menu: a sign-in on the Login screen of a phone that has chosen escola1. */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h1600dp")
abstract class MenuJobHarness extends JobHarness {
    static final String ANA = "ana@exemplo.com.br", ANA_PASSWORD = "senha123";

    /** Opens the drawer, taps the item's row and waits for its screen (each screen shows 300 ms after its choice). */
    static void open(MenuActivity menu, int item, int screenViewId) {
        ViewGroup frame = menu.findViewById(R.id.frame_container);
        waitUntil(() -> frame.getChildCount() > 0);
        View shown = frame.getChildAt(0);
        ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = menu.findViewById(R.id.nav_view);
        String title = nav.getMenu().findItem(item).getTitle().toString();
        find(nav, title).performClick();
        waitUntil(() -> frame.getChildCount() > 0 && frame.getChildAt(0) != shown && frame.findViewById(screenViewId) != null);
    }

    /** Taps the action button of the shown snackbar (or any shown button with that text). */
    static void tapButton(Activity activity, int textId) {
        ((Button) find(activity, activity.getString(textId))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A downward pull on the view, as a finger does. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float dp = view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20 * dp, 10 * dp, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20 * dp, 200 * dp, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the guardian is linked to the student on the server. */
    static boolean linked(JsonObject guardian, String studentId) {
        for (JsonElement l : guardian.getAsJsonArray("students"))
            if (l.getAsJsonObject().get("id").getAsString().equals(studentId)) return true;
        return false;
    }
}
