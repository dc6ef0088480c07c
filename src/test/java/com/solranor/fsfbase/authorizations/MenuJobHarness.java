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
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import org.robolectric.RuntimeEnvironment;

/** For the jobs opened from the menu: a sign-in on the Login screen of a phone that has chosen escola1. */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h1600dp")
abstract class MenuJobHarness extends JobHarness {
    static final String ANA = "ana@exemplo.com.br", ANA_PASSWORD = "senha123";

    /** Types e-mail and password on Login (the school stored as the school choice stores it) and returns the menu. */
    MenuActivity login(String email, String password) {
        schoolChosen("escola1");
        new StorageHelper().writeTextFile("CPF", AppUtils.getDocumentNameFileName(), RuntimeEnvironment.getApplication());
        return loginFromForm(email, password);
    }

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

    /** The shown TextView (or Button) whose text is exactly the given one, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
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

    /** The server's record of a guardian of escola1. */
    JsonObject guardian(String id) {
        for (JsonElement g : backend.school("escola1").getAsJsonArray("guardians"))
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        return null;
    }

    JsonObject guardianByName(String name) {
        for (JsonElement g : backend.school("escola1").getAsJsonArray("guardians"))
            if (g.getAsJsonObject().get("name").getAsString().equals(name)) return g.getAsJsonObject();
        return null;
    }

    /** Whether the guardian is linked to the student on the server. */
    static boolean linked(JsonObject guardian, String studentId) {
        for (JsonElement l : guardian.getAsJsonArray("students"))
            if (l.getAsJsonObject().get("id").getAsString().equals(studentId)) return true;
        return false;
    }
}
