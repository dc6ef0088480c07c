/*
 * Tests the authorized-guardians screen reached from the menu. It covers listing a child's
 * guardians and adding one through a form with a photo picked and cropped. It also covers removing
 * one after a confirmation, the rules that limit removals, and the temporary-authorization page
 * that starts an e-mail. Each test logs in through the menu harness, works the screens, and checks
 * both the messages shown and the backend JSON for guardians and their student links. choosePhoto
 * walks through the camera chooser, returns a PNG the test writes, and crops it, leaving the form
 * with a photo.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.AuthorizationAddGuardian;
import com.solranor.fsfbase.AuthorizationsTemporary;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.View.CropImage;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 15: a child's authorized guardians, adding one with a cropped photo, removing one, the temporary authorization. */
public class AuthorizationsTest extends MenuJobHarness {
    @Test
    public void guardiansOfTheChildAddOneWithPhotoAndRemoveOne() throws Exception {
        // With one child left, the list loads for student 11 and shows both parents and a third
        // guardian.
        MenuActivity menu = loginWithPedroOnly();
        open(menu, R.id.nav_autorizacoes, R.id.lv_authorizations);
        waitUntil(() -> shows(menu, "Maria Lima"));
        assertTrue(shows(menu, "Ana Paula Souza") && shows(menu, "Carlos Souza"));

        // The first button opens the add options, and the second picks adding a guardian, which
        // starts AuthorizationAddGuardian.
        click(menu, R.id.bt_addMenuGuardian);
        click(menu, R.id.bt_addGuardian);
        AuthorizationAddGuardian add = next(menu, AuthorizationAddGuardian.class);
        // An empty form is refused with the name message.
        click(add, R.id.bt_ok);
        assertTrue(shows(add, "Preencha o nome."));

        choosePhoto(add);
        // This CPF has valid check digits. The one ending in 00 in the next test fails the form's
        // check.
        type(add, "Joana Prado", "123.456.789-09", "joana@exemplo.com.br");
        click(add, R.id.bt_ok);
        waitUntil(add::isFinishing);
        assertEquals("Enviado com sucesso.", ShadowToast.getTextOfLatestToast());
        // The server linked the new guardian to student 11, stored a non-empty photo, and set
        // statusPhoto to 2.
        JsonObject joana = guardianWhere("name", "Joana Prado");
        assertTrue(linked(joana, "11"));
        assertEquals(2, joana.get("statusPhoto").getAsInt());
        assertFalse(joana.get("photo").getAsString().isEmpty());
        waitUntil(() -> shows(menu, "Joana Prado"));

        // Removing guardian 103 asks for confirmation. After yes, the row disappears and the
        // server has dropped that guardian's link to student 11.
        trash(menu, "Maria Lima");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(menu, "Responsável removido."));
        assertFalse(shows(menu, "Maria Lima"));
        assertFalse(linked(guardian("103"), "11"));
    }

    @Test
    public void theFormChecksItsFieldsAndShowsTheServersRefusals() {
        login(ANA, ANA_PASSWORD);
        // Opens the form directly for student position 0 after logging in, without going through
        // the menu.
        AuthorizationAddGuardian add = Robolectric.buildActivity(AuthorizationAddGuardian.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthorizationAddGuardian.class).putExtra("studentPosition", 0)).setup().get();
        // Wrong CPF check digits and an e-mail with no dot after the @ are refused locally, each
        // with its own message.
        type(add, "Joana Prado", "123.456.789-00", "joana@exemplo.com.br");
        click(add, R.id.bt_ok);
        assertTrue(shows(add, "Preencha o CPF."));
        type(add, "Joana Prado", "123.456.789-09", "joana@exemplo");
        click(add, R.id.bt_ok);
        assertTrue(shows(add, "Preencha o e-mail."));

        // These two reach the server and are refused: one guardian is already linked to the child,
        // and the other's CPF belongs to another guardian.
        type(add, "Carlos Souza", "111.444.777-35", "carlos@exemplo.com.br");
        click(add, R.id.bt_ok);
        waitUntil(() -> shows(add, "Este responsável já está ligado ao aluno."));
        type(add, "Roberto Alves", "862.883.667-57", "outro@exemplo.com.br");
        click(add, R.id.bt_ok);
        waitUntil(() -> shows(add, "Este CPF já está em uso."));
        // The child already has three guardians, so setting maxGuardians to 3 makes the server
        // refuse a fourth.
        backend.school("escola1").addProperty("maxGuardians", 3);
        type(add, "Joana Prado", "123.456.789-09", "joana@exemplo.com.br");
        click(add, R.id.bt_ok);
        waitUntil(() -> shows(add, "Limite de responsáveis atingido."));
        // After the refusals the form is still open, its button is visible, and no guardian was
        // created.
        assertFalse(add.isFinishing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.bt_ok).getVisibility());
        assertEquals(null, guardianWhere("name", "Joana Prado"));
    }

    /** Issue 17: the first row's pending removal counts too. */
    @Test
    public void aParentCantBeRemovedAndRemovalsGoOneAtATime() {
        MenuActivity menu = loginWithPedroOnly();
        open(menu, R.id.nav_autorizacoes, R.id.lv_authorizations);
        waitUntil(() -> shows(menu, "Maria Lima"));

        // Marking one row and then another gives the one-at-a-time message, and the second row
        // keeps its trash button.
        trash(menu, "Ana Paula Souza");
        trash(menu, "Carlos Souza");
        assertTrue(shows(menu, "Escolha um responsável por vez."));
        assertEquals(View.VISIBLE, row(menu, "Carlos Souza").findViewById(R.id.bt_trash).getVisibility());
        // Cancelling the pending dialog brings back the first row's trash button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(menu, "Ana Paula Souza").findViewById(R.id.bt_trash).getVisibility());

        trash(menu, "Carlos Souza");
        // Confirming the removal of a parent is refused by the server. The button comes back and
        // both parents stay linked to student 11.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(menu, "Não foi possível remover o responsável."));
        assertEquals(View.VISIBLE, row(menu, "Carlos Souza").findViewById(R.id.bt_trash).getVisibility());
        assertTrue(linked(guardian("102"), "11") && linked(guardian("103"), "11"));
    }

    @Test
    public void temporaryAuthorizationShowsTheRulesAndWritesToTheSchool() {
        MenuActivity menu = loginWithPedroOnly();
        open(menu, R.id.nav_autorizacoes, R.id.lv_authorizations);
        waitUntil(() -> menu.findViewById(R.id.bt_addMenuGuardian).getVisibility() == View.VISIBLE);
        click(menu, R.id.bt_addMenuGuardian);
        click(menu, R.id.bt_addTemporaryGuardian);
        AuthorizationsTemporary temporary = next(menu, AuthorizationsTemporary.class);
        // The rules are loaded into the WebView as HTML data, so the test reads the data that was
        // last loaded.
        assertTrue(shadowOf((WebView) temporary.findViewById(R.id.wv_temporary)).getLastLoadDataWithBaseURL().data
                .contains("Autorizações temporárias valem somente para o dia pedido."));

        click(temporary, R.id.bt_addtemporary);
        // The add button starts a SENDTO mailto intent to the school's contact, with the child's
        // name in the subject.
        Intent mail = shadowOf(temporary).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contato@example.com", mail.getDataString());
        assertEquals("Autorização temporária para Pedro Souza", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, Robolectric finds no app for the mail intent, so the screen
        // falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(temporary, R.id.bt_addtemporary);
        assertEquals("Nenhum aplicativo de e-mail encontrado.", ShadowToast.getTextOfLatestToast());
    }

    /** Ana keeps only Pedro (the server drops her link to Júlia), so the menu opens his authorizations directly. */
    private MenuActivity loginWithPedroOnly() {
        // Removes index 1 of guardian 101's students in the backend before login, leaving one
        // child, so the menu opens that child's list directly.
        guardian("101").getAsJsonArray("students").remove(1);
        return login(ANA, ANA_PASSWORD);
    }

    /**
     * Sets all three form fields on each call, so every submit sends exactly the values passed.
     */
    private static void type(Activity add, String name, String document, String email) {
        ((EditText) add.findViewById(R.id.et_nome)).setText(name);
        ((EditText) add.findViewById(R.id.et_cpf)).setText(document);
        ((EditText) add.findViewById(R.id.et_email)).setText(email);
    }

    private static View row(Activity activity, String name) {
        // A guardian's row is the parent view of the view that shows the name.
        return (View) find(activity, name).getParent();
    }

    private static void trash(Activity activity, String name) {
        row(activity, name).findViewById(R.id.bt_trash).performClick();
        // The looper is idled so the dialog or message from the click is on screen before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Camera button, the gallery's pick (a photo the test writes), then the crop screen's crop. */
    private static void choosePhoto(AuthorizationAddGuardian add) throws Exception {
        // Permissions are granted first, so the camera button goes on to start a chooser for a
        // result.
        cameraAndStorageAllowed();
        click(add, R.id.bt_camera);
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A 300 by 400 PNG of one colour is written to the cache and returned as the chooser's
        // result, the way a gallery app would return a pick.
        File picked = new File(add.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The result opens CropImage. Once its view holds the image, the crop button finishes it.
        CropImage crop = next(add, CropImage.class);
        waitUntil(() -> ((android.widget.ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        click(crop, R.id.crop_button);
        assertTrue(crop.isFinishing());
        // Back on the form, the photo is shown and the camera button is turned invisible.
        waitUntil(() -> add.findViewById(R.id.iv_foto_responsavel).getVisibility() == View.VISIBLE);
        assertNotNull(((android.widget.ImageView) add.findViewById(R.id.iv_foto_responsavel)).getDrawable());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.bt_camera).getVisibility());
    }
}
