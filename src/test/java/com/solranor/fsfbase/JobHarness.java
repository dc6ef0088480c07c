package com.solranor.fsfbase;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;
import com.solranor.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and offers the waits a job's test needs. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under root holds the text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the given one started, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The school chosen earlier: the files the school choice writes (address, code, single sign-on type, configured flag). */
    protected void schoolChosen(String code) {
        Context app = RuntimeEnvironment.getApplication();
        StorageHelper files = new StorageHelper();
        files.writeTextFile(backend.schoolUrl(code), AppUtils.getAddressFileName(), app);
        files.writeTextFile(code, AppUtils.getCodeFileName(), app);
        files.writeTextFile(backend.school(code).get("tipoSingleSignOn").getAsString(), AppUtils.getSingleSignOnFileName(), app);
        files.writeTextFile("1", AppUtils.getConfiguredFlagFileName(), app);
    }

    /** A returning user: terms accepted, the driver warning and the lane tutorial seen on an earlier start. */
    protected static void returningUser() {
        Context app = RuntimeEnvironment.getApplication();
        StorageHelper prefs = new StorageHelper();
        prefs.savePreference(app, "termsAndUse", "termsAndUse", "1");
        prefs.savePreference(app, "loadInfo", "driverWarning", "1");
        prefs.savePreference(app, "loadInfo", "tutorialLane", "1");
    }

    /** Logs in on the Login screen with e-mail and password (a null e-mail: by the remembered token) and gives the menu. */
    protected static MenuActivity loginFromForm(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        if (email != null) {
            ((EditText) login.findViewById(R.id.et_email)).setText(email);
            ((EditText) login.findViewById(R.id.et_senha)).setText(password);
            click(login, R.id.bt_login);
        }
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MenuActivity.class);
    }
}
