/*
 * Sends scanned QR code text to the server route "v1/qrCode/readQrCode" as a POST built from
 * parallel key and value lists. The outcome goes to a ReadCallback, which must be set before
 * readQrCode is called. Besides the text, the request carries a status derived from the session
 * location and the user's waiting areas, the coordinates and the guardian id, and it is authorised
 * with the session user's token. A parsed server returnID goes to onReadResult; an unparseable
 * response or a Volley error goes to onConnectionError.
 */
package com.solranor.fsfbase.QrcodeReader.service;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.WaitingAreaBeans;
import com.solranor.fsfbase.geofence.GeofenceManager;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.GeofenceChecker;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class QrcodeReadService {

    /**
     * onStart fires when the request begins, onReadResult carries the server's returnID, and
     * onConnectionError carries a Volley error code or -99 for a response that could not be
     * parsed.
     */
    public static interface ReadCallback{
        void onConnectionError(int errorCode, String message) ;
        void onReadResult(int result, String message);
        void onStart();
    }

    private Activity activity;
    /**
     * Null until setCallback is called; every listener method below dereferences it.
     */
    private ReadCallback callback;

    public QrcodeReadService(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ReadCallback callback) {
        this.callback = callback;
    }

    /**
     * values holds the values and keys the matching keys at the same index, so both lists
     * must always grow in pairs. For example, index 0 is "token" paired with the scanned message.
     */
    public void readQrCode(String message){
        final String  rota = "v1/qrCode/readQrCode";
        final String url = ServerUrl.getBaseUrl(activity.getBaseContext()) + rota;

        //Configurar vetor com as informações a serem enviadas ao servidor
        final ArrayList<String> values = new ArrayList<>();
        ArrayList<String>       keys  = new ArrayList<>();

        values.add(message);
        keys.add("token");

        // status == 1 (proximo)
        Location location = SessionManager.getInstance().getLocation();
        if (location!= null) {
            // Status is 1 when the point lies inside any waiting area and 2 otherwise; with no
            // known location, the status and both coordinates are sent as "0".
            if (checkWaitingArea(location.getLatitude(), location.getLongitude()) == 1) {
                values.add("1");
                keys.add("status");
            } else {
                values.add("2");
                keys.add("status");
            }
            // Coordinates are sent in Double's string form, so -23.55 becomes "-23.55".
            values.add(location.getLatitude() + "");
            keys.add("latitude");

            values.add(location.getLongitude() + "");
            keys.add("longitude");
        }else{
            values.add("0"); // sem localizacao: status 0
            keys.add("status");

            values.add("0");
            keys.add("latitude");

            values.add("0");
            keys.add("longitude");
        }
        // getUser() is called without a null check, so a session user must already exist when a
        // scan is sent.
        values.add(SessionManager.getInstance().getUser().getGuardianID());
        keys.add("guardian_id");

        VolleyRequester volleyRequester = new VolleyRequester(activity);
        volleyRequester.setAuthToken(SessionManager.getInstance().getUser().getToken());

        volleyRequester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(),"Connection Start!");
                callback.onStart();
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(),response);
                try {
                    // Any exception here, including a null from getInfoReturn() for an unexpected
                    // body, is reported as -99 with the unknown-error text instead of as a read
                    // result.
                    GetDefaultJSON check = new Gson().fromJson(response, GetDefaultJSON.class);
                    callback.onReadResult(check.getInfoReturn().getReturnID(),"");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onConnectionError(-99, activity.getString(R.string.tv_erro_desconhecido));
                }
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                // The switch only logs. Every code, including codes not listed, is forwarded
                // unchanged with an empty message.
                switch (errorCode) {
                    case -1:
                        Log.d(AppUtils.getLogTag(), "VolleyConnection TimeoutError");
                        break;
                    case -2:
                        Log.d(AppUtils.getLogTag(), "VolleyConnection NoConnectionError");
                        break;
                    case -3:
                        Log.d(AppUtils.getLogTag(), "VolleyConnection AuthFailureError");
                        break;
                    case -4:
                        Log.d(AppUtils.getLogTag(), "VolleyConnection ServerError");
                        break;
                    case -5:
                        Log.d(AppUtils.getLogTag(), "VolleyConnection ParseError");
                        break;
                }
                callback.onConnectionError(errorCode,"");
            }
        });
        volleyRequester.post(url,values,keys);
    }

    /**
     * Returns 1 if the point lies inside at least one of the session user's waiting areas, and 0
     * otherwise, including when the list is empty. An area whose coordinates fail to parse is
     * logged and skipped. The loop does not stop at a match, so with a bad first area and a
     * matching second one the result is still 1.
     */
    private int checkWaitingArea(double lat, double longi){
        int result  = 0;
        GeofenceManager geofenceManager = new GeofenceManager(activity.getApplicationContext());
        GeofenceChecker geofenceChecker = new GeofenceChecker();
        // checa se a localização está dentro de alguma das unidades
        for (int i = 0; i < SessionManager.getInstance().getUser().getWaitingArea().size(); i++) {
            try {
                WaitingAreaBeans waitingArea = SessionManager.getInstance().getUser().getWaitingArea().get(i);
                if(geofenceChecker.isInsideGeofence(lat,longi,Double.parseDouble(waitingArea.getLatitude()),Double.parseDouble(waitingArea.getLongitude()),waitingArea.getDistance(),waitingArea.getName(),geofenceManager)){
                    result = 1;

                }
            }catch (Exception e){
                Log.i(AppUtils.getLogTag(),"Erro com latitude ou longitude da unidade");
            }
        }
        return result;
    }
}
