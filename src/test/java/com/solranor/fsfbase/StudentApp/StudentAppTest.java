/*
 * Exercises the student app screen reached from the drawer. Each child's row shows whether a
 * device is linked. The share button gets a link whose token the server stores and hands it to
 * another app. The trash button removes a linked device after a confirmation dialog. The tests
 * read and change the server's escola1 students directly, to check what each action stored and to
 * make the server refuse a removal.
 */
package com.solranor.fsfbase.StudentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudentAppTest extends JobHarness {

    @Test
    public void sharesALinkForOneChildAndRemovesTheOthersDeviceAfterConfirm() {
        MenuActivity menu = openMenu("ana@exemplo.com.br", "senha123");
        openStudentApp(menu);
        waitUntil(() -> shows(menu, "Pedro Souza") && shows(menu, "Júlia Souza"));
        // Status and trash button go together: the child without a device has no trash button,
        // while the registered child's device can be removed.
        assertEquals(menu.getString(R.string.studentApp_status_noRegister), text(row(menu, "Pedro Souza"), R.id.tv_status));
        assertEquals(View.GONE, row(menu, "Pedro Souza").findViewById(R.id.bt_trash).getVisibility());
        assertEquals(menu.getString(R.string.studentApp_status_register), text(row(menu, "Júlia Souza"), R.id.tv_status));

        // Pedro's link goes to another app; the server now waits for his device.
        row(menu, "Pedro Souza").findViewById(R.id.bt_share).performClick();
        // The wait only peeks, so the chooser stays queued for the next line to take.
        waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing created a device entry for student 11 with status 0 and a token, and that same
        // token must end the shared link.
        JsonObject device = student("11").getAsJsonObject("device");
        assertEquals(0, device.get("status").getAsInt());
        assertEquals(backend.schoolUrl("escola1") + "v1/studentApp/linkStudentApp?token=" + device.get("token").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The row only reaches the waiting status once the screen takes the new state, so this is
        // polled rather than asserted at once.
        waitUntil(() -> text(row(menu, "Pedro Souza"), R.id.tv_status).equals(menu.getString(R.string.studentApp_status_waitingRegister)));

        // Júlia's device: "no" keeps it, "yes" removes it.
        row(menu, "Júlia Souza").findViewById(R.id.bt_trash).performClick();
        answer(menu, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(student("12").get("device").isJsonObject());
        row(menu, "Júlia Souza").findViewById(R.id.bt_trash).performClick();
        // After the positive answer the row's status is polled first; the stored null device and
        // the hidden trash button are checked only once it has changed.
        answer(menu, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> text(row(menu, "Júlia Souza"), R.id.tv_status).equals(menu.getString(R.string.studentApp_status_noRegister)));
        assertTrue(student("12").get("device").isJsonNull());
        assertEquals(View.GONE, row(menu, "Júlia Souza").findViewById(R.id.bt_trash).getVisibility());
    }

    @Test
    public void aRefusedRemovalShowsTheErrorAndKeepsTheList() {
        MenuActivity menu = openMenu("ana@exemplo.com.br", "senha123");
        openStudentApp(menu);
        waitUntil(() -> shows(menu, "Júlia Souza"));

        // Meanwhile the device was removed elsewhere: the server refuses, the app says so (issue 17: not as a connection error).
        student("12").add("device", JsonNull.INSTANCE);
        row(menu, "Júlia Souza").findViewById(R.id.bt_trash).performClick();
        answer(menu, DialogInterface.BUTTON_POSITIVE);
        // The refusal must show the unknown-error text, and the row must keep the registered
        // status it showed before.
        waitUntil(() -> shows(menu, menu.getString(R.string.tv_erro_desconhecido)));
        assertEquals(menu.getString(R.string.studentApp_status_register), text(row(menu, "Júlia Souza"), R.id.tv_status));
    }

    // ---- helpers ----

    private JsonObject student(String id) {
        // Linear scan of the server's students by id. It returns null when none matches, so a
        // caller that chains a get on the result fails with a NullPointerException.
        for (var s : backend.school("escola1").getAsJsonArray("students"))
            if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject();
        return null;
    }

    /** The list row that shows this name. */
    private static View row(MenuActivity menu, String name) {
        // Precondition: some view in the list shows the name. The climb then stops at the list's
        // direct child, which is the whole row.
        View list = menu.findViewById(R.id.lv_students), v = find(list, name);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    private static void answer(MenuActivity menu, int button) {
        // The latest dialog must be the delete confirmation before it is answered, so any other
        // dialog fails the test. Idling then runs the click's queued work.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.studentApp_confirm_delete), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer's student app item and waits for its list. */
    private void openStudentApp(MenuActivity menu) {
        // Waiting for the list id covers the drawer's tap replacing the content before the list
        // exists.
        find(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_studentApp)).performClick();
        waitUntil(() -> menu.findViewById(R.id.lv_students) != null);
    }
}
