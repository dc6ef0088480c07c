/*
 * Sends one photo of the session guardian to the server and reports the outcome. uploadPhoto
 * encodes the bitmap with encodeBitmap and posts it with the guardian's token; the requester's
 * callbacks then drive UploadListener. setListener must be called first, because the listener is
 * used without a null check.
 */
package com.solranor.fsfbase.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Uploads the guardian's photo as a Base64 JPEG.
 */
public class GuardianPhotoUpload {

    private final Activity activity;
    private UploadListener listener;

    // ───── Callback ───────────────────────────────────────────────────────────


    public interface UploadListener {
        /** Called before the HTTP call starts. */
        void onStart();
        /** Called with the return ID sent by the server. */
        void onResult(int idReturn);
        /** Called on a network error. */

        void onFailure();
    }
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
    public GuardianPhotoUpload(Activity activity) {
        this.activity = activity;
    }

    // ───── Public controls ────────────────────────────────────────────────────

    public void uploadPhoto(Bitmap bitmap) {
        String url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/guardian/addGuardianPhoto";
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();

        // values and keys are parallel lists: the value at index i is sent under the key at
        // index i.
        values.add(encodeBitmap(bitmap));
        keys.add("photo");


        VolleyRequester requester = new VolleyRequester(activity);
        // Needs a guardian in SessionManager, whose token goes with the request.
        requester.setAuthToken(SessionManager.getInstance().getGuardian().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }
            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                Gson gson = new Gson();
                GetDefaultJSON uploadResponse = gson.fromJson(response, GetDefaultJSON.class);
                Log.v(AppUtils.getLogTag(), uploadResponse.getInfoReturn().getReturnID() + " " + uploadResponse.getInfoReturn().getReturnDescr());
                // Only returnID 1 sets the session guardian's photo status to 2 and broadcasts
                // UPDATE_GUARDIANS so receivers can refresh. Every parsed reply, whatever its ID,
                // still reaches onResult.
                if (uploadResponse.getInfoReturn().getReturnID() ==1){
                    SessionManager.getInstance().getGuardian().setStatusPhoto(2);
                    Intent broadcastIntent = new Intent("UPDATE_GUARDIANS");
                    activity.sendBroadcast(broadcastIntent);
                }
                listener.onResult(uploadResponse.getInfoReturn().getReturnID());

            }
            @Override
            public void onError(int cod, VolleyError e) {
               // The error code and the VolleyError are dropped, so the listener learns only that
               // the call failed.
               listener.onFailure();
            }
        });
        requester.post(url, values,keys);
    }

    /**
     * Compresses to JPEG at quality 70, then encodes as Base64 with the DEFAULT flag, which breaks
     * the text into lines.
     */
    private String encodeBitmap(Bitmap bitmapPicture) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


}
