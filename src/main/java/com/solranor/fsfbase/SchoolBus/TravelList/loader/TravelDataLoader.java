/*
 * Connects the travel list to the server. loadTravels posts a request with the session token and
 * parses the reply with a post-processing type adapter factory. On return ID 1 it saves the
 * travels to the session and passes them to onTravelsLoaded. On the session-expired code it flags
 * the session and closes the activity. On other codes or connection failures it passes a message
 * and a code to onLoadError. setCallback must run before either public method, because both use
 * the callback without a null check.
 */
package com.solranor.fsfbase.SchoolBus.TravelList.loader;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.SchoolBus.StudentsStops.network.StudentStopsLoader;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.beans.SchoolBus.GetTravelsJson;
import com.solranor.fsfbase.beans.SchoolBus.TravelBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;

/**
 * Loads the guardian's travels, keeps them in the session where the travel map reads them, and
 * places calls to a travel's driver.
 */
public class TravelDataLoader {

    private TravelDataCallback callback;

    public void setCallback(TravelDataCallback callback) {
        this.callback = callback;
    }

    public void loadTravels(final Activity activity) {
        String urlRequest = ServerUrl.getServerUrl(activity) + "v1/guardianSB/getTravels";
        VolleyRequester volleyRequester = new VolleyRequester(activity);
        volleyRequester.setAuthToken(SessionManager.getInstance().getUser().getToken());

        volleyRequester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                // The factory fills the travels' time-zone fields as Gson reads them.
                GetTravelsJson getTravelsJson = new GsonBuilder()
                        .registerTypeAdapterFactory(new PostProcessingEnabler())
                        .create().fromJson(response, GetTravelsJson.class);
                int returnID = getTravelsJson.getInfoReturn().getReturnID();
                if (returnID == 1) {
                    // The travels are saved to the session before the callback runs, so whatever
                    // the callback opens can already read them there.
                    SessionManager.getInstance().setTravels(getTravelsJson.getInfo().getTravels());
                    callback.onTravelsLoaded(getTravelsJson.getInfo().getTravels());
                } else if (returnID == AppUtils.getSessionExpiredCode()) {
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    // For a server-side failure the code passed on is the return ID and the
                    // message is the server's description. onError below uses the same callback
                    // for connection failures.
                    callback.onLoadError(getTravelsJson.getInfoReturn().getReturnDescr(), returnID);
                }
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                Log.v(AppUtils.getTag(), "Log Connection Error Code = " + errorCode);
                // For a connection failure the code is the requester's error code and the message
                // comes from the VolleyError.
                callback.onLoadError(error.getMessage(), errorCode);
            }
        });
        volleyRequester.post(urlRequest, new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * Returns false and places no call while CALL_PHONE is not granted; the permission is then
     * requested with requestCode by the callback, which gets the result.
     */
    public boolean callDriver(Activity activity, int requestCode, String phone) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            callback.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            return false;
        }
        // Once the permission is granted, dialing is left to StudentStopsLoader, and its boolean
        // result is returned unchanged.
        return new StudentStopsLoader().callPhone(activity, requestCode, phone);
    }

    /**
     * loadTravels calls onLoadError and onTravelsLoaded; callDriver calls requestPermissions.
     */
    public interface TravelDataCallback {
        void onLoadError(String message, int code);

        void onTravelsLoaded(ArrayList<TravelBeans> travels);

        /** A fragment's own permission request, whose result comes back to it. */
        void requestPermissions(String[] permissions, int requestCode);
    }
}
