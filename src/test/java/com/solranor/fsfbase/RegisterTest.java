/*
 * Tests the registration screen that the login screen's bt_cadastro opens. Name, CPF and e-mail
 * are checked on the form, and each fault shows its own message. A valid form goes to the server,
 * which either adds the guardian to escola1's guardians array or answers with a refusal that the
 * screen shows while staying open for another try.
 */
package com.solranor.fsfbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.View.LoginScreenHarness;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

/** Job 7: a guardian the school knows registers from the login screen. */
public class RegisterTest extends LoginScreenHarness {

    @Test
    public void guardianKnownToTheSchoolRegistersWithHerEmail() {
        // The login screen is set up for school escola1, shown with its display name.
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        click(login, R.id.bt_cadastro);
        // This is the activity that the registration button started, typed as Register.
        Register register = next(login, Register.class);
        assertEquals("CPF", ((EditText) register.findViewById(R.id.et_cpf)).getHint().toString());
        // An empty name with a valid CPF and e-mail isolates the name check.
        fill(register, "", "390.533.447-05", "maria@exemplo.com.br");
        click(register, R.id.bt_enviar);
        // The message is asserted right after the click, without waiting for any server reply.
        assertTrue(shows(register, "Preencha o nome."));

        fill(register, "Maria Lima", "390.533.447-05", "maria@exemplo.com.br");
        click(register, R.id.bt_enviar);
        waitUntil(() -> shows(register, "Cadastro enviado. Veja seu e-mail."));
        // The new guardian is expected at index 2 of the school's guardians array, with the
        // address typed on the form.
        JsonObject maria = backend.school("escola1").getAsJsonArray("guardians").get(2).getAsJsonObject();
        assertEquals("maria@exemplo.com.br", maria.get("email").getAsString());
        // The server stored a non-empty password for the new guardian.
        assertFalse(maria.get("password").getAsString().isEmpty());
        tap(register, "OK");
        // Tapping OK on the confirmation closes the screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void registrationChecksTheFormAndRefusesKnownOrUnknownGuardians() {
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        click(login, R.id.bt_cadastro);
        Register register = next(login, Register.class);
        // This CPF differs from the accepted one only in its last two digits and is refused as if
        // empty.
        fill(register, "Maria Lima", "390.533.447-00", "maria@exemplo.com.br");
        click(register, R.id.bt_enviar);
        assertTrue(shows(register, "Preencha o CPF."));
        fill(register, "Maria Lima", "390.533.447-05", "");
        click(register, R.id.bt_enviar);
        assertTrue(shows(register, "Preencha o e-mail."));
        // An address with no dotted domain part gets the invalid message, not the empty one.
        fill(register, "Maria Lima", "390.533.447-05", "maria@exemplo");
        click(register, R.id.bt_enviar);
        assertTrue(shows(register, "E-mail inválido."));

        // This CPF already has a user. The server refuses, and the send button stays visible for
        // another try.
        fill(register, "Ana Paula Souza", "529.982.247-25", "ana@exemplo.com.br");
        click(register, R.id.bt_enviar);
        waitUntil(() -> shows(register, "Já existe usuário com este CPF."));
        assertEquals(View.VISIBLE, register.findViewById(R.id.bt_enviar).getVisibility());

        // An unknown CPF is refused by the server. The fields stay enabled and the screen stays
        // open.
        fill(register, "José Silva", "123.456.789-09", "jose@exemplo.com.br");
        click(register, R.id.bt_enviar);
        waitUntil(() -> shows(register, "Responsável não encontrado na escola."));
        assertTrue(register.findViewById(R.id.et_nome).isEnabled());
        assertFalse(register.isFinishing());
    }

    /**
     * The three fields are always typed in this order, and an empty string leaves a field blank.
     */
    private static void fill(Register register, String name, String document, String email) {
        type(register, R.id.et_nome, name);
        type(register, R.id.et_cpf, document);
        type(register, R.id.et_email, email);
    }
}
