/*
 * Tests the multi-step login of the second school. The screen first asks for an e-mail or a phone,
 * and only then shows a field for a code or a password. The tests drive the screen through the
 * harness and read the school's first guardian straight from the backend JSON, where codes and
 * tokens appear and disappear. The analytics tracker's recorded hits are scanned from the newest
 * back to check the label of the step event. A longer polling wait covers the delay before the
 * screen offers a new SMS code.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Job 4, the multi-step login of a school with login type 3; issue 13 slip 1 (the analytics labels). */
public class MultiStepLoginTest extends LoginScreenHarness {

    @Test
    public void guardianLogsInWithTheCodeSentToHerEmail() {
        Login login = loginScreenOf("escola2", "Escola Vila Verde");
        // A click with no e-mail is refused at once. Once the e-mail is sent, the second field
        // appears with the e-mail-code hint and the e-mail field is locked for the rest of the
        // login.
        click(login, R.id.bt_login);
        assertTrue(shows(login, "Preencha o e-mail."));

        type(login, R.id.et_email, "bia@exemplo.com.br");
        click(login, R.id.bt_login);
        waitUntil(() -> visible(login, R.id.et_senha));
        assertEquals("Código recebido por e-mail", hint(login, R.id.et_senha));
        assertFalse(login.findViewById(R.id.et_email).isEnabled());
        // The first step is reported under the action UserHasPassword with the label email. The
        // phone test below expects Phone.
        assertEquals("email", lastLabelOf("UserHasPassword"));

        type(login, R.id.et_senha, "246810");
        click(login, R.id.bt_login);
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        // After the code is accepted, the guardian's JSON has lost its code and gained a token, so
        // the code is consumed by the login.
        assertFalse(bia().has("code"));
        assertTrue(bia().has("token"));
    }

    @Test
    public void guardianLogsInWithTheSmsCodeAfterAskingForANewOne() {
        Login login = loginScreenOf("escola2", "Escola Vila Verde");
        // Switching to the phone mode swaps the e-mail field for the phone field. After the phone
        // is sent, the forgot-password button stays hidden at first.
        tap(login, "Entrar com celular");
        assertTrue(visible(login, R.id.et_phone));
        assertFalse(visible(login, R.id.et_email));
        type(login, R.id.et_phone, "19912340000");
        click(login, R.id.bt_login);
        waitUntil(() -> visible(login, R.id.et_senha));
        assertEquals("Código recebido por SMS", hint(login, R.id.et_senha));
        assertEquals("Phone", lastLabelOf("UserHasPassword"));
        assertFalse(visible(login, R.id.bt_esqueceu_senha));

        // Removing the code from the backend makes the next request issue a new one. waitLong
        // waits until the forgot-password button offers a new SMS code, and clicking it asks for
        // that code.
        bia().remove("code"); // the first code expired
        waitLong(() -> shows(login, "Enviar novo código por SMS"));
        click(login, R.id.bt_esqueceu_senha);
        // The new code is read back from the backend and typed in, so the test does not depend on
        // its value.
        waitUntil(() -> bia().has("code") && visible(login, R.id.et_senha));
        type(login, R.id.et_senha, bia().get("code").getAsString());
        click(login, R.id.bt_login);
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
    }

    @Test
    public void stepsForAGuardianWithAPasswordAnUnknownEmailAndEmptyFields() {
        // Giving the guardian a password makes the second step ask for a password instead of a
        // code, hence the Senha hint below.
        bia().addProperty("password", "verde123");
        Login login = loginScreenOf("escola2", "Escola Vila Verde");
        type(login, R.id.et_email, "ninguem@exemplo.com.br");
        click(login, R.id.bt_login);
        waitUntil(() -> shows(login, "Usuário não encontrado."));
        // An unknown e-mail leaves the e-mail field enabled, so it can be corrected.
        assertTrue(login.findViewById(R.id.et_email).isEnabled());

        type(login, R.id.et_email, "bia@exemplo.com.br");
        click(login, R.id.bt_login);
        waitUntil(() -> visible(login, R.id.et_senha));
        assertEquals("Senha", hint(login, R.id.et_senha));
        // An empty second field is refused locally with the code message, even though this
        // guardian is asked for a password.
        click(login, R.id.bt_login);
        assertTrue(shows(login, "Preencha o código."));
        type(login, R.id.et_senha, "verde000");
        click(login, R.id.bt_login);
        waitUntil(() -> shows(login, "Usuário não conectado."));

        // Trocar e-mail goes back to the first step: the e-mail field is unlocked and the second
        // field is hidden.
        tap(login, "Trocar e-mail");
        assertTrue(login.findViewById(R.id.et_email).isEnabled());
        assertFalse(visible(login, R.id.et_senha));
        tap(login, "Entrar com celular");
        click(login, R.id.bt_login);
        assertTrue(shows(login, "Preencha o celular."));
        type(login, R.id.et_phone, "19912340000");
        click(login, R.id.bt_login);
        waitUntil(() -> visible(login, R.id.et_senha));
        assertEquals("Senha", hint(login, R.id.et_senha));
        // The link back to the first step follows the mode, so after a phone step it offers to
        // change the phone.
        assertTrue(shows(login, "Trocar celular"));
        type(login, R.id.et_senha, "verde123");
        click(login, R.id.bt_login);
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
    }

    private JsonObject bia() {
        // Returns the backend's own JSON object for the school's first guardian. Changes made
        // through it are what the server uses on its next answer.
        return backend.school("escola2").getAsJsonArray("guardians").get(0).getAsJsonObject();
    }

    private static String hint(Login login, int id) {
        return ((TextView) login.findViewById(id)).getHint().toString();
    }

    /** The label of the last analytics event with the action. */
    private static String lastLabelOf(String action) {
        // Walks the hits from the last to the first, so when an action was sent several times the
        // newest label wins. Returns null if no hit has the action. Each hit maps &ea to the
        // action and &el to the label.
        List<Map<String, String>> hits = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).getHits();
        for (int i = hits.size() - 1; i >= 0; i--)
            if (action.equals(hits.get(i).get("&ea"))) return hits.get(i).get("&el");
        return null;
    }

    /** Like waitUntil, for the 30 s the app waits before offering a new SMS code. */
    private static void waitLong(java.util.function.BooleanSupplier condition) {
        // Gives up after 40 s, leaving a margin over the delay. Each round advances the main
        // looper by 100 ms and also sleeps 100 ms of real time, so background answers can arrive.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
