/*
 * Exercises the lane screen after a guardian logs in at a given school clock time and phone
 * position: selecting student tiles, calling them, the per-student results rendered as HTML in the
 * detail web view, and the hurry notice. Each test sets the time with schoolTime and the place
 * with onLaneAt or moveTo. It then reads back both the screen and the calls the backend recorded,
 * through anasCalls. The private helpers find tiles by their name label, confirm dialogs and build
 * the expected HTML rows, so detail assertions compare exact markup.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solranor.fsfbase.LaneHarness;
import com.solranor.fsfbase.calls.CallController;
import com.solranor.fsfbase.geofence.StartAppAfterFarFence;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Jobs 10 and 11: calling students from the lane, and the "I'm in a hurry" notice. */
public class LaneCallTest extends LaneHarness {

    @Test
    public void chosenStudentsAreCalledAndTheSchoolRecordsTheCalls() {
        schoolTime(17, 40);
        onLaneAt(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        tap("Pedro Souza");
        assertEquals("Chamar", callButton().getText().toString());
        tap("Pedro Souza");
        assertEquals("Chamar todos", callButton().getText().toString());

        // With both tiles selected the call goes out without the confirm dialog that callAll
        // answers, and the backend records the two entries '11 0' and '12 0'.
        tap("Pedro Souza");
        tap("Júlia Souza");
        click(menu, R.id.btnCallStudent);
        waitUntil(() -> shows(menu, sentText("Enviado com sucesso.")));

        assertEquals(List.of("11 0", "12 0"), anasCalls());
        // The button is enabled again once the answer arrives, so the next call can be made.
        assertTrue(callButton().isEnabled());

        // Issue 27: the answer to a call on a session the school has ended holds no call time; the menu closes.
        SessionManager.getInstance().getUser().setToken("encerrada");
        // With the stored user's token set to 'encerrada', the answer to this call ends the menu
        // activity, and the test waits until it is finishing.
        click(menu, R.id.btnCallStudent);
        waitUntil(() -> menu.isFinishing());
    }

    @Test
    public void callingAllAtTheMainGateCallsPedroNowAndSchedulesJulia() {
        // A phone that writes numbers in Arabic-Indic digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        // The asserts below expect Western digits in the recorded calls and the preferences, even
        // with the default locale set to Arabic-Indic digits.
        schoolTime(17, 40);
        onLaneAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        // Near the main gate with nothing selected, the button asks for confirmation; once
        // confirmed, the detail popup becomes visible with one row per student.
        click(menu, R.id.btnCallStudent);
        assertTrue(shows(dialog(), "Confirmar chamada"));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> menu.findViewById(R.id.llPopupDetailCall).getVisibility() == View.VISIBLE);

        // One student is called at once while the other gets the scheduled-call text; only '11 0'
        // reaches the backend, and '12' is stored under AlunosAgendados in GeofencePrefs.
        assertTrue(details().contains(row("Pedro Souza", sentText("Chamada enviada."))));
        assertTrue(details().contains(row("Júlia Souza", "Você está perto da escola. Sua chamada agendada será feita.")));
        assertEquals(List.of("11 0"), anasCalls());
        assertEquals("12", app.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE).getString("AlunosAgendados", ""));
        // The next scheduled alarm's PendingIntent starts the StartAppAfterFarFence component.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(StartAppAfterFarFence.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // A fix near the gate ends the watch for the scheduled call.
        moveTo(NEAR_GATE_LAT, NEAR_GATE_LNG);
        // Reads the lane fragment's private presenter field by reflection; after the further fix
        // near the gate its getCallInProgress reports false.
        assertFalse(((CallController) ReflectionHelpers.getField(menu.getSupportFragmentManager().findFragmentById(R.id.frame_container), "presenter")).getCallInProgress());

        // Closing the popup sets it to GONE, not INVISIBLE.
        click(menu, R.id.btnCloseDetailStudentCall);
        assertEquals(View.GONE, menu.findViewById(R.id.llPopupDetailCall).getVisibility());
    }

    @Test
    public void theWaitingAreaCheckAndEachStudentsCodeDecideWhatTheLaneShows() {
        // At 10:00 near the gate, calling the chosen tile only shows that the call was scheduled,
        // and nothing is recorded.
        schoolTime(10, 0);
        onLaneAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        tap("Júlia Souza");
        click(menu, R.id.btnCallStudent);
        assertTrue(shows(menu, "Sua chamada foi agendada."));
        assertEquals(List.of(), anasCalls());

        // Between the gates at 10:00, both students reach the backend: '11 0' shows as sent, and
        // code -5 shows as 'Fora do horário de chamada da escola.'.
        moveTo(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        tap("Júlia Souza");
        callAll();
        waitUntil(() -> details().contains("Júlia Souza"));
        assertTrue(details().contains(row("Pedro Souza", sentText("Chamada enviada."))));
        assertTrue(details().contains(row("Júlia Souza", "Fora do horário de chamada da escola.")));
        click(menu, R.id.btnCloseDetailStudentCall);

        schoolTime(17, 10);
        callAll();
        waitUntil(() -> details().contains("O aluno já está na fila."));
        assertTrue(details().contains(row("Pedro Souza", "O aluno já está na fila.")));
        assertTrue(details().contains(row("Júlia Souza", "Fora do horário de saída de 17:30.")));
        // Four entries in order: the pair from 10:00, then the pair from 17:10, where -3 showed as
        // 'O aluno já está na fila.' and -4 as 'Fora do horário de saída de 17:30.'.
        assertEquals(List.of("11 0", "12 -5", "11 -3", "12 -4"), anasCalls());

        // A position far from the school: the call is refused on the phone, and the backend still
        // holds four entries.
        moveTo(-22.9056, -47.0608);
        callAll();
        assertTrue(shows(menu, "Você está longe da escola."));
        assertEquals(4, anasCalls().size());

        moveTo(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        // With the backend stopped, the call ends in the connection error and the button is
        // enabled again.
        backend.stop();
        callAll();
        waitUntil(() -> shows(menu, "Erro ao conectar."));
        assertTrue(callButton().isEnabled());
    }

    @Test
    public void inAHurryTellsTheSchoolAboutTheOpenCall() {
        // After a call is sent and its bar closed, the hurry button asks for confirmation; once
        // confirmed, every call the backend holds for the school carries an emergency field.
        schoolTime(17, 40);
        onLaneAt(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        callAll();
        waitUntil(() -> shows(menu, sentText("Enviado com sucesso.")));
        closeBar(sentText("Enviado com sucesso."));

        click(menu, R.id.btnEmergency);
        assertTrue(shows(dialog(), "Está com pressa?"));
        assertTrue(shows(dialog(), "Avisar a escola que você está chegando?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shows(menu, "Enviado com sucesso."));
        for (JsonElement c : backend.school("escola1").getAsJsonArray("calls"))
            assertTrue(c.getAsJsonObject().has("emergency"));
    }

    /** Slips 3 and 4: one result per notice, and the server's -5 shown as the school's limit-time text. */
    @Test
    public void aHurryWithoutAnOpenCallOrOutsideTheCallWindowSaysSo() {
        // A hurry with no open call gives 'Usuário não encontrado.'; after a call and a clock move
        // to 18:30, it gives the limit-time text and no success text.
        schoolTime(17, 40);
        onLaneAt(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        click(menu, R.id.btnEmergency);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shows(menu, "Usuário não encontrado."));
        closeBar("Usuário não encontrado.");

        tap("Júlia Souza");
        click(menu, R.id.btnCallStudent);
        waitUntil(() -> shows(menu, sentText("Enviado com sucesso.")));
        closeBar(sentText("Enviado com sucesso."));
        schoolTime(18, 30);
        click(menu, R.id.btnEmergency);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shows(menu, "Fora do horário de chamada da escola."));
        assertFalse(shows(menu, "Enviado com sucesso."));
    }

    private void onLaneAt(double lat, double lng) {
        // School, stored user and position are all set before logIn opens the lane, which reads
        // them.
        schoolChosen("escola1");
        returningUser();
        locatedAt(lat, lng);
        logIn("ana@exemplo.com.br", "senha123");
    }

    /** "Call all" with nothing chosen, confirmed. */
    private void callAll() {
        click(menu, R.id.btnCallStudent);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a student's tile on the lane. */
    private void tap(String name) {
        // The tile views sit two levels below the view with id rv_students; every child whose name
        // label matches is clicked, then idling lets the selection and button text update.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.rv_students)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView label = tiles.getChildAt(i).findViewById(R.id.tv_student_name);
            if (label.getText().toString().equals(name)) tiles.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button callButton() {
        return menu.findViewById(R.id.btnCallStudent);
    }

    private static View dialog() {
        // Decor view of the latest dialog Robolectric recorded, whether or not it still shows.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The app words a sent call as an arrival notice before 10:00 on the phone's clock. */
    private static String sentText(String fromTen) {
        // Reads the hour from the current Calendar: at hour 17 it returns the text passed in, at
        // hour 9 the arrival text.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 ? fromTen : "A escola foi avisada da sua chegada.";
    }

    private String details() {
        WebView page = menu.findViewById(R.id.webViewDetailStudentCall);
        // Empty until the web view has loaded any data, so contains checks simply fail while
        // waitUntil polls.
        return shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static String row(String name, String message) {
        // Exact markup of one row: the name in bold, a break, the message and another break, each
        // HTML-escaped so characters such as & or < match the page.
        return "<b>" + TextUtils.htmlEncode(name) + "</b><br>" + TextUtils.htmlEncode(message) + "<br>";
    }
}
