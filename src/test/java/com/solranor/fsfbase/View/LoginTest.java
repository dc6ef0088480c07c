/*
 * Drives the login screen under Robolectric against the local backend server. It checks login with
 * e-mail and password, the forgot-password dialog and its request, and the login that uses a
 * stored token when the app restarts. Each test opens the screen for a school through the harness,
 * types into fields and clicks. It then waits for a message, a started activity or a change in the
 * server's guardian JSON. Results are checked on both sides: what the screen shows, and what the
 * backend state or the token file in local storage holds afterwards. The restart tests log in once
 * first, so that a token is in storage before the app starts again.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.server.Backend;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/** Jobs 3 (login with e-mail and password), 5 (forgot password) and 6 (remembered login with the stored token). */
public class LoginTest extends LoginScreenHarness {

    @Test
    public void guardianLogsInWithEmailAndPasswordAndReachesTheMenu() {
        // The first click has only the e-mail typed. The missing password is reported without any
        // wait, so this check runs on the screen itself before any request is made.
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_email, "ana@exemplo.com.br");
        click(login, R.id.bt_login);
        assertTrue(shows(login, "Preencha a senha."));

        type(login, R.id.et_senha, "senha123");
        click(login, R.id.bt_login);
        // The login answer comes back from the network, so the test polls until an activity start
        // is queued before it takes that activity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MenuActivity menu = next(login, MenuActivity.class);
        // Running the tasks queued on the main looper lets the menu do its start-up work.
        // isFinishing then being false shows the menu did not close itself right after opening.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        // The token the server recorded for the guardian must equal the one written to storage
        // under the token key. The remembered-login tests below depend on this.
        String token = guardianWhere("email", "ana@exemplo.com.br").get("token").getAsString();
        assertEquals(token, new StorageHelper().readTextFile(AppUtils.getKeyToken(), login));
        // All requests share one queue and its four network threads.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    /**
     * Three refusals happen in order on one screen: an empty e-mail caught locally, a wrong
     * password answered by the server, and a user with no linked student.
     */
    @Test
    public void loginIsRefusedForAnEmptyEmailAWrongPasswordAndAUserWithoutStudents() {
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_senha, "senha123");
        click(login, R.id.bt_login);
        assertTrue(shows(login, "Preencha o e-mail."));

        type(login, R.id.et_email, "ana@exemplo.com.br");
        type(login, R.id.et_senha, "senha999");
        click(login, R.id.bt_login);
        waitUntil(() -> shows(login, "Usuário não conectado."));
        // After a refused login the form comes back and the spinner is hidden, so the user can
        // type again.
        assertTrue(visible(login, R.id.svDados));
        assertFalse(visible(login, R.id.progressBar));

        type(login, R.id.et_email, "roberto@exemplo.com.br");
        type(login, R.id.et_senha, "senha789");
        click(login, R.id.bt_login);
        waitUntil(() -> shows(login, "Nenhum aluno ligado a este usuário."));
        // No activity starts and the stored token is empty, so a user without students is not kept
        // logged in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", new StorageHelper().readTextFile(AppUtils.getKeyToken(), login));
    }

    @Test
    public void aLoginThatCannotReachTheServerIsSentAgainOnRetry() throws Exception {
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        // With the backend stopped, the first attempt fails to connect. The password field stays
        // visible, so the form is kept for a retry.
        backend.stop();
        type(login, R.id.et_email, "ana@exemplo.com.br");
        type(login, R.id.et_senha, "senha123");
        click(login, R.id.bt_login);
        waitUntil(() -> shows(login, "Erro ao conectar."));
        assertTrue(visible(login, R.id.et_senha));

        // A new backend on the same port with the seed data takes over, so the address the app
        // already uses reaches it. With cutAnswers set, the first retry still ends in the same
        // connection error.
        backend = new Backend(backend.port(), 0, Backend.SEED).run();
        backend.cutAnswers = true;
        tap(login, "Tentar novamente");
        waitUntil(() -> shows(login, "Erro ao conectar."));

        // With answers allowed again, the retry button resends the same login. This time it opens
        // the menu and the server records a token.
        backend.cutAnswers = false;
        tap(login, "Tentar novamente");
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        assertTrue(guardianWhere("email", "ana@exemplo.com.br").has("token"));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void forgotPasswordShowsTheSchoolsTextAndLink() {
        // The school's JSON is edited before the screen loads, so the dialog's text and link come
        // from these fields. The pt-rBR qualifier means the Portuguese text must be shown, not the
        // one in the En field.
        JsonObject school = backend.school("escola1");
        school.addProperty("urlForgetPass", "https://www.example.org/senha-horizonte");
        school.addProperty("textForgetPassword", "Troque a senha no portal do Colégio Horizonte.");
        school.addProperty("textForgetPasswordEn", "Change your password on the school's portal.");
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_email, "ana@exemplo.com.br");
        click(login, R.id.bt_esqueceu_senha);
        // The dialog appears only after a server round trip. The wait therefore checks both that a
        // dialog is up and that its message is the Portuguese text.
        waitUntil(() -> shownDialog() != null
                && "Troque a senha no portal do Colégio Horizonte.".equals(shadowOf(shownDialog()).getMessage().toString()));
        assertEquals("Fechar", shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // The positive button opens the school's link as a VIEW intent. The e-mail field stays
        // visible, so the login screen is still there underneath.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent link = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.example.org/senha-horizonte"), link.getData());
        assertTrue(visible(login, R.id.et_email));
    }

    @Test
    public void forgotPasswordAsksForTheEmailThenSendsANewPasswordOrSaysTheUserIsUnknown() {
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        click(login, R.id.bt_esqueceu_senha);
        // Without an e-mail the request is refused locally. The retry button then sends it for an
        // unknown address, which the server answers with the not-found message.
        assertTrue(shows(login, "Preencha o e-mail."));
        type(login, R.id.et_email, "ninguem@exemplo.com.br");
        tap(login, "Tentar novamente");
        waitUntil(() -> shows(login, "Usuário não encontrado."));

        type(login, R.id.et_email, "carlos@exemplo.com.br");
        click(login, R.id.bt_esqueceu_senha);
        waitUntil(() -> shows(login, "Enviamos uma nova senha para o seu e-mail."));
        // Only inequality with the seeded password is checked. This shows the server replaced it,
        // without the test depending on the new value.
        assertNotEquals("senha456", guardianWhere("email", "carlos@exemplo.com.br").get("password").getAsString());
        assertTrue(visible(login, R.id.bt_login));
    }

    @Test
    public void rememberedLoginAtStartUsesTheStoredToken() {
        // The first login stores a token. After restartApp, the new Login must reach the menu with
        // no typing, and the token in storage and on the server must be the same one.
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_email, "carlos@exemplo.com.br");
        type(login, R.id.et_senha, "senha456");
        click(login, R.id.bt_login);
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        String token = new StorageHelper().readTextFile(AppUtils.getKeyToken(), login);

        Login again = restartApp();
        assertEquals(MenuActivity.class.getName(), opened(again).getComponent().getClassName());
        assertEquals(token, new StorageHelper().readTextFile(AppUtils.getKeyToken(), again));
        assertEquals(token, guardianWhere("email", "carlos@exemplo.com.br").get("token").getAsString());
    }

    @Test
    public void aStoredTokenTheServerNoLongerKnowsAsksToLogInAgain() throws Exception {
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_email, "carlos@exemplo.com.br");
        type(login, R.id.et_senha, "senha456");
        click(login, R.id.bt_login);
        // opened is called only to let the first login reach the menu before the stored token is
        // read.
        opened(login);
        logOffOnTheServer(new StorageHelper().readTextFile(AppUtils.getKeyToken(), login));

        // The token was ended on the server, so the restarted screen must show the session message
        // and bring back both fields. It must also start no activity and clear the stored token.
        Login again = restartApp();
        waitUntil(() -> shows(again, "Sessão inválida. Entre de novo."));
        assertTrue(visible(again, R.id.et_email));
        assertTrue(visible(again, R.id.et_senha));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("", new StorageHelper().readTextFile(AppUtils.getKeyToken(), again));
    }

    /** The session ends on the server, as when the guardian logs off on another device. */
    private void logOffOnTheServer(String token) throws Exception {
        // Calls the school's logoff endpoint over plain HTTP outside the app, sending the token as
        // a Bearer credential.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.schoolUrl("escola1") + "v1/user/doLogoff").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + token);
        // setDoOutput followed by closing the empty output stream sends the POST with no body. The
        // 200 check fails the test if the server did not accept the logoff.
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
    }
}
