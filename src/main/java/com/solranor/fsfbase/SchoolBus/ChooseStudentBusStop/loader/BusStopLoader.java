/*
 * Talks to the school-bus server for the bus-stop choice screen. loadBuslines fetches the bus
 * lines and their stops for the going or the return trip. sendBuslinesChoice posts the stops
 * chosen for a list of students. Both build a VolleyRequester authorised with the current session
 * user's token, post paired key and value lists to a path under the base URL, and report back
 * through the one Listener given to setListener. Results reach only a listener registered before
 * the response arrives; the session-expired case is handled without it, by finishing the activity.
 */
package com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.loader;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.beans.SchoolBus.BuslineStops;
import com.solranor.fsfbase.beans.SchoolBus.GetSchoolBuslines;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopLoader {
    private Activity activity;
    /**
     * Receives every result but may stay null, so each callback checks it before use.
     */
    private Listener listener;

    public BusStopLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * isReturn picks which trip's lines are requested and is sent as the string "1" or "0".
     */
    public void loadBuslines(boolean isReturn) {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();

        // The two lists are paired by index: values gets the flag and keys gets its name.
        // sendBuslinesChoice fills them in the same order.
        if (isReturn) {
            values.add("1");
        } else {
            values.add("0");
        }
        keys.add("isReturnBuslines");

        String url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/guardianSB/getSchoolBuslines";

        VolleyRequester requester = new VolleyRequester(activity);
        // Assumes a logged-in user: if getUser() returned null this would throw before any request
        // is built.
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String result) {
                Log.v(AppUtils.getLogTag(), "Log Connection Success ");
                // The lines response is parsed with a PostProcessingEnabler type adapter factory
                // registered, unlike the plain Gson used for the reply to sendBuslinesChoice.
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
                GetSchoolBuslines info = gson.fromJson(result, GetSchoolBuslines.class);
                Log.v(AppUtils.getLogTag(), info.getInfoReturn().getReturnID() + " " + info.getInfoReturn().getReturnDescr());

                // Return ID 1 means success, and the stops list from info.getInfo() is handed to
                // the listener.
                if (info.getInfoReturn().getReturnID() == 1) {
                    if (listener != null) listener.onBusStopsLoaded(info.getInfo().getBusStop());

                } else if (info.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
                    // Session expiry is not reported to the listener: the shared SessionManager
                    // flag is set and the hosting activity is closed instead.
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();

                } else {
                    // Any other return ID becomes a generic error with the fixed status -99, so
                    // the listener can tell it apart from the network path's status codes.
                    if (listener != null) listener.onError("Unknown error", -99);
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                Log.v(AppUtils.getLogTag(), "Log Connection Error Code = " + statusCode + " - " + error.getLocalizedMessage());
                // Network failures reach the same onError callback as server-side failures, with
                // Volley's message and status code.
                if (listener != null) listener.onError(error.getMessage(), statusCode);
            }
        });
        requester.post(url, values, keys);
    }

    public void sendBuslinesChoice(ArrayList<String[]> studentsChosen, int buslineID, int buslineReturnID) {

        JSONArray studentArray = new JSONArray();

        // Every array must hold at least four entries, because index 3 is sent as idFSF, and every
        // student gets the same going and return stop IDs. For one student with id X and IDs 10
        // and 20, the body is
        // {"students":[{"idFSF":"X","buslineStopIDGoing":10,"buslineStopIDReturn":20}]}.
        for (String[] studentData : studentsChosen) {
            JSONObject studObj = new JSONObject();
            try {
                studObj.put("idFSF", studentData[3]);
                studObj.put("buslineStopIDGoing", buslineID);
                studObj.put("buslineStopIDReturn", buslineReturnID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException is only printed, and the possibly partial object is still added to
            // the array.
            studentArray.put(studObj);
        }

        JSONObject infoObj = new JSONObject();
        try {
            infoObj.put("students", studentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();
        Log.v(AppUtils.getLogTag(), "Send Info =" + infoObj.toString());
        // The whole JSON document travels as a single value under the key infoData.
        values.add(infoObj.toString());
        keys.add("infoData");
        String url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/guardianSB/setBuslinesChoosed";

        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String result) {
                Log.i(AppUtils.getLogTag(), result);
                Gson gson = new Gson();
                GetDefaultJSON info = gson.fromJson(result, GetDefaultJSON.class);
                // The return ID is forwarded without interpretation; this path has no
                // session-expired branch, so the listener sees whatever code the server sent.
                if (listener != null) listener.onSendSuccess(info.getInfoReturn().getReturnID());
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                Log.v(AppUtils.getLogTag(), "Log Connection Error Code = " + statusCode + " - " + error.getLocalizedMessage());
                if (listener != null) listener.onSendError(error.getMessage(), statusCode);
            }
        });
        requester.post(url, values, keys);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Load results arrive through onBusStopsLoaded or onError, and send results through
     * onSendSuccess or onSendError.
     */
    public interface Listener {
        void onBusStopsLoaded(ArrayList<BuslineStops> result);

        void onError(String message, int statusCode);

        void onSendSuccess(int returnID);

        void onSendError(String message, int statusCode);
    }
}
