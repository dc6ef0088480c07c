package com.solranor.fsfbase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsffilhosemfilapet.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * The lane's jobs start where a guardian who chose a school earlier logs in with e-mail and
 * password: the menu opens with the lane. Helpers for what the phone holds before (school,
 * location) and for answering the lane's dialogs.
 */
public abstract class LaneHarness extends JobHarness {
    /** North-east of the main gate (150 m radius), outside the car park gate's 100 m. */
    protected static final double NEAR_GATE_LAT = -23.5605, NEAR_GATE_LNG = -46.6555;
    /** Between both gates: inside both areas. */
    protected static final double BETWEEN_GATES_LAT = -23.5619, BETWEEN_GATES_LNG = -46.65725;

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MenuActivity> menuController;
    protected MenuActivity menu;

    /** The server's clock today at hh:mm, school time. */
    protected void schoolTime(int hour, int minute) {
        ZoneId zone = ZoneId.of(backend.state.get("zone").getAsString());
        backend.setClock(LocalDateTime.of(LocalDate.now(zone), LocalTime.of(hour, minute)));
    }

    /** Location allowed, and the phone's last fix at lat/lng. */
    protected void locatedAt(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    /** The user walks to lat/lng for half a minute; the phone then reports a new fix. */
    protected void moveTo(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(locationManager()).simulateLocation(fix(lat, lng));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** A guardian's own settings on the server, over the school's. */
    protected void guardianSettings(String school, String guardianId, String key, int value) {
        for (var g : backend.school(school).getAsJsonArray("guardians")) {
            JsonObject o = g.getAsJsonObject();
            if (!o.get("id").getAsString().equals(guardianId)) continue;
            if (!o.has("settings")) o.add("settings", new JsonObject());
            o.getAsJsonObject("settings").addProperty(key, value);
        }
    }

    /** Logs in on the Login screen; the menu opens and shows its first screen, the lane. */
    protected MenuActivity logIn(String email, String password) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submitLogin(login, email, password);
        menuController = nextController(login, MenuActivity.class);
        menu = menuController.get();
        waitUntil(() -> menu.findViewById(R.id.rv_students) != null);
        return menu;
    }

    /** Taps a button of the dialog shown last. */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the OK of the bar that shows the text. */
    protected void closeBar(String text) {
        ViewGroup bar = (ViewGroup) find(menu, text).getParent();
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
