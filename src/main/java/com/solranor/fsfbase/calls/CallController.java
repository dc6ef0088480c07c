/*
 * Coordinates a guardian's pickup calls. It compares the current location with the user's waiting
 * areas, splits the selected students into those called at once and those scheduled for later, and
 * sends or schedules the calls. Results from GuardianApi arrive through the listener installed in
 * the constructor, which shows a notification, sends an analytics event and forwards the outcome
 * to the CallListener. checkFence fills unitIds and fenceStudents, and confirmCall later reads
 * fenceStudents. startGeofence must run before checkFence, confirmCall and the error and result
 * callbacks, since they use geofenceManager without a null check.
 */
package com.solranor.fsfbase.calls;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.auth.GuardianApi;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.beans.WaitingAreaBeans;
import com.solranor.fsfbase.geofence.GeofenceManager;
import com.solranor.fsfbase.geofence.StartAppAfterFarFence;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.GeofenceChecker;
import com.solranor.fsfbase.util.ImageFileStore;
import com.solranor.fsfbase.util.NotificationHelper;
import com.solranor.fsfbase.util.PhotoDownloader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.WaitingAreaChecker;
import com.solranor.fsffilhosemfilapet.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class CallController implements WaitingAreaChecker.WaitingAreaListener {

    private final Activity activity;
    private final GuardianApi connection;
    private final WaitingAreaChecker fenceWatcher;
    /**
     * Units whose overlay circle has been drawn. addUnitMarker compares their latitude and
     * longitude strings, so the same place written differently counts as new.
     */
    private final ArrayList<WaitingAreaBeans> markedUnits;
    /**
     * Must be set through setCallListener before any request starts, because the API callbacks
     * call it without a null check.
     */
    private CallListener callListener;
    private GeofenceManager geofenceManager;
    /**
     * Set when confirmCall schedules students, and cleared by onNearWaitingArea or through
     * setCallInProgress.
     */
    private boolean callInProgress = false;
    /**
     * Ids of the waiting areas that contain the last checked point. Each checkWaitingAreas call
     * replaces the list, and it is null before the first call.
     */
    private ArrayList<String> unitIds;
    /**
     * Students in a matched waiting area as of the last checkFence, null before it. joinStudentIds
     * calls these students at once and schedules everyone else.
     */
    private ArrayList<StudentBeans> fenceStudents;
    /**
     * Comma-separated ids scheduled by the last confirmCall, empty when none were.
     */
    private String scheduledIds;
    private boolean showAllStudents;

    /**
     * Wires the API results, starts downloads of uncached student photos and creates the
     * waiting-area watcher.
     */
    public CallController(Activity activity) {
        this.activity = activity;

        connection = new GuardianApi(activity);
        connection.setListener(new GuardianApi.GuardianApiListener() {
            @Override
            public void onStart() {
                logMessage("Iniciando Conexao ");
                callListener.onConnecting();
            }

            @Override
            public void onError(int connectionCode, String connectionMessage) {
                geofenceManager.logMessage("Erro de conexao");
                Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Connection")
                        .setAction("Erro de conexao")
                        .setLabel(SessionManager.getInstance().getUser().getUserID())
                        .build());
                callListener.onConnectionError();
            }

            @Override
            public void onStudentCallResult(int errorCode, String errorMessage) {
                logMessage("Chamada Normal realizada. Codigo = " + errorCode);
                // build and show notification
                NotificationHelper nf = new NotificationHelper(CallController.this.activity);
                // Stays empty for codes the switch doesn't list; those show no notification but
                // are still logged and forwarded below.
                String message = "";
                String title = CallController.this.activity.getResources().getString(R.string.app_name);
                // Each listed code picks a message and shows it under the same notification id,
                // 101010.
                switch (errorCode) {
                    case -97:  // connection error with server
                        message = CallController.this.activity.getString(R.string.ConnectionError);
                        nf.showNotification(101010, title, message, 3, 0);
                        // Marks the session logged out and closes the screen. On the next start,
                        // StartupController.resolveStartupState sees the flag and clears the
                        // stored session id and token.
                        SessionManager.getInstance().setLoggedOut(true);
                        CallController.this.activity.finish();
                        break;
                    case -5:   // limit time breached
                        message = SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText();
                        nf.showNotification(101010, title, message, 3, 0);
                        break;
                    case -4:    // out of time call
                        //chamada solicitada depois do horario estipulado
                        message = CallController.this.activity.getString(R.string.tv_call_student_out_of_time);
                        // Fills the %@ placeholder in the string resource with the session's
                        // allowed call window.
                        message = message.replace("%@", SessionManager.getInstance().getCallTimeWindow());
                        nf.showNotification(101010, title, message, 2, 0);
                        break;
                    case -3:      // student already in lane
                        message = CallController.this.activity.getString(R.string.tv_student_already_lane);
                        nf.showNotification(101010, title, message, 3, 0);
                        break;
                    case 0:    // call successfully executed
                        message = CallController.this.activity.getString(R.string.tv_sent_success);
                        nf.showNotification(101010, title, message, 2, 0);
                        break;
                }
                CallController.this.geofenceManager.logMessage(errorMessage);
                Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Connection")
                        .setAction(errorMessage)
                        .setLabel(SessionManager.getInstance().getUser().getUserID())
                        .build());
                // For -97 the activity has already been finished, so the listener is not told.
                if(errorCode != -97)
                    callListener.onCallResult(errorCode, errorMessage);
            }

            @Override
            public void onEmergencyResult(int errorCode, String errorMessage) {
                logMessage("Chamada Emergencia realizada. Codigo = " + errorCode);
                CallController.this.geofenceManager.logMessage(errorMessage);
                Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Connection")
                        .setAction(errorMessage)
                        .setLabel(SessionManager.getInstance().getUser().getUserID())
                        .build());
                // Shows no notification. -97 logs out and closes the screen as in a normal call,
                // and every other code goes straight to the listener.
                if(errorCode == -97) {
                    SessionManager.getInstance().setLoggedOut(true);
                    CallController.this.activity.finish();
                } else {
                    callListener.onEmergencyResult(errorCode, errorMessage);
                }
            }
        });
        // loading of non cached photos
        loadStudentPhotos();

        // instantiating of fence watcher
        fenceWatcher = new WaitingAreaChecker();
        fenceWatcher.setListener(this);

        markedUnits = new ArrayList<>();
    }

    /**
     * Creates the GeofenceManager used by the call and fence methods and starts geofencing.
     */
    public void startGeofence() {
        geofenceManager = new GeofenceManager(activity.getApplicationContext());
        geofenceManager.startGeofencing();
    }

    /**
     * Returns a bit set: 1 when some students were scheduled, plus 2 when some were called now, so
     * 3 means both and 0 means nothing was done. With keepOutFence false, students from the last
     * checkFence's matched units are called now and the others are scheduled; with it true, every
     * student is called now. Example: student 7 in a matched unit and student 9 in unit 3 outside
     * give direct "7", scheduled "9", units "3" and a result of 3.
     */
    public int confirmCall(boolean shakeOn, boolean keepOutFence) {
        ArrayList<StudentBeans> students = selectStudents();
        ArrayList<String> joinedIds = joinStudentIds(students, keepOutFence);
        String directCall = joinedIds.get(0);
        scheduledIds = joinedIds.get(1);
        String waitingIds = joinedIds.get(2);

        int callScheduled = 0;
        // Saves the ids with their units. A separate GeofenceManager then supplies the next call
        // time for the alarm that StartAppAfterFarFence sets.
        if (!scheduledIds.equals("")) {
            logMessage("Confirma Chamada: Agendamento Alunos " + scheduledIds + " - " + waitingIds);
            geofenceManager.saveScheduledStudents(scheduledIds, waitingIds);
            GeofenceManager mScheduler = new GeofenceManager(activity.getApplicationContext());
            Date callTime = mScheduler.getNextCallTime();
            StartAppAfterFarFence.scheduleAlarm(activity.getApplicationContext(), callTime);
            callScheduled =  1;
            callInProgress = true;
        }

        // The direct ids go out in one request as a comma-separated list and are then passed to
        // removeScheduledStudents.
        if (!directCall.equals("")) {
            logMessage("Confirma Chamada: Iniciando Chamado Direto " + directCall);
            connection.callStudent(directCall);
            geofenceManager.removeScheduledStudents(directCall);
            Tracker mTracker = TrackerManager.getInstance().getTracker(TrackerManager.Target.APP);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ui_action")
                    .setAction("button_press")
                    .setLabel("aluno_fila")
                    .build());
            // Added rather than assigned, so a mixed selection yields 3.
            callScheduled +=  2;
        }
        return callScheduled;
    }

    public String getScheduledIds() {
        return scheduledIds;
    }

    public void callEmergency() {
        connection.callEmergency();
    }

    /**
     * Returns 0 when the point lies in a waiting area holding one of the user's students, and 3
     * when it lies in an area but no student belongs there. It returns 1 when the point is outside
     * every area and some area has its fence off, and 4 when it is outside and every fence is on.
     * An unknown location leaves the coordinates at 0.0, 0.0, which are tested like any other
     * point.
     */
    public int checkFence() {
        double currentLatitude = 0.0, currentLongitude = 0.0;
        try{
            currentLatitude  = SessionManager.getInstance().getLocation().getLatitude();
            currentLongitude = SessionManager.getInstance().getLocation().getLongitude();
        } catch(Exception e) {
            // no known location: the coordinates stay at zero
        }
        int insideFence = checkWaitingAreas(currentLatitude, currentLongitude);
        if (insideFence == 0) {
            geofenceManager.logMessage("Longe das Unidades");
            boolean allFenceOn = true;
            // An empty area list keeps allFenceOn true, so a user with no areas gets 4.
            for (WaitingAreaBeans area : SessionManager.getInstance().getUser().getWaitingArea()) {
                if(area.getTurnOnFence() == 0) {
                    allFenceOn = false;
                }
            }
            if (!allFenceOn) {
                geofenceManager.logMessage("Cerca desativada, não está perto da escola");
                return (1);
            }
            // Unselecting every student makes the next selectStudents fall back to all of them.
            // Clearing fenceStudents makes joinStudentIds schedule them all unless keepOutFence is
            // set.
            for (int pos = 0; pos < SessionManager.getInstance().getUser().getStudents().size(); pos++) {
                SessionManager.getInstance().getUser().getStudents().get(pos).setSelected(false);
            }
            if (fenceStudents != null) fenceStudents.clear();
            geofenceManager.logMessage("Cerca ativada, comecando processo de exibir popup");
            return (4);
        }
        if (insideFence == 2) {
            geofenceManager.logMessage("Fora do horario de chamada");
            return (2);
        }
        geofenceManager.logMessage("Dentro do raio, mostrando alunos");
        // Passing false reuses the unitIds that checkWaitingAreas built at the start of this
        // method.
        fenceStudents = findStudentsInFence(false, currentLatitude, currentLongitude);
        if (fenceStudents.size() == 0)  // empty group of observed students
            return (3);
        return 0;
    }

    /**
     * Empty groups join to empty strings, which confirmCall tests to skip that path. The unit list
     * holds one entry per scheduled student, in the same order, so a unit id may repeat.
     */
    private ArrayList<String> joinStudentIds(ArrayList<StudentBeans> students, boolean keepOutFence) {
        ArrayList<String> resultId = new ArrayList<>();
        ArrayList<String> immediateCall = new ArrayList<>();
        ArrayList<String> scheduledCall = new ArrayList<>();
        ArrayList<String> scheduledUnits = new ArrayList<>();
        ArrayList<StudentBeans> knownInFence = fenceStudents;
        if (knownInFence == null)
            knownInFence = new ArrayList<>();
        for (StudentBeans pupil : students) {
            if (keepOutFence || knownInFence.contains(pupil)) {
                immediateCall.add(pupil.getStudentID());
            } else {
                scheduledCall.add(pupil.getStudentID());
                scheduledUnits.add(pupil.getStudentWaitingAreaID());
            }
        }
        resultId.add(TextUtils.join(",", immediateCall));
        resultId.add(TextUtils.join(",", scheduledCall));
        resultId.add(TextUtils.join(",", scheduledUnits));
        return resultId;
    }

    /**
     * When nothing is selected, the list is returned as getStudents gives it, not copied, and
     * showAllStudents records which case applied.
     */
    private ArrayList<StudentBeans> selectStudents() {
        ArrayList<StudentBeans> selectedStudents = new ArrayList<>();
        for (int std = 0; std < SessionManager.getInstance().getUser().getStudents().size(); std++) {
            if (SessionManager.getInstance().getUser().getStudents().get(std).isSelected())
                selectedStudents.add(SessionManager.getInstance().getUser().getStudents().get(std));
        }
        if (selectedStudents.size() == 0) {
            showAllStudents = true;
            return SessionManager.getInstance().getUser().getStudents();
        } else {
            showAllStudents = false;
            return selectedStudents;
        }
    }

    /**
     * Returns 1 if at least one area contains the point and 0 otherwise, putting each matched
     * area's id into a fresh unitIds list. An area whose coordinates don't parse, or whose check
     * throws, is logged and skipped, so it never counts as containing the point.
     */
    public int checkWaitingAreas(double latitude, double longitude) {
        GeofenceChecker geofenceChecker = new GeofenceChecker();
        unitIds = new ArrayList<>();
        int insideFence = 0;

        for (int pos = 0; pos < SessionManager.getInstance().getUser().getWaitingArea().size(); pos++) {
            try {
                WaitingAreaBeans area = SessionManager.getInstance().getUser().getWaitingArea().get(pos);
                double locationLat = Double.parseDouble(area.getLatitude());
                double locationLong = Double.parseDouble(area.getLongitude());
                boolean isInsideFence = geofenceChecker.isInsideGeofence(
                        latitude, longitude, locationLat, locationLong,
                        area.getDistance(), area.getName(), geofenceManager);
                if (isInsideFence) {
                    geofenceManager.logMessage("Dentro da cerca ");
                    geofenceManager.logMessage("Add Unidade  ");
                    unitIds.add(area.getId());
                    insideFence = 1;
                } else {
                    geofenceManager.logMessage("Fora  da cerca ");
                }
            } catch (Exception e) {
                Log.i(AppUtils.getLogTag(), "Erro com latitude ou longitude da unidade");
            }
        }
        return insideFence;
    }

    public String getGamificationUrl() {
        return connection.buildGamificationUrl(activity);
    }

    /**
     * Returns the session students whose waiting-area id is in unitIds, in session order. The
     * point 0.0, 0.0 is taken as no position and replaced by the session location when there is
     * one. With updateUnitSet false, unitIds from an earlier checkWaitingAreas call are used and
     * must already exist.
     */
    public ArrayList<StudentBeans> findStudentsInFence(boolean updateUnitSet, double latitude, double longitude) {
        ArrayList<StudentBeans> inFence = new ArrayList<>();
        Log.v("FSFAPPLink", "ADD FILHOS 0.2");

        if ((latitude == 0.0) && (longitude == 0.0)) {
            if (SessionManager.getInstance().getLocation() == null) {
                latitude = 0;
                longitude = 0;
            } else {
                latitude = SessionManager.getInstance().getLocation().getLatitude();
                longitude = SessionManager.getInstance().getLocation().getLongitude();
            }
        }
        if (updateUnitSet) {
            checkWaitingAreas(latitude, longitude);
        }
        Log.v("FSFAPPLink", "ADD FILHOS 0.3");
        for (int pos = 0; pos < SessionManager.getInstance().getUser().getStudents().size(); pos++) {
            StudentBeans pupil = SessionManager.getInstance().getUser().getStudents().get(pos);
            Log.v("FSFAPPLink", "ADD FILHOS 0.5");
            boolean pupilInFence = false;
            for (int unit = 0; unit < unitIds.size(); unit++) {
                if (pupil.getStudentWaitingAreaID().equals(unitIds.get(unit))) {
                    pupilInFence = true;
                    break;
                }
            }
            Log.v("FSFAPPLink", "ADD FILHOS 0.6");
            if (pupilInFence)
                inFence.add(pupil);
        }
        Log.v("FSFAPPLink", "ADD FILHOS 0.7");
        return inFence;
    }

    /**
     * Adds a marker on every call, but the circle only for coordinates not yet in markedUnits. A
     * unit whose coordinates don't parse, or a map call that throws, is logged and skipped.
     */
    public void addUnitMarker(GoogleMap googleMap, WaitingAreaBeans unit) {
        double lat,lng;
        try {
            lat = Double.parseDouble(unit.getLatitude());
            lng = Double.parseDouble(unit.getLongitude());
            Log.i(AppUtils.getLogTag(), unit.getName());
            googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(lat, lng)).title(unit.getName()));

            boolean notInList = true;
            if (markedUnits.size() == 0) {
                markedUnits.add(unit);
            } else {
                notInList = true;
                for (int pos = 0; pos < markedUnits.size(); pos++) {
                    if ((markedUnits.get(pos).getLatitude().equals(unit.getLatitude())) &&
                            (markedUnits.get(pos).getLongitude().equals(unit.getLongitude())))
                        notInList = false;
                }
            }
            if (notInList)
                markedUnits.add(unit);

            if (notInList) {
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.fillColor(AppUtils.getColor(activity, R.color.ColorCircleMapOverlay));
                circleOptions.strokeWidth(0);
                // The radius is the unit's distance value, the same one checkWaitingAreas passes
                // as the fence radius.
                circleOptions.center(new LatLng(lat, lng)).radius(unit.getDistance());
                googleMap.addCircle(circleOptions);
            }
        } catch (Exception e) {
            Log.v(AppUtils.getLogTag(), "Error Add Units " + e.toString());
        }
    }

    /**
     * Opening the cached file only tests whether it exists, and the stream is closed at once. A
     * student with no cached file and a non-empty file name gets a PhotoDownloader that stores
     * getPhoto() under that name with no target view. An error for one student is logged and the
     * loop moves on.
     */
    private void loadStudentPhotos() {
        ImageFileStore imageStorage = new ImageFileStore();

        for (int pos = 0; pos < SessionManager.getInstance().getUser().getStudents().size(); pos++) {
            StudentBeans student = SessionManager.getInstance().getUser().getStudents().get(pos);
            try {
                InputStream cached = imageStorage.openImageStream(activity.getApplicationContext(), student.getPhotoFileName());
                if (cached != null)
                    cached.close();
                // file does not exist
                if (cached == null && !student.getPhotoFileName().equals("")) {
                    PhotoDownloader photoGetter = new PhotoDownloader(activity, student.getPhoto());
                    photoGetter.setPlaceholder(0);
                    photoGetter.setFileName(student.getPhotoFileName());
                    photoGetter.setTarget(null);
                    photoGetter.setPosition(pos);
                    photoGetter.start();
                }
            } catch (Exception e) {
                Log.v(AppUtils.getLogTag(), "Error loadingStudentsPhotos " + e.toString());
            }
        }
    }

    @Override
    public void onNearWaitingArea() {
        // Clears the flag that confirmCall set when it scheduled students.
        callInProgress = false;
        Log.i(AppUtils.getLogTag(), "Parou de verificar raio");
    }

    public boolean getShowAllStudents() {
        return showAllStudents;
    }

    public boolean getCallInProgress() {
        return callInProgress;
    }

    public void stopFenceWatch() {
        fenceWatcher.checkProximity();
    }

    public void setCallInProgress(final boolean state) {
        callInProgress = state;
    }

    /**
     * Skips logging while geofenceManager is null, so it can be used before startGeofence, as in
     * the onStart callback.
     */
    public void logMessage(String message) {
        if(geofenceManager != null) {
            geofenceManager.logMessage(message);
        }
    }

    public void attachWebView(WebView profileView) {
        connection.shareProfile(profileView);
    }

    public void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    public interface CallListener {
        void onConnecting();

        void onConnectionError();

        void onCallResult(int errorCode, String errorMessage);

        void onEmergencyResult(int errorCode, String errorMessage);
    }
}
