/*
 * Checks push messaging from the app's side: a login sends the device's Firebase instance token to
 * the server, and the push service turns each message that has a body into a notification. Both
 * tests build FirebaseNotificationReceiver with Robolectric and call it directly with
 * RemoteMessage objects. They then read what was posted through the shadow NotificationManager.
 * The second test also checks that a token given to onNewToken before logging in is the one the
 * next login sends. Each login screen comes from loginScreen, which stores the school choice and
 * marks the driver warning seen first.
 */
package com.solranor.fsfbase.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushTest extends JobHarness {

    @Test
    public void theTokenGoesWithTheLoginAndEachMessageIsANotificationThatOpensTheApp() throws Exception {
        Login login = loginScreen();
        submitLogin(login, "ana@exemplo.com.br", "senha123");
        // The menu being the next started activity shows the login succeeded before the token
        // checks run.
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // getResult reads the already completed instance-id task synchronously; both copies of the
        // token below must match this value.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The server's record for guardian 101 of escola1 must carry the token in its "gcm" field.
        assertEquals(token, guardian("101").get("gcm").getAsString());
        // The empty default turns a missing preference into a failed match rather than a null.
        assertEquals(token, login.getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", ""));

        // create runs the service's onCreate without binding, so onMessageReceived can be called
        // as the messaging library would.
        FirebaseNotificationReceiver service = Robolectric.buildService(FirebaseNotificationReceiver.class).create().get();
        // Two different bodies are sent so the checks below can tell whether the second
        // notification replaced the first.
        service.onMessageReceived(new RemoteMessage("escola1", Map.of("body", "Reunião de pais amanhã às 8h.")));
        service.onMessageReceived(new RemoteMessage("escola1", Map.of("body", "Saída antecipada hoje às 11h.")));

        List<String> texts = new ArrayList<>();
        // Every posted notification must be titled with the app name; its text is collected to be
        // checked as a set.
        for (Notification n : notifications().getAllNotifications()) {
            assertEquals(login.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
            texts.add(shadowOf(n).getContentText().toString());
        }
        // containsAll ignores order; the size check that follows rules out duplicates or extra
        // notifications.
        assertTrue(texts.containsAll(List.of("Reunião de pais amanhã às 8h.", "Saída antecipada hoje às 11h.")));
        assertEquals(2, texts.size());

        // Tapping one opens the app at its start screen.
        notifications().getAllNotifications().get(0).contentIntent.send();
        // The pending intent starts its activity from the application, so the intent is read from
        // the application's shadow rather than the login's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), opened.getComponent().getClassName());
        // The new-task flag is required because the start comes from outside any activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void messagesWithoutABodyShowNothingAndARefreshedTokenGoesWithTheNextLogin() {
        // The service runs before any login here, so no school or session is stored yet.
        FirebaseNotificationReceiver service = Robolectric.buildService(FirebaseNotificationReceiver.class).create().get();
        // This message has only a "title" key and no "body".
        service.onMessageReceived(new RemoteMessage("escola1", Map.of("title", "Sem texto")));
        service.onMessageReceived(new RemoteMessage("escola1", Map.of()));
        assertEquals(0, notifications().size());

        // A literal token is handed over as a refresh would deliver it; the server must then hold
        // this literal instead of the instance id's token.
        service.onNewToken("token-renovado");
        Login login = loginScreen();
        submitLogin(login, "ana@exemplo.com.br", "senha123");
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("token-renovado", guardian("101").get("gcm").getAsString());
    }

    // ---- helpers ----

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        // getSystemService returns Object, hence the cast; the shadow exposes the posted
        // notifications.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The login screen, with the school escola1 chosen before. */
    private Login loginScreen() {
        // Writes the files the school choice leaves behind, so Login skips choosing a school.
        schoolChosen("escola1");
        // Marks the driver warning as already seen.
        new StorageHelper().savePreference(RuntimeEnvironment.getApplication(), "loadInfo", "driverWarning", "1");
        // setup runs create, start and resume, so the form is ready to be filled.
        return Robolectric.buildActivity(Login.class).setup().get();
    }
}
