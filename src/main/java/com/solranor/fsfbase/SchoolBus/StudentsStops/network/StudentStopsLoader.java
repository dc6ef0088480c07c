/*
 * Fetches the signed-in guardian's student stops from the server and hands the parsed list to a
 * registered listener. It also opens the phone dialer and an email chooser for contacting someone.
 * loadStudentStops builds the endpoint from ServerUrl, attaches the session user's token and posts
 * the request. Its callbacks run later and reach the caller only if a listener is set by then. A
 * reply whose returnID is not 1 is delivered as an empty list through onStudentStopsLoaded, not
 * through the error callback.
 */
package com.solranor.fsfbase.SchoolBus.StudentsStops.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.SchoolBus.GetStudentStopsJson;
import com.solranor.fsfbase.beans.SchoolBus.StudentStopsBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.util.ArrayList;

public class StudentStopsLoader {

    /**
     * Read when the response arrives, not when the request starts, so a listener set after
     * loadStudentStops still gets the result; while null, results are dropped.
     */
    private StudentStopsListener listener;


    public void loadStudentStops(Context context) {
        // Both lists stay empty, so the POST sends no form fields and the user is identified only
        // by the auth token.
        ArrayList<String> valores = new ArrayList<>();
        ArrayList<String> chaves = new ArrayList<>();

        String urlRequest = ServerUrl.getServerUrl(context) + "v1/guardianSB/getStudentStops";
        VolleyRequester volleyRequester = new VolleyRequester(context);
        volleyRequester.setAuthToken(SessionManager.getInstance().getUser().getToken());

        volleyRequester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.v(AppUtils.getTag(), "Log Connection Success ");
                if (listener != null) {
                    // The body is parsed only when a listener exists to receive it.
                    GetStudentStopsJson getStudentStopsJson = new Gson().fromJson(response, GetStudentStopsJson.class);
                    // A returnID of 1 delivers the server's student list; any other value delivers
                    // an empty list, so the screen shows nothing instead of an error.
                    if (getStudentStopsJson.getInfoReturn().getReturnID() == 1) {
                        listener.onStudentStopsLoaded(getStudentStopsJson.getInfo().getStudents());
                    } else {
                        listener.onStudentStopsLoaded(new ArrayList<StudentStopsBeans>());
                    }
                }
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                Log.v(AppUtils.getTag(), "Log Connection Error Code = " + errorCode + " - " + error.getLocalizedMessage());
                if (listener != null) {
                    // Passes Volley's message together with the code the requester reported.
                    listener.onStudentStopsError(error.getMessage(), errorCode);
                }
            }
        });
        volleyRequester.post(urlRequest, valores, chaves);
    }

    /**
     * Returns false after asking for CALL_PHONE, and no call is placed. The caller must try again
     * from its permission result for the same requestCode. Returns true once the call intent is
     * started.
     */
    public boolean callPhone(Activity activity, int requestCode, String fone) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, requestCode);
            return false;
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + fone));
            activity.startActivity(callIntent);
        }
        return true;
    }

    public void sendEmail(Activity activity, String email) {
        // Subject and body are empty, so the chosen mail app opens with only the recipient filled
        // in.
        Uri uri = Uri.parse("mailto:" + email + "?subject=" + "" + "&body=" + "");
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        activity.startActivity(Intent.createChooser(intent, "Send email"));
    }

    public void setListener(StudentStopsListener listener) {
        this.listener = listener;
    }

    public interface StudentStopsListener {
        void onStudentStopsLoaded(ArrayList<StudentStopsBeans> students);

        void onStudentStopsError(String error, int errorCode);

    }
}
