/*
 * Drives the login screen through fingerprint enrolment and fingerprint login under Robolectric,
 * on a device set up before each test with a detected sensor, one enrolled finger, a secure lock
 * screen and the fingerprint permission. A password login brings up the enrolment dialog.
 * Simulated successful or failed touches, or a tap on the dialog's button, decide whether the menu
 * opens and whether a fingerprint token is saved in preferences. Later app restarts check that
 * this stored state alone decides what the start-up screen shows. The nested provider supplies an
 * in-memory key store and AES key generator under the Android key store's name; it is removed
 * after each test.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Job 6: fingerprint login at start-up and the offer to enrol after a password login (Robolectric's fingerprint shadow). */
public class FingerprintLoginTest extends LoginScreenHarness {
    /**
     * Shadow of the system fingerprint service; its authenticationSucceeds and authenticationFails
     * calls stand in for touches on the sensor, and the cancel step expects IllegalStateException
     * from it once the dialog has stopped listening.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void fingerprintDevice() {
        // Registered before the app starts so key store and key generator lookups made during the
        // test resolve here; Security.addProvider ignores a second provider with a name already
        // installed, and the removal after each test keeps the next test's registration effective.
        Security.addProvider(new DeviceKeyStore());
        Context context = RuntimeEnvironment.getApplication();
        // Shadow.extract returns the shadow behind the FingerprintManager the app itself will
        // fetch, so the settings below are what the app sees.
        sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint; with detected hardware, the secure lock screen and the granted
        // permission below, the device reports as fingerprint-capable.
        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @After
    public void removeKeyStore() {
        // Removes by name the provider added before the test, so the static security registration
        // does not carry into later tests in the same JVM.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void guardianEnrolsHerFingerprintAfterAPasswordLoginAndLogsInWithItAtTheNextStart() {
        // After the password login the enrolment offer appears; before any touch no next activity
        // is started, so the menu waits on the fingerprint answer.
        Login login = loginWithPassword();
        waitUntil(() -> showsFingerprint(login, "Use sua digital para entrar."));
        assertTrue(showsFingerprint(login, "Usar senha"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A matching touch; idling the main looper runs the dialog's success text and the start of
        // the menu before the checks.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsFingerprint(login, "Digital reconhecida"));
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        // The newest 'Login Add FingerPrint' hit carries label 1002, and the tokenFP the backend
        // stored for the guardian equals the token saved in preferences, tying enrolment to both
        // sides.
        assertEquals("1002", lastHit("Login Add FingerPrint").get("&el"));
        String tokenFP = guardianCarlos().get("tokenFP").getAsString();
        assertEquals(tokenFP, prefs().getString("tokenFingerPrintLogin", ""));

        // First restart: the stored token makes the start-up dialog show the touch prompt;
        // cancelling stops listening, so a further simulated touch throws, and the password field
        // shows with no screen started.
        Login cancelled = restartApp();
        waitUntil(() -> showsFingerprint(cancelled, "Toque no sensor de digital."));
        tapFingerprint(cancelled, "Cancelar");
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertTrue(visible(cancelled, R.id.et_senha));
        assertNull(shadowOf(cancelled).peekNextStartedActivity());

        // Second restart with a successful touch opens the menu, and the login hit is labelled
        // 'Token FingerPrint' rather than the plain 'Token' of the other test.
        Login again = restartApp();
        waitUntil(() -> showsFingerprint(again, "Toque no sensor de digital."));
        sensor.authenticationSucceeds();
        assertEquals(MenuActivity.class.getName(), opened(again).getComponent().getClassName());
        assertEquals("Token FingerPrint", lastHit("Login").get("&el"));
    }

    @Test
    public void anUnrecognisedFingerIsToldAndDecliningTheOfferKeepsFingerprintLoginOff() {
        // A failed touch shows the retry text but keeps the offer open; tapping 'Usar senha' then
        // declines it, opens the menu and leaves hasFingerPrintLogin false, which is also the
        // default when the key is absent.
        Login login = loginWithPassword();
        waitUntil(() -> showsFingerprint(login, "Use sua digital para entrar."));
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsFingerprint(login, "Digital não reconhecida. Tente de novo."));
        tapFingerprint(login, "Usar senha");
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        assertFalse(prefs().getBoolean("hasFingerPrintLogin", false));

        // On restart the app goes straight to the menu with no fingerprint dialog, and the login
        // hit is labelled 'Token'.
        Login again = restartApp();
        assertEquals(MenuActivity.class.getName(), opened(again).getComponent().getClassName());
        assertNull(fingerprintDialog(again));
        assertEquals("Token", lastHit("Login").get("&el"));
    }

    private Login loginWithPassword() {
        // Picks the school through the harness, fills the email and password fields and taps
        // login; callers wait for the result with waitUntil.
        Login login = loginScreenOf("escola1", "Colégio Horizonte");
        type(login, R.id.et_email, "carlos@exemplo.com.br");
        type(login, R.id.et_senha, "senha456");
        click(login, R.id.bt_login);
        return login;
    }

    private com.google.gson.JsonObject guardianCarlos() {
        // Second entry, index 1, of the backend's guardian list for the school, read after
        // enrolment for its tokenFP field.
        return backend.school("escola1").getAsJsonArray("guardians").get(1).getAsJsonObject();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the preferences file where the
        // app keeps its fingerprint flag and token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FPSharedPreferences", 0);
    }

    private static DialogFragment fingerprintDialog(Login login) {
        // Idling first lets a pending fragment transaction commit before the lookup; the result is
        // null when no fragment with that tag is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) login.getFragmentManager().findFragmentByTag("FingerPrintFragment");
    }

    private static boolean showsFingerprint(Login login, String text) {
        DialogFragment dialog = fingerprintDialog(login);
        // Returns false rather than throwing while the dialog or its view does not exist yet, so
        // waitUntil can poll it.
        return dialog != null && dialog.getView() != null && shows(dialog.getView(), text);
    }

    private static void tapFingerprint(Login login, String text) {
        // The dialog's cancel button carries a label that changes with the mode ('Usar senha' in
        // the offer, 'Cancelar' at start-up); asserting the label before the click proves which
        // mode is shown.
        android.view.View button = fingerprintDialog(login).getView().findViewById(R.id.cancel_button);
        assertEquals(text, ((android.widget.TextView) button).getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> lastHit(String action) {
        // Scans hits from newest to oldest and returns the first whose &ea action matches, so a
        // test sees the latest event for that action; with no match the empty map makes get return
        // null.
        List<Map<String, String>> hits = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).getHits();
        for (int i = hits.size() - 1; i >= 0; i--)
            if (action.equals(hits.get(i).get("&ea"))) return hits.get(i);
        return Collections.emptyMap();
    }

    /** The device's key store, which Robolectric lacks: AES keys kept in memory under their alias. */
    public static final class DeviceKeyStore extends Provider {
        /**
         * Static so every Store and Generator instance the security framework creates by
         * reflection shares one alias-to-key table.
         */
        static final Map<String, SecretKey> KEYS = new HashMap<>();

        public DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "key store of the test device");
            // Maps the service type and algorithm to the nested classes by class name; the
            // framework instantiates them through their public no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * Makes random AES keys and files each one under the alias from the KeyGenParameterSpec it
         * was initialised with; only the parameter-spec init sets that alias.
         */
        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Any other parameter type fails this cast with ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 16 bytes, i.e. 128 bits of key material, from a fresh SecureRandom.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                // Replaces any earlier key under the same alias, so re-enrolling yields a new key
                // under the old name.
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Key store backed only by KEYS: keys can be read, stored, deleted and listed,
         * certificates are always absent, and load and store do nothing, so entries live as long
         * as the static map.
         */
        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // The password is ignored; an unknown alias gives null.
                return KEYS.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Only secret keys fit; any other Key type fails the cast.
                KEYS.put(alias, (SecretKey) key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                // Every stored entry is a key entry, so this gives the same answer as
                // engineContainsAlias.
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
