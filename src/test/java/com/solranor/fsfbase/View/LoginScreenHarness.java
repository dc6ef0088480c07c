package com.solranor.fsfbase.View;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app at the login screen and picks a school the way a user does, for the login jobs' tests. */
public abstract class LoginScreenHarness extends JobHarness {
    protected ActivityController<Login> app;

    /** Starts the launcher screen on a device where the tutorial was already seen. */
    protected Login start(Intent intent) {
        new StorageHelper().savePreference(RuntimeEnvironment.getApplication(), "loadInfo", "tutorial1", "1");
        app = Robolectric.buildActivity(Login.class, intent).setup();
        return app.get();
    }

    /** From a fresh start: the school choice opens, the school is searched, picked and confirmed. */
    protected Login loginScreenOf(String code, String name) {
        Login login = start(null);
        ChooseSchool choose = next(login, ChooseSchool.class);
        search(choose, code, name);
        cardOf(choose, name).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        backToLogin(choose);
        return login;
    }

    protected static void search(ChooseSchool choose, String code, String name) {
        EditText field = choose.findViewById(R.id.et_cod_escola);
        field.requestFocus();
        field.setText(code);
        waitUntil(() -> shows(choose, name));
    }

    /** The login screen comes back to the front with the result of the screen it opened. */
    protected void backToLogin(Activity child) {
        assertTrue(child.isFinishing());
        Login login = app.get();
        app.pause().stop();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last. */
    protected static AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The dialog shown last, while it shows. */
    protected static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the shown button or text that reads the text (a snackbar's action, say). */
    protected static void tap(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the screen opened next, once it has. */
    protected static Intent opened(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The app is closed and started again: a new process keeps only the stored files and preferences. */
    protected Login restartApp() {
        app.pause().stop().destroy();
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ServerUrl.class, "baseUrl", null);
        return start(null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The school card that shows the name. */
    protected static View cardOf(Activity activity, String name) {
        return cardOf(activity.getWindow().getDecorView(), name);
    }

    private static View cardOf(View root, String name) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(name)) {
            View v = root;
            while (v.getId() != R.id.cv) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View card = cardOf(((ViewGroup) root).getChildAt(i), name);
                if (card != null) return card;
            }
        return null;
    }
}
