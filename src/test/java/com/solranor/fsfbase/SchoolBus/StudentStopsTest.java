/*
 * Drives the children's stops screen through the harness's login path and checks it against the
 * server's escola1 data. One test reads the two cards, fires the driver contact buttons, then
 * toggles the edit mode from the options menu. The other test changes the server's guardian record
 * before the screen opens, so the phone prompt appears as the screen loads. Both tests start from
 * openStudentStops, which already waits until the second child's name is on screen.
 */
package com.solranor.fsfbase.SchoolBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solranor.fsfbase.ChangePassword.Controller.ChangePasswordActivity;
import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudentStopsTest extends SchoolBusHarness {

    @Test
    public void childrensStopsShowEachChildsDriverAndStopsAndReachTheDriver() {
        StudentStopsController stops = openStudentStops();
        String notDefined = stops.getString(R.string.schoolbus_infoNotDefined);
        // Position 0 must hold the child who has a driver and position 1 the child still waiting
        // for one, as the asserts below require.
        View pedro = item(stops, R.id.cardStudent, 0), julia = item(stops, R.id.cardStudent, 1);
        assertEquals("Pedro Souza", text(pedro, R.id.card_studentName));
        assertEquals("José Pereira", text(pedro, R.id.driverInfo));
        assertEquals("Praça da Sé", text(pedro, R.id.boardingInfo));
        assertEquals(notDefined, text(pedro, R.id.dropoffInfo));
        assertEquals(View.GONE, pedro.findViewById(R.id.infoWaitingDriver).getVisibility());
        // Júlia has no driver yet: the card says she is waiting for one and offers no contact.
        assertEquals(notDefined, text(julia, R.id.driverInfo));
        assertEquals(View.VISIBLE, julia.findViewById(R.id.infoWaitingDriver).getVisibility());
        assertEquals(View.GONE, julia.findViewById(R.id.boardingInfo).getVisibility());
        assertEquals(View.GONE, julia.findViewById(R.id.bt_callDriver).getVisibility());
        assertEquals(View.GONE, julia.findViewById(R.id.bt_mailDriver).getVisibility());

        pedro.findViewById(R.id.bt_mailDriver).performClick();
        // The mail button starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT and not from the started intent.
        Intent mail = shadowOf(stops).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:jose@transporte.example"));
        // CALL_PHONE is granted before the tap, so the next started activity checked below is
        // expected to be the call itself and not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pedro.findViewById(R.id.bt_callDriver).performClick();
        Intent call = shadowOf(stops).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(11) 91234-5678", call.getData().toString());

        // The edit item shows the checkboxes and the choose button; Back leaves that mode first, then the screen.
        shadowOf(stops).clickMenuItem(1);
        waitUntil(() -> shows(stops, "Júlia Souza"));
        assertEquals(View.VISIBLE, item(stops, R.id.cardStudent, 0).findViewById(R.id.switch_student).getVisibility());
        assertEquals(View.VISIBLE, stops.findViewById(R.id.bt_chooseStudents).getVisibility());
        stops.onBackPressed();
        assertEquals(View.GONE, stops.findViewById(R.id.bt_chooseStudents).getVisibility());
        assertFalse(stops.isFinishing());
        stops.onBackPressed();
        assertTrue(stops.isFinishing());
    }

    @Test
    public void aGuardianWithoutPhoneIsOfferedToAddOne() {
        // Blanks the first guardian's phone on the server before login, so the screen already
        // finds it missing when it loads its data and shows the prompt at once.
        backend.school("escola1").getAsJsonArray("guardians").get(0).getAsJsonObject().addProperty("phone", "");
        StudentStopsController stops = openStudentStops();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(stops.getString(R.string.schoolbus_studentStops_guardianWithoutPhone), shadowOf(dialog).getMessage().toString());
        // Idling the main looper lets the work queued by the click run before the started activity
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(stops).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // The boolean extra marks the change screen's phone mode; the default passed here is
        // false, so the assert fails if the extra is missing.
        assertTrue(change.getBooleanExtra("isChangePhone", false));
    }
}
