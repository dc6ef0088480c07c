/*
 * Sends login, password-recovery and password-existence requests to the server as form posts and
 * reports the outcomes through one LoginListener. The login and forgot-password entry points build
 * parallel value and name lists, set forgotPasswordMode and call sendRequest. sendRequest stores
 * the lists and path for retryRequest and picks the response handler from the flag as it stood at
 * send time. Successful responses are saved to SessionManager, and a login response can also start
 * an ErrorLogSender upload; request errors clear the session. setListener must be called first,
 * because every callback uses the listener directly.
 */
package com.solranor.fsfbase.auth;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.beans.GetForgetPasswordJson;
import com.solranor.fsfbase.beans.GetLoginJson;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.beans.UserHasPassword;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;
import java.util.Locale;

public class LoginService {

    private Context context;
    /**
     * Used without a null check by every success and error path, so it must be set before any
     * request completes.
     */
    private LoginListener listener;
    /**
     * Each entry point sets this just before sendRequest, which reads it when the request is sent.
     * It therefore reflects the most recent call, and retryRequest reuses whatever value it holds.
     */
    private boolean forgotPasswordMode;

    /**
     * The last request sent through sendRequest, kept for retryRequest; entry i of paramNames
     * names entry i of params. Before any request these are empty and endpoint is "", so
     * retryRequest would post no parameters to the bare base URL.
     */
    ArrayList<String> params = new ArrayList<>();
    ArrayList<String> paramNames = new ArrayList<>();
    String endpoint = "";

    public LoginService(Context context) {
        this.context = context;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * The local lists shadow the fields; sendRequest then makes them the stored retry state.
     */
    public void forgotPassword(String email) {

        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        params.add(email);
        paramNames.add("email");

        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("uiAction")
                .setAction("Login")
                .setLabel("Esqueceu Senha").build());

        // Must be set before sendRequest, which captures it so the response goes to
        // handleForgotPasswordResponse.
        this.forgotPasswordMode = true;
        sendRequest(params,paramNames , "v1/user/forgetPassword");
    }

    /**
     * tpTokenFP is "2" when the fingerprint is available and "0" otherwise, while
     * loginWithFingerprint always sends "1". For example, loginWithToken(t, true) posts
     * tokenLogin=t, tpTokenFP=2, gcm, locale and deviceType=0.
     */
    public void loginWithToken(String token, boolean hasFingerPrint) {

        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        params.add(token);
        paramNames.add("tokenLogin");

        if (hasFingerPrint){
            params.add("2");
        } else {
            params.add("0");
        }


        // Each name is added after its value but before the next value, so the two lists stay
        // aligned by index.
        paramNames.add("tpTokenFP");
        params.add(SessionManager.getInstance().getGcmToken());
        Log.v(AppUtils.getLogTag(), "TOKEN = " + SessionManager.getInstance().getGcmToken());
        paramNames.add("gcm");
        // Locale.toString yields forms such as "en_US".
        params.add(Locale.getDefault().toString());
        paramNames.add("locale");

        params.add("0");
        paramNames.add("deviceType");

        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("uiAction")
                .setAction("Login")
                .setLabel("Token").build());


        this.forgotPasswordMode = false;
        sendRequest(params,paramNames , "v1/user/login");
    }

    /**
     * Sends the same fields as loginWithToken, with tpTokenFP fixed at "1".
     */
    public void loginWithFingerprint(String token) {
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        params.add(token);
        paramNames.add("tokenLogin");

        params.add("1");
        paramNames.add("tpTokenFP");
        params.add(SessionManager.getInstance().getGcmToken());
        Log.v(AppUtils.getLogTag(), "TOKEN = " + SessionManager.getInstance().getGcmToken());
        paramNames.add("gcm");
        params.add(Locale.getDefault().toString());
        paramNames.add("locale");
        params.add("0");
        paramNames.add("deviceType");

        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("uiAction")
                .setAction("Login")
                .setLabel("Token FingerPrint").build());

        this.forgotPasswordMode = false;
        sendRequest(params,paramNames , "v1/user/login");
    }

    /**
     * Also sends loginByCode as "1" or "0". Here gcm comes before tpTokenFP, unlike in the token
     * logins; each value still sits at the same index as its name.
     */
    public void loginWithPassword(String email, String password, boolean hasFingerPrint, boolean loginByCode) {

        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        params.add(email);
        paramNames.add("email");
        params.add(password);
        paramNames.add("password");
        params.add(SessionManager.getInstance().getGcmToken());
        Log.v(AppUtils.getLogTag(), "TOKEN = " + SessionManager.getInstance().getGcmToken());
        paramNames.add("gcm");

        if (hasFingerPrint){
            params.add("2");
        } else {
            params.add("0");
        }

        paramNames.add("tpTokenFP");
        params.add(Locale.getDefault().toString());
        paramNames.add("locale");

        params.add("0");
        paramNames.add("deviceType");

        if (loginByCode) {
            params.add("1");
        } else {
            params.add("0");
        }

        paramNames.add("loginByCode");

        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("uiAction")
                .setAction("Login")
                .setLabel("Senha").build());

        this.forgotPasswordMode = false;
        sendRequest(params,paramNames , "v1/user/login");
    }

    // Resends the last request with the same parameters and endpoint.
    public void retryRequest() {
        sendRequest(params, paramNames, endpoint);
    }

    /**
     * Sends the email when it is not empty, and the phone otherwise, so ("", "12345") posts
     * phone=12345. email must not be null because equals is called on it. This request does not go
     * through sendRequest, so it does not change the retry state or forgotPasswordMode.
     */
    public void checkUserHasPassword(String email, String phone) {
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        if (!email.equals("")) {
            params.add(email);
            paramNames.add("email");

            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("uiAction")
                    .setAction("UserHasPassword")
                    .setLabel("email").build());
        } else {
            params.add(phone);
            paramNames.add("phone");

            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("uiAction")
                    .setAction("UserHasPassword")
                    .setLabel("Phone").build());
        }

        String url = ServerUrl.getBaseUrl(context) + "v1/user/userHasPassword";
        Log.v(AppUtils.getLogTag(), "URL = " + url);

        VolleyRequester volley = new VolleyRequester(context);

        volley.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String result) {
                // Parsed with a plain Gson into UserHasPassword, and nothing is saved to the
                // session on success.
                UserHasPassword response = new Gson().fromJson(result, UserHasPassword.class);
                listener.onUserHasPasswordSuccess(response.getInfoReturn().getReturnID(),
                        response.getInfoReturn().getReturnDescr());
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // The session is cleared on error here too, even though this request does not log
                // in.
                SessionManager.getInstance().clearSession();
                listener.onUserHasPasswordError(statusCode, error.getMessage());
            }
        });

        volley.post(url, params, paramNames);
    }

    //**************************** handlers **************************//
    private void handleForgotPasswordResponse(String json) {
        // The whole parsed response object is what gets saved to the session, not user data taken
        // from it.
        GetForgetPasswordJson response = new Gson().fromJson(json, GetForgetPasswordJson.class);
        Log.v(AppUtils.getLogTag(), response.getInfoReturn().getReturnID() + " " + response.getInfoReturn().getReturnDescr());

        SessionManager.getInstance().saveSession(response);

        listener.onForgotPasswordSuccess(response.getInfoReturn().getReturnID(), response.getInfoReturn().getReturnDescr());
    }

    private void handleLoginResponse(String json) {
        // PostProcessingEnabler is registered only for login responses; the other responses use a
        // plain Gson.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();

        GetLoginJson response = gson.fromJson(json, GetLoginJson.class);
        Log.v(AppUtils.getLogTag(), response.getInfoReturn().getReturnID() + " " + response.getInfoReturn().getReturnDescr());

        if (response.getUserBeans() != null) {
            // Gson fills fields by reflection without calling setters, so passing the value back
            // through setWaitingArea applies that setter to the parsed value.
            response.getUserBeans().setWaitingArea(response.getUserBeans().getWaitingArea());
        }

        // saveSession is called even when the response carries no user beans, which passes null.
        SessionManager.getInstance().saveSession(response.getUserBeans());
        // The server can request a log upload by setting sendLogs to 1. It starts after
        // saveSession, and ErrorLogSender.send reads its auth token from SessionManager's user. No
        // listener is attached, so its result is not reported.
        if (response.getUserBeans() != null && response.getUserBeans().getSendLogs() == 1) {
            new ErrorLogSender(context).send();
        }

        // onLoginSuccess fires whatever the return ID is, so the listener has to tell accepted
        // logins from rejected ones by the code.
        listener.onLoginSuccess(response.getInfoReturn().getReturnID(), response.getInfoReturn().getReturnDescr());
    }

    /**
     * The parameters are stored as retry state before the post, so a retry after a failure resends
     * this exact request.
     */
    private void sendRequest(ArrayList<String> params, ArrayList<String> paramNames , String path) {
        this.params = params;
        this.paramNames = paramNames;
        this.endpoint = path;

        String url = ServerUrl.getBaseUrl(context) + path;
        Log.v(AppUtils.getLogTag(), "URL = "+url);
        // A final snapshot, so a later call that changes the field cannot reroute the response to
        // this request.
        final boolean forgotPassword = forgotPasswordMode;

        VolleyRequester volley = new VolleyRequester(context);

        volley.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String result) {
                // Routing depends on the flag's value when the request was sent.
                if (forgotPassword) {
                    handleForgotPasswordResponse(result);
                } else {
                    handleLoginResponse(result);
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // A failed login or recovery request clears the session before the status code and
                // message are reported.
                SessionManager.getInstance().clearSession();
                listener.onRequestError(statusCode, error.getMessage());
            }
        });

        volley.post(url, params, paramNames);
    }

    /**
     * onRequestError serves both login and forgot-password requests, while checkUserHasPassword
     * reports through its own pair of methods.
     */
    public interface LoginListener {
        void onForgotPasswordSuccess(int returnCode, String returnMessage);
        void onLoginSuccess(int returnCode, String returnMessage);
        void onUserHasPasswordSuccess(int returnCode, String returnMessage);
        void onUserHasPasswordError(int returnCode, String returnMessage);
        void onRequestError(int errorCode, String errorMessage);
    }
}
