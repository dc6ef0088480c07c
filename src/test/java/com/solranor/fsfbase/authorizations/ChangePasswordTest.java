/*
 * Tests the change-password screen opened from the menu. It shows the user's name, e-mail and
 * phone, and takes the current password, a new one and its confirmation. fill sets the phone and
 * the three password fields together. Each test then checks the messages shown, the password and
 * phone the server holds for guardian 101, and the phone kept in the session.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

/** Job 20: changing the password and the user's phone. */
public class ChangePasswordTest extends MenuJobHarness {
    @Test
    public void changesThePasswordAndThePhone() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_changePassword, R.id.et_previousPassword);
        // The name is shown but disabled, and the stored phone is displayed in the masked form.
        assertEquals("Ana Paula Souza", field(menu, R.id.txt_driverName).getText().toString());
        assertFalse(field(menu, R.id.txt_driverName).isEnabled());
        assertEquals("ana@exemplo.com.br", field(menu, R.id.txt_driverEmail).getText().toString());
        assertEquals("(11) 98765-4321", field(menu, R.id.txt_driverPhone).getText().toString());

        // A confirmation that differs from the new password is refused on the screen.
        fill(menu, "(11) 91111-2222", "senha123", "novaSenha1", "novaSenha2");
        click(menu, R.id.bt_ok);
        assertTrue(shows(menu, "A confirmação não confere com a nova senha."));
        fill(menu, "(11) 91111-2222", "senha123", "novaSenha1", "novaSenha1");
        click(menu, R.id.bt_ok);
        waitUntil(() -> shows(menu, "Senha alterada."));
        // The server stores the phone as digits only with 55 in front, while the session keeps the
        // masked text. The new-password field is cleared after success.
        assertEquals("novaSenha1", guardian("101").get("password").getAsString());
        assertEquals("5511911112222", guardian("101").get("phone").getAsString());
        assertEquals("", field(menu, R.id.et_newPassword).getText().toString());
        assertEquals("(11) 91111-2222", SessionManager.getInstance().getUser().getUserPhone());
    }

    @Test
    public void refusesAnIncompletePhoneShortOrWrongPasswordsAndChangesThePhoneAlone() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_changePassword, R.id.et_previousPassword);
        // An incomplete phone and a new password under 6 characters are refused locally, each with
        // its own message.
        fill(menu, "(11) 9111", "senha123", "novaSenha1", "novaSenha1");
        click(menu, R.id.bt_ok);
        assertTrue(shows(menu, "Preencha o campo Celular."));
        fill(menu, "(11) 98765-4321", "senha123", "abc", "abc");
        click(menu, R.id.bt_ok);
        assertTrue(shows(menu, "A senha deve ter ao menos 6 caracteres."));
        // A wrong current password reaches the server, which refuses it and keeps the old one.
        fill(menu, "(11) 98765-4321", "errada1", "novaSenha1", "novaSenha1");
        click(menu, R.id.bt_ok);
        waitUntil(() -> shows(menu, "A senha atual está errada."));
        assertEquals("senha123", guardian("101").get("password").getAsString());

        // With all three password fields empty, only the phone is changed and the server's
        // password stays as it was.
        fill(menu, "(11) 95555-0000", "", "", "");
        click(menu, R.id.bt_ok);
        waitUntil(() -> shows(menu, "Senha alterada."));
        assertEquals("5511955550000", guardian("101").get("phone").getAsString());
        assertEquals("senha123", guardian("101").get("password").getAsString());
    }

    private static EditText field(MenuActivity menu, int id) {
        return menu.findViewById(id);
    }

    private static void fill(MenuActivity menu, String phone, String current, String password, String confirm) {
        field(menu, R.id.txt_driverPhone).setText(phone);
        field(menu, R.id.et_previousPassword).setText(current);
        field(menu, R.id.et_newPassword).setText(password);
        field(menu, R.id.et_newPasswordConfirm).setText(confirm);
    }
}
