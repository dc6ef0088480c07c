/*
 * Sends the change-user-info request and reports the outcome to one Listener. changePassword
 * builds the endpoint from the server base URL and packs the current password, new password and
 * phone as named values. It then adds the session user's token and posts through VolleyRequester.
 * The response is parsed into GetDefaultJSON and its return id goes to onResult; a request failure
 * goes to onError with an empty message.
 */
package com.solranor.fsfbase.ChangePassword.api;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;

public class ChangePasswordApi {
    /**
     * May be null; results and errors are then dropped without notice.
     */
    private Listener listener;
    private Activity activity;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ChangePasswordApi(Activity activity) {
        this.activity = activity;
    }

    public void changePassword(String previousPassword, String newPassword , String phone) {

        String url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/user/changeUserInfo";

        // Values and key names are added in lockstep, so the value at each index belongs with the
        // key at the same index.
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();

        params.add(previousPassword);
        keys.add("previousPassword");

        params.add(newPassword);
        keys.add("newPassword");

        params.add(phone);
        keys.add("phone");

        VolleyRequester volleyRequester = new VolleyRequester(activity);
        volleyRequester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        volleyRequester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                // Gson maps the body onto GetDefaultJSON. Only the return id reaches the listener;
                // the description is only logged.
                GetDefaultJSON defaultJSON = new Gson().fromJson(response, GetDefaultJSON.class);
                Log.v(AppUtils.getLogTag(), defaultJSON.getInfoReturn().getReturnID() + " " + defaultJSON.getInfoReturn().getReturnDescr());
                if (listener != null) {
                    listener.onResult(defaultJSON.getInfoReturn().getReturnID());
                }
            }

            @Override
            public void onError(int code, VolleyError volleyError) {
                if (listener != null) {
                    listener.onError("", code);
                }
            }
        });
        volleyRequester.post(url, params, keys);


    }

    public interface Listener {
        void onResult(int code);

        void onError(String msg, int code);

    }
}
