package com.solranor.fsfbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and offers the waits, look-ups and login steps the jobs' tests share. */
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

    /** The TextView under root whose text is exactly the given one, passing over hidden children; null if none. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                TextView found = child.getVisibility() == View.VISIBLE ? find(child, text) : null;
                if (found != null) return found;
            }
        return null;
    }

    protected static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the given one started, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** The same, as its controller (to pause and resume it later). */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup();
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
        submitLogin(login, email, password);
        return next(login, MenuActivity.class);
    }

    /** Types e-mail and password (none with a null e-mail), taps login and waits until the Login screen starts the next one. */
    protected static void submitLogin(Login login, String email, String password) {
        if (email != null) {
            ((EditText) login.findViewById(R.id.et_email)).setText(email);
            ((EditText) login.findViewById(R.id.et_senha)).setText(password);
            click(login, R.id.bt_login);
        }
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Types e-mail and password on Login (escola1 stored as the school choice stores it, CPF its document) and gives the menu. */
    protected MenuActivity login(String email, String password) {
        schoolChosen("escola1");
        new StorageHelper().writeTextFile("CPF", AppUtils.getDocumentNameFileName(), RuntimeEnvironment.getApplication());
        return loginFromForm(email, password);
    }

    /**
     * With escola1 chosen and location allowed before, a returning user logs in with e-mail and password
     * (or, with a null e-mail, with the remembered token); gives the menu once it shows the lane.
     */
    protected MenuActivity openMenu(String email, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        schoolChosen("escola1");
        returningUser();
        MenuActivity menu = loginFromForm(email, password);
        waitUntil(() -> menu.findViewById(R.id.btnCallStudent) != null);
        return menu;
    }

    /** The phone's GPS, switched on, reports a fix at lat/lng. */
    protected static void gpsFixAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's record of the escola1 guardian with this id. */
    protected JsonObject guardian(String id) {
        return guardianWhere("id", id);
    }

    /** The server's record of the escola1 guardian whose field (id, name, email) holds the value; null if none. */
    protected JsonObject guardianWhere(String field, String value) {
        for (JsonElement g : backend.school("escola1").getAsJsonArray("guardians"))
            if (g.getAsJsonObject().get(field).getAsString().equals(value)) return g.getAsJsonObject();
        return null;
    }

    /** The school's recorded calls made this way (app, qrCode), as "studentID:code". */
    protected List<String> calls(String via) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.school("escola1").getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("via").getAsString().equals(via)) out.add(c.get("studentID").getAsString() + ":" + c.get("code").getAsInt());
        }
        return out;
    }

    /** Every call the school holds, in order, as "studentID code"; each one made by Ana (guardian 101). */
    protected List<String> anasCalls() {
        List<String> list = new ArrayList<>();
        for (JsonElement e : backend.school("escola1").getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            assertEquals("101", c.get("guardianID").getAsString());
            list.add(c.get("studentID").getAsString() + " " + c.get("code").getAsInt());
        }
        return list;
    }

    /** Camera and storage allowed, a camera app installed, and the media scanner the platform asks for the camera file's Uri. */
    protected static void cameraAndStorageAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The phone's media scanner, which gives a content Uri for the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
