/*
 * Turns addresses into coordinates and back with the Android Geocoder, asks for fine location
 * permission before showing the user's position on a map, and posts the students' bus stops and
 * their driver to the server. sendStudentInfo builds one JSON payload from the student rows and
 * the two optional stops. It picks an endpoint by whether an existing driver ID was given, and
 * sends the form with the session token through VolleyRequester. The reply goes to whichever
 * UploadCallback was set through setCallback when it arrives, so the callback should be set before
 * sending.
 */
package com.solranor.fsfbase.SchoolBus.SetBusStop.Model;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.SchoolBus.BusStop;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopUploader {

    /**
     * Used as the Context for the Geocoder, the permission check, the server base URL and the
     * Volley request.
     */
    private Activity activity;
    /**
     * Read only when the server answers, not when the request is sent; while null, both results
     * are dropped after logging.
     */
    private  UploadCallback listener;

    public BusStopUploader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the Geocoder for up to 5 matches for free-text address, returning null on any exception
     * such as a missing network or backend.
     */
    public List<Address> geocodeAddress(String address) {
        Geocoder coder = new Geocoder(activity);
        List<Address> addresses = null;

        try {
            addresses = coder.getFromLocationName(address, 5);
        } catch (Exception ex) {
            Log.v(AppUtils.getLogTag(), "Error Getting Address =" + ex.toString());
            return null;
        }

        if (addresses == null) {
            return null;
        }

        return addresses;
    }

    /**
     * Asks for up to 5 addresses near the given coordinates; any exception from the Geocoder is
     * logged and turned into null.
     */
    public List<Address> reverseGeocode(double lat, double lon) {
        Geocoder coder = new Geocoder(activity);
        List<Address> addresses = null;

        try {
            addresses = coder.getFromLocation(lat, lon, 5);
        } catch (Exception ex) {
            Log.v(AppUtils.getLogTag(), "Error Getting Address =" + ex.toString());
            return null;
        }

        if (addresses == null) {
            return null;
        }

        return addresses;
    }

    // Check if we already have the permission.  Else,  ask user to manage location.
    public boolean enableMyLocation(int permissionCode, GoogleMap map) {
        // Returns false while the request is pending. The answer arrives in the activity's
        // onRequestPermissionsResult under permissionCode, so the caller has to retry from there.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION },
                    permissionCode);
            return false;
        }

        // Access to the location has been granted to the app.
        map.setMyLocationEnabled(true);
        return true;
    }


    /**
     * Each studentsInfo row must hold at least four strings, because index 3 is sent as idFSF.
     * Every student gets the same going and return stops, and a null stop just leaves its key out.
     * A driverExistingID of -1 means a new driver, whose details are read from driverInfo.
     * Example: two rows and only busStopGoing give
     * {"students":[{"idFSF":a,"stopGoing":{...}},{"idFSF":b,"stopGoing":{...}}]}.
     */
    public void sendStudentInfo(ArrayList<String[]> studentsInfo, int driverExistingID, DriverBeans driverInfo,
                                BusStop busStopGoing, BusStop busStopReturn){

        JSONObject jobg , jobr;
        JSONArray jarrInfo = new JSONArray();
        JSONObject jobInfo;

        for (String[] currentStdInfo : studentsInfo){
            jobInfo = new JSONObject();
            try {
                jobInfo.put("idFSF", currentStdInfo[3]);

                if(busStopGoing != null) {
                    jobg = new JSONObject();
                    jobg.put("name", busStopGoing.getName());
                    jobg.put("address", busStopGoing.getAddress());
                    jobg.put("latitude", busStopGoing.getLatitude());
                    jobg.put("longitude", busStopGoing.getLongitude());
                    jobInfo.put("stopGoing", jobg);
                }

                if(busStopReturn != null) {
                    jobr = new JSONObject();
                    jobr.put("name", busStopReturn.getName());
                    jobr.put("address", busStopReturn.getAddress());
                    jobr.put("latitude", busStopReturn.getLatitude());
                    jobr.put("longitude", busStopReturn.getLongitude());
                    jobInfo.put("stopReturn",jobr );
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jarrInfo.put(jobInfo);
        }

        JSONObject jobInfoData = new JSONObject();
        try {
            jobInfoData.put("students", jarrInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // fields and data are parallel lists: the name at index i goes with the value at index i,
        // so every add must be paired in the same order.
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        Log.v(AppUtils.getLogTag(),"Send Info ="+jobInfoData.toString());

        data.add(jobInfoData.toString());
        fields.add("infoData");
        String url_driver = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/guardianSB/addDriver"; //URL to register new driver

        // With an existing driver, only infoData and driverID are posted, and they go to the
        // travel-info endpoint instead of addDriver.
        if(driverExistingID != -1 ){ //If driver was selected
            data.add(driverExistingID +"");
            fields.add("driverID");
            url_driver = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/guardianSB/addTravelStudentInfo"; //URL to register select driver

        } else { //If user typed a new driver
            data.add(driverInfo.getName());
            fields.add("name");
            data.add(driverInfo.getEmail());
            fields.add("email");
            data.add(driverInfo.getPhone());
            fields.add("phone");
            data.add(driverInfo.getCarModel());
            fields.add("carModel");
            data.add(driverInfo.getCarColor());
            fields.add("carColor");
            data.add(driverInfo.getCarPlate());
            fields.add("carPlate");
            // The new-driver form always sends temporary as "0".
            data.add("0"); fields.add("temporary");

        }

        VolleyRequester vReq = new VolleyRequester(activity);
        // The request carries the token of the user held by the SessionManager singleton.
        vReq.setAuthToken(SessionManager.getInstance().getUser().getToken());
        vReq.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override public void onStart() {}

            @Override
            public void onSuccess(String response) {
                Log.v(AppUtils.getLogTag(), "Log Connection Success ");
                Log.i(AppUtils.getLogTag(), response);

                Gson gson = new Gson();
                // The response is parsed with Gson, and the ID inside infoReturn is what the
                // callback receives.
                GetDefaultJSON resultData = gson.fromJson(response, GetDefaultJSON.class);

                if(listener != null){
                    listener.onSuccess(resultData.getInfoReturn().getReturnID());
                }
            }

            @Override
            public void onError(int errorCode, VolleyError errorCause) {
                Log.v(AppUtils.getLogTag(), "Log Connection Error Code = " + errorCode + " - " + errorCause.getLocalizedMessage());

                if(listener != null){
                    listener.onError(errorCause.getMessage(), errorCode);
                }
            }
        });
        vReq.post(url_driver, data, fields);

    }

    public void setCallback(UploadCallback listener){
        this.listener = listener;
    }

    /**
     * Gets either the server's return ID or the error message with its Volley error code, never
     * both for one request.
     */
    public interface UploadCallback  {
        void onSuccess(int returnID);
        void onError(String cause, int errorCode);
    }
}
