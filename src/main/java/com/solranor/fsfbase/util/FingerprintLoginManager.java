/*
 * Drives fingerprint sign-in: it checks the device, creates an AES key in the Android Key Store
 * that needs user authentication, wraps a cipher on that key in a CryptoObject, starts the sensor,
 * then shows FingerprintDialogFragment and forwards sensor results to it as the
 * AuthenticationCallback. startLogin and startAuthentication share prepareAuthentication and
 * differ only in the dialog mode. The fields keyName, keyStore, cipher, cryptoObject,
 * cancellationSignal and dialog are filled during a start call and used by the later callbacks.
 * Flags and an optionally encrypted token live in a private SharedPreferences file read through
 * isFingerprintLoginEnabled, isAskedFingerprintLogin and getToken.
 */
package com.solranor.fsfbase.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.solranor.fsffilhosemfilapet.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintLoginManager extends FingerprintManager.AuthenticationCallback  {

    private Activity activity;
    private FingerprintDialogFragment dialog;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintLoginCallback callback;
    private String keyName;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    /**
     * Name of the private preferences file holding the flags askedFingerPrintLogin and
     * hasFingerPrintLogin and the entry tokenFingerPrintLogin.
     */
    private String prefsName = "FPSharedPreferences";
    private SharedPreferences prefs;
    private boolean enabled = false;

    public FingerprintLoginManager(Activity activity) {
        this.activity = activity;
        // getSystemService may return null for either service; checkAvailability then returns -1
        // instead of failing later.
        this.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        this.fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        this.prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setCallback(FingerprintLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Inicia login de autenticação e abre dialogo
     * @param keyName nome da chave no keystore
     * @return 1 se executado com sucesso, < 0 caso erro
     */
    public int startLogin(Activity host, String keyName) {
        // A negative code from prepareAuthentication is passed through unchanged; on its 0 the
        // dialog opens in Login mode and 1 is returned.
        int status = prepareAuthentication(keyName);
        if (status < 0) return status;

        showDialog(host, true);
        return 1;
    }

    /**
     * Inicia processo de autenticação e abre dialogo
     * @param keyName nome da chave no keystore
     * @return 1 se executado com sucesso, < 0 caso erro
     */
    public int startAuthentication(Activity host, String keyName) {
        int status = prepareAuthentication(keyName);
        if (status < 0) return status;

        // Same as startLogin except that the dialog opens in the mode that also offers the
        // password button.
        showDialog(host, false);

        return 1;
    }

    /**
     * Error codes combine: -1 to -4 come from checkAvailability, -5 means the key could not be
     * created, -6 the cipher could not be set up and -7 the key was permanently invalidated. It
     * returns 0 once listening has been started.
     */
    private int prepareAuthentication(String keyName) {
        this.keyName = keyName;

        int status;

        status = checkAvailability();
        if (status < 0) return status;

        status = this.createKey();
        if (status == -1) return -5;

        status = this.initCipher();
        if (status == -1) return -6;
        if (status == -2) return -7;

        // initCipher returns only 1, -1 or -2, so reaching this point means status is 1 and every
        // 0 return has started listening.
        if (status == 1) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            SharedPreferences.Editor editor = prefs.edit();
            // Records that fingerprint sign-in has been offered, before any finger is read.
            editor.putBoolean("askedFingerPrintLogin", true);
            editor.commit();
            this.startFingerprintListening();
        }

        return 0;
    }

    private void startFingerprintListening() {
        // The signal is created before the permission check, so the dialog's cancel handler has a
        // signal to cancel even when authenticate is never called.
        cancellationSignal = new CancellationSignal();

        int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.USE_FINGERPRINT);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Flags 0 and a null handler; results arrive through the four overridden callbacks below.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public int checkAvailability() {

        // Checks run in order and the first failing one decides the code; for example, a device
        // with a sensor but no secure lock screen gives -2 even if no fingerprint is enrolled.
        if ((fingerprintManager == null) || (keyguardManager == null))
            return -1;

        //verificar se há acesso a sensor de digital
        if (!fingerprintManager.isHardwareDetected())
            return -1;

        //verificar se a tela de bloqueio está com uma senha segura
        if (!keyguardManager.isKeyguardSecure())
            return -2;

        int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.USE_FINGERPRINT);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return -3;
        }

        //verificar se algum cadastro biométrico foi feito
        if (!fingerprintManager.hasEnrolledFingerprints())
            return -4;

        return 1;
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     */
    protected int createKey() {

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -1;
        }

        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -1;
        }

        try {
            // Loading with null opens the Android Key Store, which has no stream to read.
            keyStore.load(null);

            // gera a chave para autenticação de fingerprint
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            // Each call generates a key under keyName; the CBC mode and PKCS7 padding set here
            // must match the transformation built in initCipher.
            keyGenerator.generateKey();

            return 1;

        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -1;
        }
    }

    /**
     * Initialize the Cipher instance with the created key in the createKey()
     * method.
     *
     * @return -2 se houver problema de fingerprint invalidade, -1 para erro, 1 com sucesso
     */
    protected int initCipher() {
        try {
            // Builds AES/CBC/PKCS7Padding from the same constants used in the key spec.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -1;
        }

        try {
            keyStore.load(null);
            // Keys in the Android Key Store are fetched without a password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(keyName,
                    null);
            // Init throws KeyPermanentlyInvalidatedException when the key can no longer be used,
            // and that case is reported as -2.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return 1;

        } catch (KeyPermanentlyInvalidatedException e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -2;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            Log.v("ManagerFingerPrint", e.getMessage());
            return -1;
        }
    }


    private void showDialog(Activity host, Boolean loginClicked) {
        dialog = new FingerprintDialogFragment();
        // loginClicked true gives Login mode; false gives the mode whose cancel button offers the
        // password.
        dialog.setMode(loginClicked ? FingerprintDialogFragment.DialogMode.Login : FingerprintDialogFragment.DialogMode.askFingerPrintLogin);
        dialog.setListener(new FingerprintDialogFragment.FingerprintDialogListener() {

            @Override
            public void onCancel() {
                // The dialog's cancel button stops the sensor and is reported as
                // callback.onSuccess. onDismiss only comes after a recognised finger.
                cancellationSignal.cancel();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onVisibilityChanged(int visibility) {
            }
        });

        // The tag names this fragment in the host's fragment manager.
        dialog.show(host.getFragmentManager(), "FingerPrintFragment");
    }

    public boolean isFingerprintLoginEnabled() {
        // Any code other than 1 reports false, whatever the stored flag says.
        if (checkAvailability() <= 0) return false;

        return (prefs.getBoolean("hasFingerPrintLogin", false));
    }

    public boolean isAskedFingerprintLogin() {
        return (prefs.getBoolean("askedFingerPrintLogin", false));
    }

    /**
     * With decrypt true the stored value is decrypted with AesCipher and any failure yields an
     * empty string; with false the stored text is returned as is. A missing entry reads as the
     * empty default.
     */
    public String getToken(boolean decrypt) {

        String token = prefs.getString("tokenFingerPrintLogin", "");

        if (decrypt) {
            AesCipher aesCipher = new AesCipher("TOKEN_KEY_PLACEHOLDER");
            try {
                return aesCipher.decrypt(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else
            return token;
    }

    public void saveToken(String token, boolean decrypt) {
        // Despite the parameter name, true means the token is encrypted with AesCipher before
        // storing, which pairs with getToken(true).
        if (decrypt) {
            AesCipher aesCipher = new AesCipher("TOKEN_KEY_PLACEHOLDER");
            try {
                token = aesCipher.encrypt(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tokenFingerPrintLogin", token);
        editor.commit();
    }

    public void disableFingerprintLogin() {
        SharedPreferences.Editor editor = prefs.edit();
        // Marks the offer as answered and turns fingerprint sign-in off.
        editor.putBoolean("askedFingerPrintLogin", true);
        editor.putBoolean("hasFingerPrintLogin", false);
        editor.commit();
    }

    public void enableFingerprintLogin() {
        SharedPreferences.Editor editor = prefs.edit();
        // Turns sign-in on and clears the asked flag, the opposite of disableFingerprintLogin.
        editor.putBoolean("askedFingerPrintLogin", false);
        editor.putBoolean("hasFingerPrintLogin", true);
        editor.commit();
    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      CharSequence errString) {
        // Error, help and failed readings only change the dialog's text; the dialog stays open
        // until the user cancels.
        dialog.showError(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId,
                                     CharSequence helpString) {
        dialog.showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // Called for a finger that was read but not matched.
        dialog.showError(activity.getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        //ativar acessar por digital
        SharedPreferences.Editor editor = prefs.edit();
        // Turns fingerprint sign-in on, as enableFingerprintLogin does, but leaves
        // askedFingerPrintLogin untouched.
        editor.putBoolean("hasFingerPrintLogin", true);
        editor.commit();

        dialog.showSuccess();

        TimerTask longTimer = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                            if (callback != null)
                                callback.onDismiss();
                        } catch (Exception e) {
                            // onDismiss runs whether or not dismiss throws, so the caller is told
                            // of the result either way.
                            Log.v(AppUtils.getLogTag(), e.getLocalizedMessage());
                            if (callback != null)
                                callback.onDismiss();
                        }

                    }
                });
            }
        };
        // The Timer runs on its own thread, so the dismissal moves to the UI thread; with the
        // default 1500 ms the success state shows for 1.5 s first.
        new Timer().schedule(longTimer, dialog.resetDelayMillis);
    }

    /**
     * onSuccess is sent when the user presses the dialog's cancel button; onDismiss is sent after
     * a recognised finger and the success delay.
     */
    public interface FingerprintLoginCallback {
        void onSuccess();

        void onDismiss();
    }

}
