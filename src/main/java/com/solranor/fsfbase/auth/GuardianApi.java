/*
 * Sends a guardian's requests to the school server and turns the replies into listener calls. Each
 * public request method builds its address from ServerUrl's base address, creates a
 * VolleyRequester carrying the session guardian's token, and posts. The requester's callbacks then
 * log the result and forward it. callStudent and callEmergency report through GuardianApiListener,
 * so setListener must come first; agreeTerms and doLogoff only store a preference or log. All four
 * request methods post the studentIds and studentKeys fields, which only callStudent fills. The
 * remaining methods build the gamification address and share a snapshot of its WebView as a
 * gallery image.
 */
package com.solranor.fsfbase.auth;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.beans.GetCallStudentJson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class GuardianApi {

    /**
     * Receives onStart, onError and the result callbacks. Nothing checks it for null, so it must
     * be set before callStudent or callEmergency runs.
     */
    private GuardianApiListener listener;
    private final Activity activity;

    /**
     * Address of the most recent request; each request method overwrites it before posting.
     */
    private String url;


    /**
     * The codes passed to onStudentCallResult and onEmergencyResult are either the server's
     * returnID, or -97 when the server returned AppUtils' error code, or -99 for any other value.
     */
    public interface GuardianApiListener {
        void onStart();

        void onError(int cod, String message);

        void onStudentCallResult(int result, String message);
        void onEmergencyResult(int result, String message);
    }

    public void setListener(GuardianApiListener listener) {
        this.listener = listener;
    }

    /**
     * Parallel lists: the value at index i is sent under the key at index i. They persist between
     * calls and every request method posts them.
     */
    private ArrayList<String> studentIds;
    private ArrayList<String> studentKeys;

    public GuardianApi(Activity activity) {

        this.activity = activity;


    }

    /**
     * Replaces both lists with new one-element lists, so each call sends exactly one student under
     * the key studentsIDs and earlier parameters are dropped rather than appended to.
     */
    private void prepareStudentParams(String studentID) {

        studentIds= new ArrayList<String>();
        studentKeys = new ArrayList<String>();

        studentIds.add(studentID);
        studentKeys.add("studentsIDs");


    }

    /**
     * Asks the server to call one student. The reply goes to handleStudentCall, and transport
     * errors reach listener.onError with an empty message.
     */
    public void callStudent(String studentID) {

        url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/user/callStudent";
        prepareStudentParams(studentID);


        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getGuardian().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
                listener.onStart();
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                handleStudentCall(response);

            }

            @Override
            public void onError(int cod, VolleyError e) {
                // The codes come from VolleyRequester. Only -1 to -5 are logged by name; any other
                // code is forwarded without a log line.
                if (cod == -1) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection TimeoutError");
                } else
                if (cod == -2) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection NoConnectionError");
                } else
                if (cod == -3) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection AuthFailureError");
                } else
                if (cod == -4) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ServerError");
                } else
                if (cod == -5) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ParseError");
                }
                listener.onError(cod,"");

            }
        });
        requester.post(url, studentIds,studentKeys);
    }

    /**
     * Takes no parameters of its own and posts whatever studentIds and studentKeys are in place.
     * Errors go straight to listener.onError without the per-code logging that callStudent does.
     */
    public void callEmergency(){

        url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/user/callEmergency";


        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getGuardian().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
                listener.onStart();
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                handleEmergency(response);
            }

            @Override
            public void onError(int cod, VolleyError e) {
                listener.onError(cod,"");

            }
        });
        requester.post(url, studentIds,studentKeys);
    }

    /**
     * Parses the reply with a Gson that has PostProcessingEnabler registered, refreshes the
     * session's student list, then maps the returnID to one listener result.
     */
    private void handleStudentCall(String response) {
        // Text form of AppUtils' error code, appended to the -97 message.
        String idError = ""+AppUtils.getErrorCode();

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();

        GetCallStudentJson getCallStudentJson = gson.fromJson(response, GetCallStudentJson.class);
        Log.v(AppUtils.getLogTag(), getCallStudentJson.getInfoReturn().getReturnID() + " " + getCallStudentJson.getInfoReturn().getReturnDescr());
        // The session list is cleared and refilled from infoStudentCall before returnID is
        // checked, so it is replaced whatever the result.
        SessionManager.getInstance().clearStudents();

        for (StudentBeans studentBeans : getCallStudentJson.getInfoStudentCall()) {
            SessionManager.getInstance().addStudent(studentBeans);
        }

        // The fixed IDs are tested first, so if AppUtils' error code equals 0, -3, -4 or -5, the
        // earlier branch wins. For example, returnID -4 gives onStudentCallResult(-4,
        // "SucessoAviso|-4"), and an ID that is neither listed nor the error code gives -99.
        if (getCallStudentJson.getInfoReturn().getReturnID()==0){
            listener.onStudentCallResult(0, "SucessoAviso|0");
        }else if (getCallStudentJson.getInfoReturn().getReturnID()==-3){
            listener.onStudentCallResult(-3, "SucessoAviso|-3");
        }else if (getCallStudentJson.getInfoReturn().getReturnID()==-4){
            listener.onStudentCallResult(-4, "SucessoAviso|-4");
        }else if (getCallStudentJson.getInfoReturn().getReturnID()==-5){
            listener.onStudentCallResult(-5, "SucessoAviso|-5");
        }else if (getCallStudentJson.getInfoReturn().getReturnID()==AppUtils.getErrorCode()){
            listener.onStudentCallResult(-97, "SucessoAviso|"+idError);
        }else{
            listener.onStudentCallResult(-99, "SucessoAviso|-99");
        }


    }
    /**
     * Parses with a plain Gson and makes exactly one onEmergencyResult call; no session state
     * changes.
     */
    private void handleEmergency(String response) {
        Gson gson = new Gson();
        GetDefaultJSON emergencyResponse = gson.fromJson(response, GetDefaultJSON.class);

        Log.v(AppUtils.getLogTag(),emergencyResponse.getInfoReturn().getReturnID()+" "+emergencyResponse.getInfoReturn().getReturnDescr());

        // -2 and -5 report their own codes. Unknown IDs report -99 with "Desconhecido".
        if (emergencyResponse.getInfoReturn().getReturnID()==-2){
            listener.onEmergencyResult(-2, "SucessoEmergencia|-2");
        }else if (emergencyResponse.getInfoReturn().getReturnID()==-5){
            listener.onEmergencyResult(-5, "SucessoEmergencia|-5");
        }else if (emergencyResponse.getInfoReturn().getReturnID()==0){
            // Success passes through as 0. As in handleStudentCall, the fixed IDs are tested
            // before AppUtils' error code, which maps to -97 with that code in the message.
            listener.onEmergencyResult(0, "SucessoEmergencia|0");
        }else if (emergencyResponse.getInfoReturn().getReturnID()==AppUtils.getErrorCode()){
            listener.onEmergencyResult(-97, "SucessoEmergencia|"+AppUtils.getErrorCode());
        }else{
            listener.onEmergencyResult(-99, "SucessoEmergencia|Desconhecido");
        }

    }

    /**
     * Records acceptance of the terms. Any successful reply stores "1" under termsAndUse without
     * reading the body, and any error stores "0". The listener is not called.
     */
    public void agreeTerms() {

        url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/user/agreeTerms";


        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getGuardian().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                new StorageHelper().savePreference(activity,"termsAndUse","termsAndUse","1");
            }

            @Override
            public void onError(int cod, VolleyError e) {
                new StorageHelper().savePreference(activity,"termsAndUse","termsAndUse","0");
                Log.i(AppUtils.getLogTag(), "Error send Agree "+cod);
                if (cod == -1) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection TimeoutError");
                } else
                if (cod == -2) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection NoConnectionError");
                } else
                if (cod == -3) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection AuthFailureError");
                } else
                if (cod == -4) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ServerError");
                } else
                if (cod == -5) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ParseError");
                }
            }
        });
        requester.post(url, studentIds,studentKeys);
    }

    /**
     * Tells the server to end the session. The reply is only logged, and this method leaves
     * SessionManager unchanged.
     */
    public void doLogoff() {
        // A menu restored without a session user has no session to end.
        if (SessionManager.getInstance().getGuardian() == null) return;

        url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/user/doLogoff";


        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getGuardian().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {

                Log.i(AppUtils.getLogTag(), "Do Logoff = " + response);
            }

            @Override
            public void onError(int cod, VolleyError e) {
                if (cod == -1) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection TimeoutError");
                } else
                if (cod == -2) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection NoConnectionError");
                } else
                if (cod == -3) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection AuthFailureError");
                } else
                if (cod == -4) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ServerError");
                } else
                if (cod == -5) {
                    Log.d(AppUtils.getLogTag(), "VolleyConnection ParseError");
                }
            }
        });
        requester.post(url, studentIds,studentKeys);
    }

    /**
     * Builds the gamification page address from the base address, the session guardian's ID, the
     * system language and a fixed partnerID of 5. It uses the passed activity, not the field, and
     * needs a session guardian. For example, guardian "12" with system language "pt" ends in the
     * query guardianID=12&lang=pt&partnerID=5.
     */
    public String buildGamificationUrl(Activity activity){
        String urlGeral = ServerUrl.getBaseUrl(activity.getBaseContext());
        String [] s = urlGeral.split("/");
        String sufixo = s[s.length-1];

        // Resources.getSystem reads the system configuration, so this is the device language
        // rather than any locale set on the activity.
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();

        Log.v(AppUtils.getLogTag(),"Language = "+lang);

        String guardianID =SessionManager.getInstance().getGuardian().getGuardianID();

        return ServerUrl.getBaseUrl(activity.getBaseContext()) +"v1/gamification/getInfoGamification?guardianID="+guardianID+"&lang="+lang+"&partnerID=5";
    }

    /**
     * Shares an image of the WebView. With both storage permissions it renders the view, stores it
     * in the gallery and opens a chooser. Otherwise it only asks for permissions, and the caller
     * must call again once they are granted.
     */
    public void shareProfile(WebView gamificationView) {

        // permRead holds the READ_EXTERNAL_STORAGE result. Sharing proceeds only if both storage
        // permissions are granted.
        int permRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permRead == PackageManager.PERMISSION_GRANTED && permWrite == PackageManager.PERMISSION_GRANTED) {
            Picture picture = gamificationView.capturePicture();
            Bitmap b = Bitmap.createBitmap(picture.getWidth(),
                    picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            picture.draw(c);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.gamification_share_Text));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // captureView renders the view, and saveImage inserts it into MediaStore; the
                // returned content Uri becomes EXTRA_STREAM. Any failure, including no app to
                // handle the chooser, is printed, and the share stops without telling the user.
                share.putExtra(Intent.EXTRA_STREAM, saveImage(activity, captureView(gamificationView)));
                activity.startActivity(Intent.createChooser(share, "My Profile ..."));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Explain the request first if the user has already refused it
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(activity.getString(R.string.AskCameraPermissionText));
                builder.setPositiveButton(activity.getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for CAMERA and both storage permissions with request code 1. The
                        // answer arrives at the activity's permission callback, not here.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1);
                    }
                });
                builder.setNegativeButton(activity.getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1);
            }
        }
    }

   /**
    * Renders a view into a new ARGB bitmap of its current size, so the view must already be laid
    * out; a zero width or height makes createBitmap throw.
    */
   public static Bitmap captureView(View v) {
// Now we create the image in memory

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The background, or white when there is none, is painted first so areas the view leaves
        // transparent do not stay transparent in the bitmap.
        Drawable drawBgBitmap = v.getBackground();
        if (drawBgBitmap != null) {
            drawBgBitmap.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }

        v.draw(c);
        return b;
    }

    /**
     * Inserts the bitmap into the shared image gallery under the title "Title" and returns the Uri
     * parsed from the string MediaStore gives back. Each call adds a new gallery entry.
     */
    public Uri saveImage(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
