/*
 * Registers the guardian on a socket for live bus positions and turns session travel data and
 * socket messages into marker calls on a TravelSocketListener. start must be called first: it
 * reads the focused position, creates the socket and sends the registration. stop and
 * registerSocket rely on the socket it creates. pushTravelUpdates draws the bus and stop markers
 * for travels matching travelId. onLocationUpdate parses each update and forwards the ones for
 * that travel with their marker index. Every step is logged to logcat and appended to a per-day
 * file in app storage.
 */
package com.solranor.fsfbase.SchoolBus.TravelMap.socket;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.beans.SchoolBus.RegisterSocketBeans;
import com.solranor.fsfbase.beans.SchoolBus.SocketUpdateBeans;
import com.solranor.fsfbase.beans.SchoolBus.TravelBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.SocketManager;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelSocketController implements SocketManager.SocketListener {

    private SocketManager socket;
    private TravelSocketListener listener;
    private Activity activity;
    private int travelId;
    /**
     * Index into the session travel list, taken from the intent's "position" extra (default 0);
     * the travel at this index gets camera focus.
     */
    private int busPosition;

    public TravelSocketController(Activity _activity){
        activity = _activity;
    }

    public void  start(int _travelId){
        // obt track
        TrackerManager.init(activity);
        // Turns on automatic activity tracking for the app-level analytics tracker.
        Tracker t = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
        t.enableAutoActivityTracking(true);

        busPosition = activity.getIntent().getIntExtra("position", 0);
        travelId = _travelId;

        // monitoring action
        writeLog("FSF - TravelController Screen");

        // instantiating classes
        socket = new SocketManager(activity);

        // Runs only after the socket exists, because registerSocket disconnects and then connects
        // it.
        registerSocket();

    }

    public void stop(){
        socket.disconnect();
    }

    private void registerSocket() {
        // Drops any connection that is already open before a new registration.
        socket.disconnect();

        writeLog("Openning Socket ");
        //Setup socket call
        RegisterSocketBeans registerSocketBeans = new RegisterSocketBeans();
        registerSocketBeans.setAction("registerGuardian");
        String[] urlParts = ServerUrl.getServerUrl(activity.getBaseContext()).split("/");
        // The school name is the last path segment of the server URL. For example,
        // "host/api/schoolA" gives "schoolA"; a trailing slash adds no empty segment, because
        // split removes trailing empty strings.
        String schoolName = urlParts[urlParts.length - 1];
        registerSocketBeans.setSchoolName(schoolName);
        String travelID = "";
        int lastTravelID = 0;
        // Registers every session travel, not only this screen's, as a comma list that skips only
        // repeats next to each other. For example, IDs 5,5,7,5 give "5, 7, 5". A leading ID of 0
        // is skipped, because lastTravelID starts at 0.
        for (TravelBeans travel : SessionManager.getInstance().getTravels()) {
            if (lastTravelID != travel.getTravelID()) {
                if (!travelID.equals("")) {
                    travelID += ", ";
                }
                travelID += travel.getTravelID();
                lastTravelID = travel.getTravelID();
            }
        }
        registerSocketBeans.setToken(SessionManager.getInstance().getUser().getToken());
        registerSocketBeans.setTravelID(travelID);
        String param = new Gson().toJson(registerSocketBeans);
        // the payload carries the session token, so only the travel IDs are logged
        Log.i(AppUtils.getTag(), "Param Socket travelID: " + travelID);

        writeLog("Sending Socket travelID: " + travelID);
        socket.connect(param, this);
    }

    public void pushTravelUpdates() {
        // The map mode only feeds the title choice, and the title is the bus line name in both
        // cases.
        int mapMode = SessionManager.getInstance().getUser().getSettings().getSchoolBusModel();

        //atualiza posiçãodo onibus
        for (int i = 0; i < SessionManager.getInstance().getTravels().size(); i++) {
            TravelBeans travel = SessionManager.getInstance().getTravels().get(i);
            // Each matching travel adds one bus marker and two stop markers, for boarding and
            // landing. Focus goes to the travel at busPosition.
            if (travel.getTravelID() == travelId) {
                if(listener!= null){
                    String tituloBus = travel.getBusLineName();
                    if (mapMode == 0) {
                        tituloBus = travel.getBusLineName();
                    }
                    listener.showBusMarker(travel.getLastLatitudeBus(), travel.getLastLongitudeBus(), tituloBus, travel.getDriverName(), i == busPosition);
                    listener.showStopMarker(travel.getBoardLatitude(),travel.getBoardLongitude(),travel.getBoardName());
                    listener.showStopMarker(travel.getLandLatitude(),travel.getLandLongitude(),travel.getLandName());
                }
            }
        }
    }


    private void writeLog(String message) {
        try {
            // Gera Log no arquivo
            Log.v(AppUtils.getTag(), message);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            String log = "\n[" + currentDateandTime + "] : " + message;
            // The file name is the date part of the timestamp, and MODE_APPEND adds to it, so each
            // day gets one log file.
            String nomeArq = currentDateandTime.split(" ")[0] + "_log_location.log";

            FileOutputStream outputStream = activity.getApplicationContext().openFileOutput(nomeArq, Context.MODE_APPEND);
            try {
                outputStream.write((log).getBytes());
            } finally {
                outputStream.close();
            }

        } catch (Exception e) {
            Log.e(AppUtils.getTag(), "Erro ao gravar arquivo de texto");
            Log.v(AppUtils.getTag(), "geraLogGeofence Exception = " + e.toString());
        }
    }

    @Override
    public void onMessage(String message) {
        writeLog("On Socket response  " + message);
    }

    @Override
    public void onLocationUpdate(String jsonMessage) {
        writeLog("On Socket response  " + jsonMessage);
        SocketUpdateBeans updateBeans = new Gson().fromJson(jsonMessage, SocketUpdateBeans.class);

        // For example, if session travels have IDs 9, 3, 9 and travelId is 9, an update for 9 goes
        // to index 0 for the first travel and again to index 1 for the third.
        int markerIndex = 0;
        for (int i = 0; i < SessionManager.getInstance().getTravels().size(); i++) {
            TravelBeans travel = SessionManager.getInstance().getTravels().get(i);
            // An update is forwarded only if its ID is positive, equals this screen's travelId,
            // and matches a session travel. The view's markers hold only this travelId's buses, in
            // pushTravelUpdates' order, so markerIndex counts those travels.
            if (travel.getTravelID() == travelId && travel.getTravelID() == updateBeans.getTravelID() && updateBeans.getTravelID() > 0) {
                if (listener != null)
                    listener.onBusUpdated(updateBeans, markerIndex, i == busPosition);
            }
            if (travel.getTravelID() == travelId)
                markerIndex++;
        }
    }

    @Override
    public void onError(int errorCode) {
        Log.i(AppUtils.getTag(), "errorCode:" + errorCode);
        writeLog("Socket Error = " + errorCode);
    }

    @Override
    public void onStatus(int connectionStatus) {
        //Notifica o listener o novo status da conexao
        if (listener != null) {
            writeLog("Change Socket Status = " + connectionStatus);
            listener.onConnectionStatus(connectionStatus);
        }
    }

    public void setListener(TravelSocketListener listener) {
        this.listener = listener;
    }

    /**
     * pushTravelUpdates calls the two marker methods, onLocationUpdate calls onBusUpdated, and
     * onStatus calls onConnectionStatus.
     */
    public interface TravelSocketListener{
        void showBusMarker(double latitude, double longitude, String titulo, String snippet, boolean focus);
        void showStopMarker(double latitude, double longitude, String titulo);
        void onConnectionStatus(int statusConection);
        void onBusUpdated(SocketUpdateBeans updateBeans, int position, boolean focus);
    }
}
