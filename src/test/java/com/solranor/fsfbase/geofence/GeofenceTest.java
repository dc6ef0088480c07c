package com.solranor.fsfbase.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Calls from geofences: a call scheduled on the lane while away from the school is made when the phone
 * enters the waiting area's close fence, or when the alarm after the far fence finds the phone near it.
 */
public class GeofenceTest extends JobHarness {
    private static final ZoneId SCHOOL_ZONE = ZoneId.of("America/Sao_Paulo");
    private static final double AWAY_LAT = -23.58, AWAY_LNG = -46.6565, GATE1_LAT = -23.5614, GATE1_LNG = -46.6565;
    private TimeZone phoneZone;
    private Context app;

    @Before
    public void phoneInTheSchoolsTimeZone() {
        phoneZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(SCHOOL_ZONE));
        app = RuntimeEnvironment.getApplication();
        // The lane plays its call result sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The geofencing stand-in lives as long as the test process: start with no fences.
        ((Map<?, ?>) ReflectionHelpers.getField(LocationServices.GeofencingApi, "fences")).clear();
        // A call left unanswered by an earlier test of this process would hold back every later one.
        ReflectionHelpers.setStaticField(GeofenceManager.class, "callInProgress", false);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(phoneZone);
    }

    @Test
    public void enteringTheCloseFenceInTheCallWindowCallsTheScheduledChildren() {
        // Away from the school the call for both children at the main gate is scheduled, not sent.
        student("12").addProperty("exitHour", "");
        MenuActivity menu = bothScheduledAtTheMainGate();
        assertEquals("11,12", prefs().getString("AlunosAgendados", ""));
        assertTrue(calls("app").isEmpty());
        assertNotNull(alarm());

        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1CLOSE");
        waitUntil(() -> calls("app").size() == 2);
        assertEquals(List.of("11:0", "12:0"), calls("app"));
        waitUntil(() -> prefs().getString("AlunosAgendados", "-").isEmpty());
        Notification shown = notification(101010);
        assertEquals(successText(), shadowOf(shown).getContentText().toString());
        assertEquals("android.resource://" + app.getPackageName() + "/2131558402", shown.sound.toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Login.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("tpNotificacao", 0));
        // While in the window the alarm checks again in 210 s.
        assertTrue(Math.abs(alarm().getTriggerAtMs() - System.currentTimeMillis() - 210000) < 60000);
    }

    @Test
    public void theAlarmAfterTheFarFenceCallsOnceThePhoneIsNearTheGate() {
        // The main gate 11 m further south, at a centre where the distance formula's cosine rounds
        // just above one.
        area("1").addProperty("latitude", String.valueOf(GATE1_LAT));
        area("2").addProperty("turnOnFence", 1);
        student("12").addProperty("exitHour", "");
        window("2", true);
        MenuActivity menu = openLane(AWAY_LAT, AWAY_LNG);
        waitUntil(() -> fences().equals(Set.of("1CLOSE", "1FAR", "2CLOSE", "2FAR")));
        callAll(menu);
        waitUntil(() -> shows(menu, menu.getString(R.string.CallSchedule)));

        // The far fence alone calls nobody; it tells the guardian (on weekdays) and checks again later.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1FAR");
        ShadowAlarmManager.ScheduledAlarm check = alarm();
        assertTrue(Math.abs(check.getTriggerAtMs() - System.currentTimeMillis() - 210000) < 60000);
        if (!new GeofenceManager(app).isWeekend())
            assertEquals(app.getString(R.string.notification_with_schedule), shadowOf(notification(11)).getContentText().toString());

        // Still away when the alarm rings: nobody is called.
        fire(check);
        assertTrue(calls("app").isEmpty());

        // Near the main gate at the next check, in a process started for the alarm: Pedro (who waits
        // there) is called, Júlia stays scheduled.
        ReflectionHelpers.setStaticField(TrackerManager.class, "sInstance", null);
        gpsFixAt(GATE1_LAT, GATE1_LNG);
        fire(alarm());
        waitUntil(() -> calls("app").size() == 1);
        assertEquals(List.of("11:0"), calls("app"));
        waitUntil(() -> prefs().getString("AlunosAgendados", "").equals("12"));
        assertNotNull(alarm());

        // Each check's location requests end with the next fix.
        gpsFixAt(GATE1_LAT, GATE1_LNG);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().stream().noneMatch(l -> l instanceof StartAppAfterFarFence));
    }

    @Test
    public void afterBootTheSavedFencesAreRegisteredAgain() {
        openLane(AWAY_LAT, AWAY_LNG);
        waitUntil(() -> fences().equals(Set.of("1CLOSE", "1FAR")));

        // A restart loses the registrations; the boot broadcast brings them back from the saved areas.
        ((Map<?, ?>) ReflectionHelpers.getField(LocationServices.GeofencingApi, "fences")).clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        waitUntil(() -> fences().equals(Set.of("1CLOSE", "1FAR")));
    }

    @Test
    public void whenTheSchoolCannotBeReachedTheCallIsTriedAgainThenReported() {
        MenuActivity menu = bothScheduledAtTheMainGate();

        backend.stop();
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1CLOSE");
        waitUntil(() -> notification(101010) != null);
        assertEquals(app.getString(R.string.txt_scheduling_ConnectionError), shadowOf(notification(101010)).getContentText().toString());
        assertEquals("11,12", prefs().getString("AlunosAgendados", ""));
    }

    // ---- slips of issue 13 ----

    @Test
    public void aChildWhoseAreaHasItsFenceOffNoLongerHidesTheNextChildsArea() {
        // Pedro's gate has its fence off, Júlia's is on; both are outside their call windows now.
        area("1").addProperty("turnOnFence", 0);
        area("2").addProperty("turnOnFence", 1);
        LocalTime opens = window("1", false);
        window("2", false);
        openLane(AWAY_LAT, AWAY_LNG);
        waitUntil(() -> fences().equals(Set.of("2CLOSE", "2FAR")));

        // Entering Júlia's gate outside the window sets the alarm for when the window opens.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "2CLOSE");
        LocalDateTime now = LocalDateTime.now(SCHOOL_ZONE);
        LocalDate day = opens.isAfter(now.toLocalTime()) ? now.toLocalDate() : now.toLocalDate().plusDays(1);
        assertEquals(day.atTime(opens).atZone(SCHOOL_ZONE).toInstant().toEpochMilli(), alarm().getTriggerAtMs());
        assertTrue(calls("app").isEmpty());
    }

    @Test
    public void onlyTheScheduledChildsOwnAreaWindowCounts() {
        // Pedro's gate is outside its call window, Júlia's inside.
        area("2").addProperty("turnOnFence", 1);
        student("12").addProperty("exitHour", "");
        window("1", false);
        window("2", true);
        // Just past the main gate, away from Júlia's: Pedro is called at once, only Júlia is scheduled.
        MenuActivity menu = openLane(-23.5603, -46.6555);
        waitUntil(() -> fences().size() == 4);
        callAll(menu);
        waitUntil(() -> calls("app").equals(List.of("11:-5")));
        assertEquals("12", prefs().getString("AlunosAgendados", ""));

        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "2CLOSE");
        waitUntil(() -> prefs().getString("AlunosAgendados", "-").isEmpty());
        assertEquals(List.of("11:-5", "12:0"), calls("app"));
    }

    @Test
    public void aScheduleFromTheSameDayOfAnotherYearIsNotTodays() {
        MenuActivity menu = bothScheduledAtTheMainGate();

        // The same schedule, as the app would have saved it on this day a year ago.
        String saved = prefs().getString("DataAlunosAgendados", "");
        prefs().edit().putString("DataAlunosAgendados", saved.contains("-")
                ? LocalDate.parse(saved).minusYears(1).toString() : saved).commit();

        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1CLOSE");
        // Nothing goes out: the alarm's check finds no schedule for today and stops.
        ShadowAlarmManager.ScheduledAlarm check = alarm();
        fire(check);
        assertNull(alarm());
        assertTrue(calls("app").isEmpty());
    }

    // ---- helpers ----

    private JsonObject student(String id) {
        return find(backend.school("escola1").getAsJsonArray("students"), id);
    }

    private JsonObject area(String id) {
        return find(backend.school("escola1").getAsJsonArray("waitingAreas"), id);
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Both call windows of the area: the whole day, or only a minute three hours from now (given back). */
    private LocalTime window(String id, boolean open) {
        LocalTime at = LocalTime.now(SCHOOL_ZONE).plusHours(3).withSecond(0).withNano(0);
        String from = open ? "00:00" : at.format(DateTimeFormatter.ofPattern("HH:mm")), to = open ? "23:59" : from;
        for (String part : new String[]{"morning", "afternoon"}) {
            JsonArray w = new JsonArray();
            w.add(from);
            w.add(to);
            area(id).add(part, w);
        }
        return at;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
    }

    private static Set<String> fences() {
        Set<String> ids = new HashSet<>();
        for (Geofence g : LocationServices.GeofencingApi.getGeofences()) ids.add(g.getRequestId());
        return ids;
    }

    /** What Play services does on a transition: sends the registered PendingIntent with the event. */
    private void transition(int transition, String requestId) {
        PendingIntent registered = PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            registered.send(app, 0, GeofencingEvent.toIntent(new Intent(), transition, requestId));
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The text of a call result notification when every child was called (it changes at 11:00). */
    private String successText() {
        return app.getString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 10
                ? R.string.tv_individual_sent_success : R.string.txt_individual_notice_School_arrive);
    }

    /** The phone at (lat, lng) with the school escola1 chosen before; Ana logs in and sees the lane. */
    private MenuActivity openLane(double lat, double lng) {
        gpsFixAt(lat, lng);
        return openMenu("ana@exemplo.com.br", "senha123");
    }

    /** Both children wait at the main gate, all fences on; Ana, away from the school, calls them all and the call is scheduled. */
    private MenuActivity bothScheduledAtTheMainGate() {
        student("12").addProperty("waitingAreaID", "1");
        area("2").addProperty("turnOnFence", 1);
        MenuActivity menu = openLane(AWAY_LAT, AWAY_LNG);
        waitUntil(() -> fences().equals(Set.of("1CLOSE", "1FAR")));
        callAll(menu);
        waitUntil(() -> shows(menu, menu.getString(R.string.CallSchedule)));
        return menu;
    }

    /** The call button with no child chosen, and "yes" to calling them all. */
    private static void callAll(MenuActivity menu) {
        click(menu, R.id.btnCallStudent);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.lane_confirm_call_student_body), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
