/*
 * Sends a POST with no parameters to the banner add-views path under the server base URL, with the
 * session user's token as the auth token; the request's start, success and error callbacks take no
 * action.
 */
package com.solranor.fsfbase.util;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Posts a request to the banner add-views endpoint
 */


public class BannerViewSender {
    private String url;
    private final Context context;
    private ArrayList<String> values;
    private ArrayList<String> keys;

    public BannerViewSender(Context context) {
        this.context = context;
    }


    /**
     * Builds URL with protocol and Host
     */
    private void buildUrl() {
        url = ServerUrl.getBaseUrl(context) + "v1/banner/addViews";
    }

    public void sendViews() {
        // The URL is rebuilt on each call, so every send uses the base URL ServerUrl gives at that
        // moment.
        buildUrl();
        //Prepare Parameters
        values = new ArrayList<>();
        keys = new ArrayList<>();

        VolleyRequester requester = new VolleyRequester(context);
        // Needs a logged-in session, since getUserData() is dereferenced without a check.
        requester.setAuthToken(SessionManager.getInstance().getUserData().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int code, VolleyError error) {

            }
        });
        requester.post(url, values, keys); // POST
    }
}
