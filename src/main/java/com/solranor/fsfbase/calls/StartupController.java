/*
 * Drives app start-up and login. initApp restores stored state (server URL, token, timestamp,
 * counter) and any deep-link school and token, and resolveStartupState then decides the next step.
 * Login requests go to LoginService, whose results return through the LoginListener methods here.
 * onLoginSuccess stores or clears the token and forwards the result to the StartupListener.
 * FingerprintLoginManager is created only in initApp and only above API level LOLLIPOP_MR1, so
 * initApp must run before the fingerprint methods.
 */
package com.solranor.fsfbase.calls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solranor.applink.AppLinkApplication;
import com.solranor.fsfbase.Firebase.FirebaseNotificationReceiver;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.auth.LoginService;
import com.solranor.fsfbase.geofence.GeofenceManager;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.FingerprintLoginManager;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;

import java.util.List;

public class StartupController implements LoginService.LoginListener {

    /**
     * Static flag: when set, the next resolveStartupState returns 2 and clears it.
     */
    public static boolean reopenPending = false;
    Activity activity;
    StorageHelper preferences;
    private LoginService serverClient;
    private StartupListener appListener;
    private FingerprintLoginManager fingerprintHelper;
    private String accessToken;
    /**
     * Set when a deep link names a school other than the stored one. It makes resolveStartupState
     * try a fresh login and is cleared by clearSchoolChanged.
     */
    private boolean schoolChanged = false;

    public StartupController(Activity activity) {
        this.activity = activity;
        serverClient = new LoginService(this.activity);
        serverClient.setListener(this);
        preferences = new StorageHelper();

        FirebaseNotificationReceiver.registerFcmToken(this.activity);
    }

    public void setListener(StartupListener startupListener) {
        this.appListener = startupListener;
    }

    /**
     * Returns 1 when a server URL is stored and a token exists, after starting fingerprint or
     * token login. It returns 2 when a server URL exists but there is no token, and 3 when no
     * server URL is known. Only the 3 path marks AppLink ready.
     */
    public int initApp() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            fingerprintHelper = new FingerprintLoginManager(activity);
        }
        TrackerManager.init(activity);

        //Obtain the shared Tracker instance.
        Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
        mTracker.enableAutoActivityTracking(true);

        accessToken = preferences.readTextFile(AppUtils.getKeyToken(), activity);

        // --- Deep Linking verification --- //
        Uri data = activity.getIntent().getData();
        // The link's host becomes the session type, the first path segment the school code and an
        // optional second segment the token. Example: path /123/abc gives school 123 and token
        // abc, while /123 gives an empty token.
        if ((data != null) && (data.getPathSegments().size() >= 1)) {
            List<String> dados = data.getPathSegments();

            String tipo = data.getHost();
            String codEscola = dados.get(0);
            if (dados.size() > 1) {
                accessToken = dados.get(1);
            } else {
                accessToken = "";
            }

            SessionManager.getInstance().setType(tipo);
            SessionManager.getInstance().setSchoolCode(codEscola);
            SessionManager.getInstance().setToken(accessToken);

            Log.v(AppUtils.getLogTag(), "Tipo = " + tipo + " codEscola = " + codEscola + " Token = " + accessToken);

            String codUltimaEscola = preferences.readTextFile(AppUtils.getKeySchool(), activity);
            StorageHelper prefAux = new StorageHelper();
            // Every deep link wipes the stored session id and token. The stored server URL is
            // wiped only when the school differs.
            prefAux.writeTextFile("", AppUtils.getKeySessionId(), activity);
            prefAux.writeTextFile("", AppUtils.getKeyToken(), activity);
            if (!codEscola.equals(codUltimaEscola)) {
                prefAux.writeTextFile("", AppUtils.getKeyServerUrl(), activity);
                schoolChanged = true;
            }

            if ((accessToken != "") && (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1)) {
                fingerprintHelper = new FingerprintLoginManager(activity);
            }
        }

        // resume the AppLink services
        AppLinkApplication applicationInstance = AppLinkApplication.getInstance();
        if (applicationInstance != null) {
            applicationInstance.prepare();
            applicationInstance.resume();
        }
        SessionManager.getInstance().setLoggedOut(false);

        // set up the SessionManager timestamp value
        String timeStamp = null;
        // A missing or empty timestamp gives 0. A non-numeric one throws before the setter runs
        // and is only logged, leaving the session's previous value.
        try {
            timeStamp = preferences.readTextFile(AppUtils.getKeyTimestamp(), activity);
            if (timeStamp != null && !timeStamp.equals(""))
                SessionManager.getInstance().setLastTimestamp(Long.parseLong(timeStamp));
            else
                SessionManager.getInstance().setLastTimestamp(0);
        } catch (Exception ex) {
            Log.v(AppUtils.getLogTag(), "Number Exception = " + ex.toString());
        }

        String currentServer = preferences.readTextFile(AppUtils.getKeyServerUrl(), activity);
        if (currentServer == null) currentServer = "";
        SessionManager.getInstance().setAccessToken(preferences.readTextFile(AppUtils.getKeyAccessToken(), activity));
        int estadoPago;
        try {
            // A missing or non-numeric counter sets 0.
            estadoPago = Integer.parseInt(preferences.readTextFile(AppUtils.getKeyCount(), activity));
            SessionManager.getInstance().setCount(estadoPago);
        } catch (Exception ex) {
            SessionManager.getInstance().setCount(0);
        }

        // The flag value "1" means the URL was already rewritten. Otherwise buildFinalUrl rewrites
        // it once and stores the flag.
        if (!currentServer.equals("")) {
            Log.v(AppUtils.getLogTag(), "Current URL " + currentServer);
            String urlBase;
            String urlUpdated = preferences.readTextFile(AppUtils.getKeyUrlUpdated(), activity);
            if (urlUpdated.equals("1")) {
                urlBase = currentServer;
                ServerUrl.setBaseUrl(urlBase);
            } else {
                Log.v(AppUtils.getLogTag(), "Start to update URL");
                urlBase = this.buildFinalUrl(currentServer);
                ServerUrl.setBaseUrl(urlBase);
            }
            if (!accessToken.equals("")) {
                verifyFingerprint();
                return 1;
            } else {
                return 2;
            }
        }

        if(applicationInstance != null) applicationInstance.setReady(true);

        // no known server URL
        return 3;
    }

    private String buildFinalUrl(String oldUrl) {
        String[] tipoItens = oldUrl.split("/");
        String tipo = tipoItens[tipoItens.length - 1];
        String urlBase;
        if (tipo.equals(""))
            tipo = tipoItens[tipoItens.length - 2];
        urlBase = System.getProperty("app.apiHost", "https://api.pickup-service.example/") + tipo + "/";
        Log.v(AppUtils.getLogTag(), "Final URL " + urlBase);
        StorageHelper prefAux = new StorageHelper();
        prefAux.writeTextFile(urlBase, AppUtils.getKeyServerUrl(), activity);
        prefAux.writeTextFile("1", AppUtils.getKeyUrlUpdated(), activity);
        return urlBase;
    }

    /**
     * Returns 1 after a logout flagged in SessionManager, clearing the stored session id and
     * token, and 2 once after reopenPending was set. When the school changed, the session type is
     * set and a server URL is stored, it returns 3 after starting a token login if a token exists,
     * or 4 if none does. Otherwise it returns 0.
     */
    public int resolveStartupState() {
        if (SessionManager.getInstance().isLoggedOut()) {
            SessionManager.getInstance().setLoggedOut(false);
            clearSession();
            return 1;
        } else if (reopenPending) {
            reopenPending = false;
            return 2;
        }

        if (!reopenPending) {
            SessionManager.getInstance().setLoggedOut(false);
            if (schoolChanged) {
                if (!SessionManager.getInstance().getType().equals("")) {
                    String serverUrl = preferences.readTextFile(AppUtils.getKeyServerUrl(), activity);
                    if (!serverUrl.equals("")) {
                        ServerUrl.setBaseUrl(serverUrl);
                        if (!accessToken.equals("")) {
                            serverClient.loginWithToken(accessToken, isFingerprintAvailable());
                            return 3;
                        } else {
                            return 4;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public void clearSchoolChanged() {
        schoolChanged = false;
    }

    /**
     * Does nothing when initApp did not create the fingerprint helper.
     */
    public void activateFingerprint() {
        if (fingerprintHelper != null) fingerprintHelper.setEnabled(true);
    }

    public void loginWithPassword(String email, String password, boolean loginByCode) {
        serverClient.loginWithPassword(email, password, isFingerprintAvailable(), loginByCode);
    }

    public void forgotPassword(String email) {
        serverClient.forgotPassword(email);
    }

    public void retryRequest() {
        serverClient.retryRequest();
    }

    public void checkUserHasPassword(String email, String phone) {
        serverClient.checkUserHasPassword(email, phone);
    }

    /**
     * Clears the stored server URL and school, so the next initApp without a deep link returns 3,
     * and any later deep link counts as a school change.
     */
    public void logout() {
        GeofenceManager mGeofence = new GeofenceManager(activity);
        mGeofence.connectClient();

        preferences.writeTextFile("", AppUtils.getKeyServerUrl(), activity);
        preferences.writeTextFile("", AppUtils.getKeySchool(), activity);
    }


    /**
     * True only when the session type is empty and the loadInfo preference driverWarning is still
     * "0". markDriverWarningShown sets it to "1", so the warning appears once.
     */
    public boolean needsDriverWarning() {
        return (SessionManager.getInstance().getType().equals("")
            && preferences.getPreference(activity, "loadInfo", "driverWarning", "0").equals("0"));
    }

    public void markDriverWarningShown() {
        preferences.savePreference(activity, "loadInfo", "driverWarning", "1");
    }

    public boolean isFingerprintAvailable() {
        boolean fingerprintAvailable = false;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            fingerprintAvailable = fingerprintHelper.checkAvailability() > 0;
        }
        return fingerprintAvailable;
    }

    /**
     * When the sensor is available and the user hasn't been asked yet, it starts enrolment. Both
     * success and dismissal open MenuActivity, and dismissal also sends an analytics event and
     * saves the user's fingerprint token. When fingerprint login is already enabled, it only saves
     * the token. Returns true only if startAuthentication reported a positive value.
     */
    public boolean requestFingerprintLogin() {
        boolean activateLock = false;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ((fingerprintHelper.checkAvailability() > 0) && (!fingerprintHelper.isAskedFingerprintLogin())) {
                fingerprintHelper.setCallback(new FingerprintLoginManager.FingerprintLoginCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(activity, MenuActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDismiss() {
                        Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("uiAction")
                                .setAction("Login Add FingerPrint")
                                .setLabel(SessionManager.getInstance().getUser().getUserID())
                                .build());
                        fingerprintHelper.saveToken(SessionManager.getInstance().getUser().getTokenFP(), false);
                        Intent intent = new Intent(activity, MenuActivity.class);
                        activity.startActivity(intent);
                    }
                });
                activateLock = (fingerprintHelper.startAuthentication(activity, "FSFKeyFP") > 0);
            } else if ((fingerprintHelper.checkAvailability() > 0) && (fingerprintHelper.isFingerprintLoginEnabled())) {
                fingerprintHelper.saveToken(SessionManager.getInstance().getUser().getTokenFP(), false);
            }
        }
        return activateLock;
    }

    // Login using fingerprint?
    private void verifyFingerprint() {
        // With fingerprint login enabled, success reports onAuthenticated directly. Dismissal
        // replaces accessToken with the saved token and logs in through loginWithFingerprint.
        // Otherwise, including older API levels, the stored token goes to loginWithToken.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ((fingerprintHelper.checkAvailability() > 0) && (fingerprintHelper.isFingerprintLoginEnabled())) {
                fingerprintHelper.setCallback(new FingerprintLoginManager.FingerprintLoginCallback() {
                    @Override
                    public void onSuccess() {
                        appListener.onAuthenticated();
                    }

                    @Override
                    public void onDismiss() {
                        accessToken = fingerprintHelper.getToken(false);
                        serverClient.loginWithFingerprint(accessToken);
                    }
                });
                fingerprintHelper.startLogin(activity, "FSFKeyFP");
            } else {
                serverClient.loginWithToken(accessToken, isFingerprintAvailable());
            }
        } else {
            serverClient.loginWithToken(accessToken, isFingerprintAvailable());
        }
    }

    private void clearSession() {
        // Empties the stored session id and token, so the next initApp finds no token and returns
        // 2 instead of attempting token login.
        preferences.writeTextFile("", AppUtils.getKeySessionId(), activity);
        preferences.writeTextFile("", AppUtils.getKeyToken(), activity);
    }

    // LoginListener
    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        appListener.onRequestError(errorCode, errorMessage);
    }

    @Override
    public void onForgotPasswordSuccess(int errorCode, String errorMessage) {
        appListener.onForgotPasswordSuccess(errorCode, errorMessage);
    }

    @Override
    public void onLoginSuccess(int errorCode, String errorMessage) {
        // Every non-zero code clears the stored session. Only 0 fills default texts, stores the
        // new token for the next initApp and saves the login data through GeofenceManager. The
        // listener hears the result in every case.
        if(errorCode == -2) {
            clearSession();
        } else if(errorCode == AppUtils.getCodeNotAuthorized()) {
            clearSession();
        } else if(errorCode == -95) {
            clearSession();
        } else if(errorCode == 0) {
            SessionManager.getInstance().getUser().getTexts().checkEmptyText(activity);
            preferences.writeTextFile(SessionManager.getInstance().getUser().getToken(), AppUtils.getKeyToken(), activity);
            GeofenceManager mGeofence = new GeofenceManager(activity.getBaseContext());
            mGeofence.saveLoginData(SessionManager.getInstance().getUser());
        } else {
            // any other login error clears the stored session
            clearSession();
        }
        appListener.onLoginResult(errorCode, errorMessage);
    }

    @Override
    public void onUserHasPasswordSuccess(int errorCode, String errorMessage) {
        appListener.onUserHasPasswordSuccess(errorCode, errorMessage);
    }

    @Override
    public void onUserHasPasswordError(int errorCode, String errorMessage) {
        appListener.onUserHasPasswordError(errorCode, errorMessage);
    }

    public interface StartupListener {
        void onAuthenticated();

        void onRequestError(int errorCode, String errorMessage);

        void onForgotPasswordSuccess(int errorCode, String errorMessage);

        void onLoginResult(int errorCode, String errorMessage);

        void onUserHasPasswordSuccess(int errorCode, String errorMessage);

        void onUserHasPasswordError(int errorCode, String errorMessage);
    }
}
