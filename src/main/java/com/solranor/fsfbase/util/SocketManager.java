/*
 * Keeps one socket.io connection to a socket server and turns its events into calls on a
 * SocketListener: connect() creates the socket, registers the event handlers and starts
 * connecting, and disconnect() closes it and removes them. The handlers share the connected flag,
 * which decides whether disconnect() acts. Status codes sent to the listener are -1 when
 * connecting starts, -2 on connect, -3 on disconnect, -4 on connect error or timeout and -6 when a
 * message arrives.
 */
package com.solranor.fsfbase.util;

import android.content.Context;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URI;
import java.net.URISyntaxException;

public class SocketManager {
    private final Context context;
    private String guardianId;
    /**
     * Default socket URL, replaced in the constructor by the test socket URL when the base server
     * URL contains "fsfapi-t".
     */
    private String serverUrl = AppUtils.getSocketUrl();
    private Socket socket;
    private SocketListener listener;
    private boolean connected;

    /**
     * Expects the first event argument to be a String, as the cast throws otherwise; status -6 is
     * sent before the message itself.
     */
    private Emitter.Listener returnMsgListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String data = (String) args[0];
            if (SocketManager.this.listener != null) {
                SocketManager.this.listener.onStatus(-6);
            }

            Log.i(AppUtils.getLogTag(), "Socket reponse: " + data);
            if (SocketManager.this.listener != null) SocketManager.this.listener.onMessage(data);
        }
    };

    /**
     * Same order as returnMsgListener, but the payload goes to onLocationUpdate.
     */
    private Emitter.Listener updateLocationListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String data = (String) args[0];
            if (SocketManager.this.listener != null) {
                SocketManager.this.listener.onStatus(-6);
            }

            Log.i(AppUtils.getLogTag(), "Socket reponse: " + data);
            if (SocketManager.this.listener != null) SocketManager.this.listener.onLocationUpdate(data);
        }
    };

    /**
     * Runs on every connect event, so each new connection emits registerGuardian with the id
     * stored by connect(), then reports -2 and sets connected.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.v(AppUtils.getLogTag(), "On Connected");
            SocketManager.this.socket.emit("registerGuardian", SocketManager.this.guardianId);
            if (SocketManager.this.listener != null) {
                SocketManager.this.listener.onStatus(-2);
            }
            connected = true;
        }
    };

    /**
     * Reports -3 both as an error and as a status, and clears connected so a later disconnect()
     * does nothing.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(AppUtils.getLogTag(), "Closed ");
            if (SocketManager.this.listener != null) SocketManager.this.listener.onError(-3);
            connected = false;
            if (SocketManager.this.listener != null) {
                SocketManager.this.listener.onStatus(-3);
            }

        }
    };

    /**
     * Shared by connect_error and connect_timeout, so both report -4 through onError and onStatus.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(AppUtils.getLogTag(), "Error ");
            if (SocketManager.this.listener != null) SocketManager.this.listener.onError(-4);
            connected = false;
            if (SocketManager.this.listener != null) {
                SocketManager.this.listener.onStatus(-4);
            }


        }
    };

    public SocketManager(Context context) {
        this.context = context;
        if (ServerUrl.getBaseUrl(context).indexOf("fsfapi-t") != -1) {
            serverUrl = AppUtils.getTestSocketUrl();
        }
    }

    public interface SocketListener {
        void onMessage(String message);

        void onLocationUpdate(String message);

        void onError(int type);

        void onStatus(int type);


    }

    public void connect(String guardianId, SocketListener listener) {
        this.guardianId = guardianId;
        connected = false;

        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStatus(-1);
        }

        // A URL that does not parse ends connect() here, after the listener already got -1; no
        // socket is made and no handler registered.
        try {
            new URI(serverUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.v(AppUtils.getLogTag(), e.toString());
            return;
        }
        try {
            socket = IO.socket(serverUrl);
        } catch (URISyntaxException e) {
            Log.v(AppUtils.getLogTag(), e.toString());
        }

        socket.on("returnMsg", returnMsgListener);
        socket.on("updateLocation", updateLocationListener);
        socket.on("connect", connectListener);
        socket.on("disconnect", disconnectListener);
        socket.on("connect_error", errorListener);
        socket.on("connect_timeout", errorListener);
        socket.connect();
    }

    public void disconnect() {
        // Acts only while connected is true, which the connect event sets, so a call before the
        // socket has connected leaves it and its handlers in place.
        if (connected) {
            try {
                connected = false;
                socket.disconnect();
                socket.off("connect", connectListener);
                socket.off("disconnect", disconnectListener);
                socket.off("connect_error", errorListener);
                socket.off("connect_timeout", errorListener);
                socket.off("returnMsg", returnMsgListener);
                socket.off("updateLocation", updateLocationListener);
            } catch (Exception e) {
                Log.v(AppUtils.getLogTag(), e.toString());
                e.printStackTrace();
            }
        }
    }
}
