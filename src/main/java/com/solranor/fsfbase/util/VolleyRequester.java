package com.solranor.fsfbase.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to make defined requests with parameters and return the response
 */
public class VolleyRequester {
    /**
     * Wraps a single Volley string request. Callbacks go to the listener, and a null listener is
     * allowed.
     */
    private final Context context;
    private boolean debugEnabled;
    private String logTag;
    private int method;
    private String url;
    private ArrayList<String> values;
    private ArrayList<String> keys;
    private String authToken;
    private VolleyRequestListener listener;
    /**
     * One queue for the whole app, made by the first send, so its dispatcher threads start once.
     */
    private static RequestQueue reqQueue;

    public interface VolleyRequestListener {
        void onStart();

        void onSuccess(String response);

        void onError(int code, VolleyError error);

    }

    /**
     * Constructor with context
     *
     * @param context
     */
    public VolleyRequester(Context context) {
        // By default logging is off and the token is empty; an empty token sends no Authorization
        // header.
        this.debugEnabled = false;
        this.logTag = "";
        this.authToken = "";
        this.context = context;
    }

    /**
     * Define a listener to receive request callbacks
     *
     * @param listener
     */
    public void setListener(VolleyRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Defines the AUth Token to be send on header. Use it for specifics calls
     *
     * @param authToken
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Does a HTTP Request with given parameters
     *
     * @param method Method to be used: GET, POST..
     * @param url    Url to send request
     * @param values Array with Values to be send
     * @param keys   Array with Keys to be send
     */
    private void request(int method, String url, ArrayList<String> values, ArrayList<String> keys) {
        // send copies the parameters and the token into its request, so another call on this
        // instance does not change a request already queued.
        this.method = method;
        this.url = url;
        this.values = values;
        this.keys = keys;
        send();
    }

    /**
     * Does request with POST defined
     *
     * @param url
     * @param values
     * @param keys
     */
    public void post(String url, ArrayList<String> values, ArrayList<String> keys) {
        request(Request.Method.POST, url, values, keys);
    }

    /**
     * Sends request to web-service.
     */
    private void send() {

        // onStart runs synchronously, before the request is queued.
        if (listener != null) {
            listener.onStart();
        }

        final ArrayList<String> values = this.values;
        final ArrayList<String> keys = this.keys;
        final String authToken = this.authToken;
        // Request a string response from the provided URL.
        StringRequest myReq = new StringRequest(
                this.method,
                this.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (debugEnabled) {
                            Log.d(logTag, "VolleyConnection HTTP OK =" + response);
                        }

                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (VolleyRequester.this.listener != null) {
                            // Error codes are: timeout -1, no connection -2, auth failure -3,
                            // server error -4, parse error -5, other network errors their HTTP
                            // status when an answer came back, and anything else 0.
                            int errorCode = 0;

                            if (error instanceof TimeoutError) {
                                errorCode = -1;
                            } else if (error instanceof NoConnectionError) {
                                errorCode = -2;
                            } else if (error instanceof AuthFailureError) {
                                errorCode = -3;
                            } else if (error instanceof ServerError) {
                                errorCode = -4;
                            } else if (error instanceof NetworkError) {
                                errorCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                            } else if (error instanceof ParseError) {
                                errorCode = -5;
                            }
                            if (debugEnabled) {
                                Log.d(logTag, "VolleyConnection HTTP Error =" + errorCode);
                            }
                            VolleyRequester.this.listener.onError(errorCode, error);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // now set the parameters.
                Map<String, String> params = new HashMap<>();
                // Keys pair with values by index, so keys needs at least as many entries as
                // values. A repeated key keeps the last value.
                if (values != null) {
                    for (int i = 0; i < values.size(); i++) {
                        if (debugEnabled) {
                            Log.d(logTag, "VolleyConnection Add Param =" + keys.get(i) + " = " + values.get(i));
                        }

                        params.put(keys.get(i), values.get(i));

                    }
                }
                return params;

            }

            @Override
            public Map<String, String> getHeaders() {
                // now set the headers.
                Map<String, String> headers = new HashMap<>();
                if (!"".equals(authToken)) {
                    headers.put("Authorization", "Bearer " + authToken);
                }

                return headers;
            }
        };
        if (reqQueue == null) {
            reqQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        reqQueue.add(myReq);
    }
}
