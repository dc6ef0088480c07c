/*
 * Covers the settings screen. The arrival-notice switch writes a flag in GeofencePrefs and shows a
 * toast each way. The fingerprint row appears only when the shadows report hardware, an enrolled
 * fingerprint, a secure keyguard and the granted permission. Six taps on the version row upload
 * the day's log file to the backend. The first case sets all of this up before opening the screen,
 * so the screen sees it when built; the second leaves the sensor unset and removes the backend's
 * log store so the upload fails.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.FingerprintLoginManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.LocalDate;

/** Job 19: the arrival notice and fingerprint login switches, and sending the error logs. */
public class SettingsTest extends MenuJobHarness {
    @Test
    public void switchesChangeTheSettingsAndSixTapsOnTheVersionSendTheLogs() throws Exception {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        // Shadow.extract reaches the Robolectric shadow behind the system FingerprintManager, so
        // detection and enrolment can be set.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The file name is today's LocalDate in yyyy-MM-dd form plus _app.log, and its line is
        // what the uploaded report must contain.
        try (FileWriter log = new FileWriter(new File(app.getFilesDir(), LocalDate.now() + "_app.log"))) {
            log.write("falha de teste ao chamar\n");
        }
        // The sensor, keyguard, permission and log file are set up before the screen opens, so the
        // fingerprint row's visibility reflects them.
        open(menu, R.id.nav_configuracoes, R.id.switch_cerca);

        CheckBox fence = menu.findViewById(R.id.switch_cerca);
        assertTrue(fence.isChecked());
        fence.performClick();
        assertEquals("Aviso de chegada desativado", ShadowToast.getTextOfLatestToast());
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // instead of passing.
        assertFalse(app.getSharedPreferences("GeofencePrefs", 0).getBoolean("NotificacaoCercaAtiva", true));
        fence.performClick();
        assertEquals("Aviso de chegada ativado", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("GeofencePrefs", 0).getBoolean("NotificacaoCercaAtiva", false));

        CheckBox fingerprint = menu.findViewById(R.id.switch_fingerprintLogin);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_fingerprintLogin).getVisibility());
        assertFalse(fingerprint.isChecked());
        fingerprint.performClick();
        assertEquals("Login por digital ativado", ShadowToast.getTextOfLatestToast());
        // A fresh FingerprintLoginManager reads the stored state, so this checks what was saved
        // rather than the screen's own state.
        assertTrue(new FingerprintLoginManager(menu).isFingerprintLoginEnabled());
        // The next start logs in with the token the server gave for fingerprint login.
        assertEquals(guardian("101").get("tokenFP").getAsString(), new FingerprintLoginManager(menu).getToken(false));
        // Turning the switch off again must clear the enabled state that the next check reads
        // back.
        fingerprint.performClick();
        assertEquals("Login por digital desativado", ShadowToast.getTextOfLatestToast());
        assertFalse(new FingerprintLoginManager(menu).isFingerprintLoginEnabled());

        // Exactly six clicks on the version row start the report upload.
        for (int i = 0; i < 6; i++) click(menu, R.id.llVersao);
        // The status text starts with a space, which the expected string includes.
        waitUntil(() -> text(menu.findViewById(R.id.frame_container), R.id.tv_versao).equals(" Relatório enviado."));
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar).getVisibility());
        // The backend appends each received report to the school's logs array, so the first entry
        // is this upload.
        JsonObject sent = backend.school("escola1").getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("101", sent.get("guardianID").getAsString());
        assertTrue(sent.get("text").getAsString().contains("falha de teste ao chamar"));
        assertTrue(sent.get("text").getAsString().contains("APP Version: 8.09.03"));
    }

    @Test
    public void withoutASensorTheRowIsHiddenAndAFailedUploadSaysSo() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_configuracoes, R.id.switch_cerca);
        // No sensor is set up in this case, so the fingerprint row stays hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.rl_fingerprintLogin).getVisibility());

        // Without a logs array on the backend the upload fails, and the version row is expected to
        // show this exact error text.
        backend.school("escola1").remove("logs");
        for (int i = 0; i < 6; i++) click(menu, R.id.llVersao);
        waitUntil(() -> text(menu.findViewById(R.id.frame_container), R.id.tv_versao).equals(" Erro de conexão. Tente novamente. - 2"));
    }
}
