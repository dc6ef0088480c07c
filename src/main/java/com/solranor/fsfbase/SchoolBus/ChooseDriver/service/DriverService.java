/*
 * Handles the choose-driver screen's server calls, and starts phone and email intents for a
 * driver. Each request builds key and value lists and posts them through a VolleyRequester that
 * carries the current user's token. The JSON reply is parsed with Gson and the outcome goes to the
 * one DriverListener set with setListener. Replies reach callers only through that listener; if
 * none is set when a reply arrives, the reply is logged and dropped. callDriver and sendEmail use
 * the Activity passed to them, not the stored one.
 */
package com.solranor.fsfbase.SchoolBus.ChooseDriver.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsfbase.beans.SchoolBus.GetAvailableDrivers;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverService {

    private Activity activity;
    /**
     * Single receiver for all four outcomes; it may be null, in which case every callback below is
     * skipped.
     */
    private DriverListener listener;

    /**
     * The activity supplies the base context that ServerUrl turns into the server address, and is
     * the context given to each VolleyRequester.
     */
    public DriverService(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DriverListener listener) {
        this.listener = listener;
    }

    // ── Load Available Drivers ───────────────────────────
    public void loadAvailableDrivers(String studentIds) {
        // The two lists are filled in step. values gets the value and keys gets the field name
        // at the same index, so every add to one needs its partner added to the other in the same
        // order.
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        Log.v(AppUtils.getLogTag(), "Send Info =" + studentIds);
        // studentIds is sent unchanged as one value under studentID, so if several ids are meant,
        // the caller must join them first.
        values.add(studentIds);
        keys.add("studentID");

        String url = ServerUrl.getBaseUrl(activity.getBaseContext())
                + "v1/guardianSB/getAvailableDrivers";

        VolleyRequester requester = new VolleyRequester(activity);
        // Every request carries the token of the user SessionManager currently holds, so a user
        // must be logged in before this runs.
        requester.setAuthToken(SessionManager.getInstance().getCurrentUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(String response) {
                Log.v(AppUtils.getLogTag(), "Log Connection Success ");
                Log.i(AppUtils.getLogTag(), response);
                Gson gson = new Gson();
                // The whole reply is mapped onto GetAvailableDrivers, and only the driver list
                // inside its info part goes to the listener.
                GetAvailableDrivers driversResponse = gson.fromJson(response,
                        GetAvailableDrivers.class);
                if (listener != null)
                    listener.onDriversLoaded(driversResponse.getInfo().getDrivers());
            }

            @Override
            public void onError(int code, VolleyError error) {
                Log.v(AppUtils.getLogTag(), "Log Connection Error Code = " + code + " - "
                        + error.getLocalizedMessage());
                // The listener gets error.getMessage() while the log shows the localized message;
                // code is forwarded unchanged as statusCode.
                if (listener != null)
                    listener.onDriversFailed(error.getMessage(), code);
            }
        });
        requester.post(url, values, keys);

    }

    // ── Add Travel Students ───────────────────────────
    public void addTravelStudents(ArrayList<String[]> chosenStudents) {
        // Builds one object per chosen student holding only idFSF, taken from index 3 of that
        // student's array; the other indexes are not used here. An empty list yields an empty
        // array.
        JSONArray jReturn = new JSONArray();
        for (String[] student : chosenStudents) {
            JSONObject jStudentReturn = new JSONObject();
            try {
                jStudentReturn.put("idFSF", student[3]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jReturn.put(jStudentReturn);
        }


        // Wraps the array so the payload reads {"students":[{"idFSF":...}, ...]}.
        JSONObject jInfoReturn = new JSONObject();
        try {
            jInfoReturn.put("students", jReturn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        Log.v(AppUtils.getLogTag(), "Send Info =" + jInfoReturn.toString());
        values.add(jInfoReturn.toString());
        keys.add("infoData");
        // driverID is always sent as the fixed string -1 from this method; no driver id is taken
        // as input.
        values.add("-1"); // driverID
        keys.add("driverID");

        String url = ServerUrl.getBaseUrl(activity.getBaseContext())
                + "v1/guardianSB/addTravelStudentInfo";

        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getCurrentUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String response) {
                Log.v(AppUtils.getLogTag(), "Log Connection Success ");
                Log.i(AppUtils.getLogTag(), response);
                Gson gson = new Gson();
                // Only the returnID inside the reply's return info reaches the listener, which
                // decides what that id means.
                GetDefaultJSON returnResponse = gson.fromJson(response, GetDefaultJSON.class);
                if (listener != null)
                    listener.onTravelInfoSaved(returnResponse.getInfoReturn().getReturnID());
            }

            @Override
            public void onError(int code, VolleyError error) {
                Log.v(AppUtils.getLogTag(), "Log Connection Error Code = "
                        + code + " - " + error.getLocalizedMessage());
                if (listener != null)
                    listener.onTravelInfoFailed(error.getMessage(), code);
            }
        });
        requester.post(url, values, keys);

    }

    // ── Driver Actions ────────────────────────────────────
    public boolean callDriver(Activity activity, int requestCode, String phone) {
        // Without CALL_PHONE the method requests it and returns false; the answer arrives in the
        // activity's permission callback under requestCode, and the caller must call again once it
        // is granted. With the permission, ACTION_CALL dials at once and true is returned.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            activity.startActivity(intent);
            return true;
        }
    }

    public void sendEmail(Activity activity, String email) {
        // Subject and body are left empty; ACTION_SENDTO with a mailto URI limits the chooser to
        // apps that handle email addresses.
        String uriText = "mailto:" + email
                + "?subject=" + "" + "&body=" + "";
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        activity.startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    // ── Interface ─────────────────────────────────────────
    public interface DriverListener {
        /**
         * Each request reports through its own pair: onDriversLoaded or onDriversFailed for
         * loadAvailableDrivers, and onTravelInfoSaved or onTravelInfoFailed for addTravelStudents.
         */
        void onDriversLoaded(ArrayList<DriverBeans> drivers);
        void onDriversFailed(String message, int statusCode);
        void onTravelInfoSaved(int returnID);
        void onTravelInfoFailed(String message, int statusCode);
    }
}
