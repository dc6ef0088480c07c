/*
 * Runs as an Android service that owns one SyncProxyALM connection to a vehicle head unit and
 * drives a flow for calling students from the car. onStartCommand starts the proxy when Bluetooth
 * is on and arms a 60 second idle stop, and the proxy then calls back into the listener methods
 * here. An HMI_NONE or HMI_BACKGROUND status reads the display capabilities and uploads images,
 * and HMI_FULL shows the welcome screen, a soft button and command 1000. Pressing that button or
 * saying that command fetches a GPS position, offers the nearby students from studentSource as a
 * choice set, and passes the picked ones to studentSource.onStudentsLoaded. handleCallResult later
 * reports the outcome in an alert. graphicSupported is only set in the background branch, so until
 * such a status has arrived every screen uses the text-only layout.
 */
package com.solranor.applink;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.IProxyListener;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;
import com.ford.syncV4.proxy.rpc.AddCommand;
import com.ford.syncV4.proxy.rpc.AddCommandResponse;
import com.ford.syncV4.proxy.rpc.AddSubMenuResponse;
import com.ford.syncV4.proxy.rpc.Alert;
import com.ford.syncV4.proxy.rpc.AlertResponse;
import com.ford.syncV4.proxy.rpc.ChangeRegistrationResponse;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSet;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteCommandResponse;
import com.ford.syncV4.proxy.rpc.DeleteFileResponse;
import com.ford.syncV4.proxy.rpc.DeleteInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteSubMenuResponse;
import com.ford.syncV4.proxy.rpc.DiagnosticMessageResponse;
import com.ford.syncV4.proxy.rpc.EndAudioPassThruResponse;
import com.ford.syncV4.proxy.rpc.GPSData;
import com.ford.syncV4.proxy.rpc.GenericResponse;
import com.ford.syncV4.proxy.rpc.GetDTCsResponse;
import com.ford.syncV4.proxy.rpc.GetVehicleData;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.Image;
import com.ford.syncV4.proxy.rpc.ListFilesResponse;
import com.ford.syncV4.proxy.rpc.MenuParams;
import com.ford.syncV4.proxy.rpc.OnAppInterfaceUnregistered;
import com.ford.syncV4.proxy.rpc.OnAudioPassThru;
import com.ford.syncV4.proxy.rpc.OnButtonEvent;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnHashChange;
import com.ford.syncV4.proxy.rpc.OnKeyboardInput;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.OnLockScreenStatus;
import com.ford.syncV4.proxy.rpc.OnPermissionsChange;
import com.ford.syncV4.proxy.rpc.OnSystemRequest;
import com.ford.syncV4.proxy.rpc.OnTBTClientState;
import com.ford.syncV4.proxy.rpc.OnTouchEvent;
import com.ford.syncV4.proxy.rpc.OnVehicleData;
import com.ford.syncV4.proxy.rpc.PerformAudioPassThruResponse;
import com.ford.syncV4.proxy.rpc.PerformInteraction;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.PutFile;
import com.ford.syncV4.proxy.rpc.PutFileResponse;
import com.ford.syncV4.proxy.rpc.ReadDIDResponse;
import com.ford.syncV4.proxy.rpc.RegisterAppInterfaceResponse;
import com.ford.syncV4.proxy.rpc.ResetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.ScrollableMessageResponse;
import com.ford.syncV4.proxy.rpc.SetAppIcon;
import com.ford.syncV4.proxy.rpc.SetAppIconResponse;
import com.ford.syncV4.proxy.rpc.SetDisplayLayoutResponse;
import com.ford.syncV4.proxy.rpc.SetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.SetMediaClockTimerResponse;
import com.ford.syncV4.proxy.rpc.Show;
import com.ford.syncV4.proxy.rpc.ShowResponse;
import com.ford.syncV4.proxy.rpc.SliderResponse;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.Speak;
import com.ford.syncV4.proxy.rpc.SpeakResponse;
import com.ford.syncV4.proxy.rpc.SubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.SubscribeVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.SystemRequestResponse;
import com.ford.syncV4.proxy.rpc.TTSChunk;
import com.ford.syncV4.proxy.rpc.TextField;
import com.ford.syncV4.proxy.rpc.UnregisterAppInterfaceResponse;
import com.ford.syncV4.proxy.rpc.UnsubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.UnsubscribeVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.enums.DisplayType;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.FileType;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.ImageType;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.SoftButtonType;
import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;
import com.ford.syncV4.proxy.rpc.enums.SyncDisconnectedReason;
import com.ford.syncV4.proxy.rpc.enums.SystemAction;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;
import com.ford.syncV4.transport.TCPTransportConfig;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.util.ImageFileStore;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AppLinkService extends Service implements IProxyListener, IProxyListenerALM {
    /**
     * The running service, set in onCreate and cleared in onDestroy, so getInstance returns null
     * whenever no service exists.
     */
    private static AppLinkService instance = null;
    /**
     * Time of the last GetVehicleData response, successful or not; null until the first one
     * arrives, which makes isLocationStale report stale.
     */
    private Date lastPositionTime;
    /**
     * Latitude and longitude from the last response, both 0.0 after a failed response or one
     * without GPS data; sendStudentChoices passes them to getNearbyStudents.
     */
    private double latitude;
    private double longitude;
    /**
     * Students offered in the last choice set. Index i maps to choice ID 2000 + i, and the ID
     * right after the last student means all of them.
     */
    private ArrayList<StudentBeans> students;
    /**
     * Choice ID minus 2000 from the last successful interaction; a value equal to students.size()
     * stands for the all-students choice in both onPerformInteractionResponse and
     * handleCallResult.
     */
    private int chosenStudentIndex;
    /**
     * Supplies nearby students and receives the selection; while it is null, a button press or
     * voice command shows the login alert instead of starting a lookup.
     */
    private AppLinkListener studentSource;
    /**
     * Last HMI level taken from an audible or not-audible status; onProxyClosed and onDestroy
     * reset it to HMI_NONE.
     */
    private HMILevel hmiLevel;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to 1 on HMI_FULL and to 0 on HMI_NONE through setReturnCode.
     */
    private int returnCode = -1;
    /**
     * Set by the button or command and cleared once sendStudentChoices has run, so a single GPS
     * response builds the choice set at most once per request.
     */
    private boolean awaitingLocation = false;
    private boolean hmiFull = false;
    private String appTitle = "";
    /**
     * Every RPC built here takes the next value by post-increment; the ids saved in the fields
     * below let onPutFileResponse tell the uploads apart.
     */
    private int correlationCounter = 0;
    private SyncProxyALM proxy = null;
    /**
     * Static and read only inside startProxy, so it must be set before the proxy is created to
     * choose the TCP transport.
     */
    public static boolean testMode = false;
    /**
     * Keeps the welcome text and speech to once per service instance, while the soft button and
     * command are re-sent on every HMI_FULL.
     */
    private boolean welcomeShown = false;
    private boolean imagesPending = true;
    /**
     * True for the soft button path and false for the voice path; it sets the interaction mode and
     * decides whether a failed choice speaks an error.
     */
    private boolean manualSelectionOnly = true;
    /**
     * Copied from the display capabilities in the background branch; it picks between image-based
     * and text-only screens, choices and uploads.
     */
    private boolean graphicSupported;
    private boolean isGen3;
    private DisplayType displayType;
    private Vector<TextField> textFields;
    private Vector<String> templatesAvailable;
    /**
     * Correlation IDs of the app icon, main graphic and call icon uploads from the latest upload
     * round; earlier rounds' ids are overwritten.
     */
    private int appIconCorrelationId;
    private int graphicCorrelationId;
    private int callIconCorrelationId;


    /**
     * Runs 60 seconds after each start command. It stops the service unless a proxy exists and its
     * getIsConnected() returns true. Both tasks are removed first so neither fires again after
     * stopSelf.
     */
    private final Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            boolean shouldStop;
            // A proxy that exists but reports itself disconnected still stops the service.
            if(AppLinkService.this.proxy != null && AppLinkService.this.proxy.getIsConnected()) {
                shouldStop = false;
            } else {
                shouldStop = true;
            }

            if(shouldStop) {
                Log.v("FSFAPPLink", "Inside Service 2");
                AppLinkService.this.mainHandler.removeCallbacks(AppLinkService.this.idleTimeoutTask);
                AppLinkService.this.mainHandler.removeCallbacks(AppLinkService.this.delayedStopTask);
                Log.v("FSFAPPLink", "Stop Service");
                AppLinkService.this.stopSelf();
            }
        }
    };

    /**
     * Posted by scheduleDelayedStop 5 seconds ahead. It uses the same check as idleTimeoutTask, so
     * a proxy whose getIsConnected() is true keeps the service alive.
     */
    private final Runnable delayedStopTask = new Runnable() {
        @Override
        public void run() {
            if(AppLinkService.this.proxy != null && AppLinkService.this.proxy.getIsConnected()) {
                return;
            }

            AppLinkService.this.mainHandler.removeCallbacks(AppLinkService.this.idleTimeoutTask);
            AppLinkService.this.mainHandler.removeCallbacks(AppLinkService.this.delayedStopTask);
            Log.v("FSFAPPLink", "Stop Service 2");
            AppLinkService.this.stopSelf();
        }
    };

    /**
     * Created while the service object is built, so it posts to that thread's looper, the main
     * thread for a service; both stop tasks run there.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Takes GPS requests off the Timer's background thread so requestGpsPosition runs on the
     * service's own thread.
     */
    private final Handler gpsHandler = new Handler();
    /**
     * Sends the delayed GPS requests of startLocationLookup; onDestroy cancels it with what is
     * still pending.
     */
    private final Timer callPositionTimer = new Timer();

    public AppLinkService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("FSFAPPLink", "Creating Service");
        this.studentSource = AppLinkApplication.getInstance().getAppLinkListener();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start request cancels any stop that scheduleDelayedStop has queued.
        this.mainHandler.removeCallbacks(this.delayedStopTask);
        Log.v("FSFAPPLink", "Starting Service and Proxy");
        // Returning START_STICKY lets the system recreate the service after it is killed. The
        // restart then arrives with a null intent, which the else branch passes to the application
        // instead of starting the proxy here.
        if (intent != null) {
            // Without a default adapter or with Bluetooth off no proxy is built, so the idle task
            // posted below finds proxy null and stops the service after 60 seconds.
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
                Log.v("FSFAPPLink", "Starting Proxy");
                this.startProxy();
            }

            // Removing before posting keeps one pending idle check, counted from the latest start
            // request.
            this.mainHandler.removeCallbacks(this.idleTimeoutTask);
            this.mainHandler.postDelayed(this.idleTimeoutTask, 60000L);
            return START_STICKY;
        } else {
            Log.v("FSFAPPLink", "Force Restart Proxy");
            AppLinkApplication.getInstance().forceRestartProxy();
            return START_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        Log.v("FSFAPPLink", "Destroy Service");
        // The proxy is disposed before the timers are cleared, and the lock screen and HMI level
        // are reset afterwards.
        this.stopProxy();
        // A GPS request not yet sent would find no proxy, so it is dropped with it.
        this.callPositionTimer.cancel();
        this.gpsHandler.removeCallbacksAndMessages(null);
        LockScreenController.hide();
        this.hmiLevel = HMILevel.HMI_NONE;
        instance = null;
        // The application is told last, once instance is already null.
        AppLinkApplication.getInstance().onServiceDestroyed(2000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through start requests and
        // getInstance.
        return null;
    }

    public static AppLinkService getInstance() {
        return instance;
    }

    /**
     * Replacing the source affects the next lookup; passing null makes the next button press or
     * command show the login alert.
     */
    public void setStudentSource(AppLinkListener listener) {
        this.studentSource = listener;
    }

    public SyncProxyALM getProxy() {
        return this.proxy;
    }

    /**
     * Each call pushes the stop to 5 seconds after the latest call; a start request or a connected
     * proxy cancels it.
     */
    public void scheduleDelayedStop() {
        this.mainHandler.removeCallbacks(this.delayedStopTask);
        this.mainHandler.postDelayed(this.delayedStopTask, 5000L);
    }

    public void startProxy() {
        Log.v("FSFAPPLink", "Inside Service 4.7");
        // Does nothing when a proxy already exists; stopProxy or a failed construction are the
        // only ways back to null here.
        if (this.proxy == null) {
            try {
                String appName = this.getStringResource("Filho_Sem_Fila");
                if (testMode) {
                    // Test mode connects over TCP to the host and port fixed here instead of using
                    // the default transport.
                    TCPTransportConfig tcpConfig = new TCPTransportConfig(12345, "192.168.15.52", false);
                    this.proxy = new SyncProxyALM(this, appName, true, "YOUR_SYNC_APP_ID", tcpConfig);
                } else {
                    // Both language arguments are PT_BR; a failure to construct lands in the catch
                    // below with proxy still null.
                    this.proxy = new SyncProxyALM(this, appName, false, Language.PT_BR, Language.PT_BR, "YOUR_SYNC_APP_ID", true, true);
                    Log.v("FSFAPPLink", "Proxy Connection Confirmed");

                }

                SyncProxyALM.enableDebugTool();
            } catch (SyncException e) {
                e.printStackTrace();
                Log.v("FSFAPPLink", "Stopping Service");
                // stopSelf runs only when the constructor threw and proxy is still null. If the
                // exception came from enableDebugTool(), the proxy is kept.
                if(this.proxy == null) {
                    this.stopSelf();
                }
            }

        }
    }


    private void stopProxy() {
        // Safe to call with no proxy; onDestroy calls it unconditionally.
        if (this.proxy != null) {
            try {
                this.proxy.dispose();
            } catch (SyncException e) {
                e.printStackTrace();
            }

            // proxy is cleared even when dispose() throws, so a later startProxy builds a new one
            // instead of reusing it.
            this.proxy = null;
            // The lock screen is hidden together with the proxy because no HMI status will arrive
            // to hide it later.
            LockScreenController.hide();

        }
    }

    /**
     * Calls resetProxy() on an existing proxy; without one it starts a fresh proxy instead.
     */
    public void resetProxy() {
        if (this.proxy != null) {
            try {
                // Keeps the same proxy object and asks it to reconnect; startProxy is used only
                // when no proxy exists.
                this.proxy.resetProxy();
            } catch (SyncException e) {
                e.printStackTrace();
                Log.v("FSFAPPLink", "Reseting Service");
                if(this.proxy == null) {
                    this.stopSelf();
                }
            }
        } else {
            this.startProxy();
        }

    }

    @Override
    public void onProxyClosed(String info, Exception e, SyncDisconnectedReason reason) {
        // Closing the connection resets the lock screen and HMI level before deciding whether to
        // reconnect.
        LockScreenController.hide();
        this.hmiLevel = HMILevel.HMI_NONE;
        Log.v("FSFAPPLink", "Proxy Closed");
        // The exception is read as a SyncException and its cause decides the next step: a cycled
        // proxy or disabled Bluetooth is left closed, any other cause calls resetProxy, which
        // starts a new proxy when none exists.
        SyncException syncException = (SyncException)e;
        if (syncException.getSyncExceptionCause() != SyncExceptionCause.SYNC_PROXY_CYCLED
                && syncException.getSyncExceptionCause() != SyncExceptionCause.BLUETOOTH_DISABLED) {
            Log.v("FSFAPPLink", "reset proxy in onproxy closed");
            this.resetProxy();
        }

    }

    @Override
    public void onOnHMIStatus(OnHMIStatus notification) {
        // Only the main, voice and menu contexts get past this switch; any other context returns
        // without touching hmiLevel or the screen.
        switch (notification.getSystemContext()) {
            case SYSCTXT_MAIN:
                Log.v("FSFAPPLink", "SYSCTXT_MAIN");
                break;
            case SYSCTXT_VRSESSION:
                Log.v("FSFAPPLink", "SYSCTXT_VRSESSION");
                break;
            case SYSCTXT_MENU:
                Log.v("FSFAPPLink", "SYSCTXT_MENU");
                break;
            default:
                return;
        }

        // Only audible and not-audible statuses update hmiLevel; any other streaming state is
        // ignored.
        switch (notification.getAudioStreamingState()) {
            case AUDIBLE:
            case NOT_AUDIBLE:
                this.hmiLevel = notification.getHmiLevel();
                switch (this.hmiLevel) {
                    case HMI_FULL:
                        Log.i("FSFAPPLink", "HMI_FULL");
                        Log.v("FSFAPPLink", "HMI_FULL");
                        // Sent on every HMI_FULL, so the layout, soft button and command 1000 are
                        // rebuilt each time the app comes to the front.
                        this.sendWelcomeAndCommands();
                        this.setReturnCode(1);
                        this.hmiFull = true;
                        // hmiFull has just been set, so this only checks whether the lock screen
                        // is already showing.
                        if (this.hmiFull && !LockScreenController.isShowing()) {
                            LockScreenController.show();
                        }
                        break;
                    case HMI_LIMITED:
                        Log.v("FSFAPPLink", "HMI_LIMITED");
                        Log.i("FSFAPPLink", "HMI_LIMITED");
                        break;
                    case HMI_NONE:
                        Log.v("FSFAPPLink", "HMI_NONE");
                        Log.i("FSFAPPLink", "HMI_NONE");
                        this.setReturnCode(0);
                        this.hmiFull = false;
                        LockScreenController.hide();
                        Log.i("FSFAPPLink", "HMI_NONE");
                        // falls through: images are (re)uploaded as in the background state
                    case HMI_BACKGROUND:
                        try {
                            // Any exception in this branch, such as a null proxy or missing
                            // display capabilities, jumps to the catch, leaving both flags false
                            // and imagesPending true.
                            this.appTitle = this.getStringResource("Filho_Sem_Fila");
                            // Both flags are reset first, so a null getGraphicSupported() or a
                            // display other than GEN3_8_INCH leaves them false.
                            this.graphicSupported = false;
                            this.isGen3 = false;
                            Log.i("FSFAPPLink", "HMI_NONE Passo 1");

                            this.displayType = proxy.getDisplayCapabilities().getDisplayType();
                            this.textFields = proxy.getDisplayCapabilities().getTextFields();
                            this.templatesAvailable = proxy.getDisplayCapabilities().getTemplatesAvailable();

                            Log.i("FSFAPPLink", "HMI_NONE Passo 2");

                            // getGraphicSupported() yields a Boolean; the null check avoids an
                            // unboxing NullPointerException.
                            if(proxy.getDisplayCapabilities().getGraphicSupported() != null) {
                                this.graphicSupported = proxy.getDisplayCapabilities().getGraphicSupported();
                                Log.i("FSFAPPLink", "HMI_NONE Graphic Supported");
                            }

                            if (DisplayType.GEN3_8_INCH.equals(this.displayType)) {
                                this.isGen3 = true;
                                Log.i("FSFAPPLink", "HMI_NONE isGen3");

                            }else{
                                Log.v("FSFAPPLink", "HMI_NONE Sem Gen3 Carregado");
                            }

                            Log.i("FSFAPPLink", "HMI_NONE Uploading Image");

                            // Each upload takes its own counter value. The call icon feeds the
                            // soft button, the graphic the welcome screen, foto.png the students
                            // without a photo, and the all-students icon the last choice, so these
                            // file names must match the ones used later.
                            if (graphicSupported) {
                                appIconCorrelationId = correlationCounter++;
                                uploadImageFile(R.drawable.ford_appicon, "ford_appicon.png", appIconCorrelationId, true);
                                graphicCorrelationId = correlationCounter++;
                                uploadImageFile(R.drawable.ford_graphic185, "ford_graphic185.png", graphicCorrelationId, true);
                                callIconCorrelationId = correlationCounter++;
                                uploadImageFile(R.drawable.ford_chamafilho_icon, "ford_chamafilho_icon.png", callIconCorrelationId, true);
                                uploadImageFile(R.drawable.foto, "foto.png", correlationCounter++, true);
                                uploadImageFile(R.drawable.ford_todosfilhos_icon, "ford_todosfilhos_icon.png", correlationCounter++, true);

                                //Carregando Imagens das Crianças
                                uploadStudentImages();
                            }

                            Log.i("FSFAPPLink", "HMI_NONE Fim");
                            // Reached only when nothing above threw.
                            this.imagesPending = false;
                        } catch (Exception e) {
                            Log.i("FSFAPPLink", "HMI_NONE Exception = " + e.toString());
                        }
                        break;
                    default:
                        break;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Uploads each student photo from the session's user data, not the nearby list, as a
     * persistent PNG named after its photo file. A null stream or an empty file name skips that
     * student; any exception ends the loop, skipping the remaining students, and is only logged.
     */
    private void uploadStudentImages() {
        try {
            for(StudentBeans singleStudent : SessionManager.getInstance().getUserData().getStudents()){
                InputStream is = new ImageFileStore().openImageStream(getApplicationContext(), singleStudent.getPhotoFileName());
                if(is != null && !singleStudent.getPhotoFileName().equals("")){
                    uploadImageBytes(readStream(is), singleStudent.getPhotoFileName(), correlationCounter++, true);
                }
                if (is != null)
                    is.close();
            }
        } catch (Exception e) {
            Log.i("FSFAPPLink", "Carregando imagens dos Filhos Exception = " + e.toString());
        }


    }

    /**
     * Shows the lock screen only when the level is not HMI_NONE, an HMI_FULL status has been seen
     * and it is not already visible.
     */
    public void ensureVrSession() {
        if (this.hmiLevel != HMILevel.HMI_NONE && this.hmiFull && !LockScreenController.isShowing()) {
            LockScreenController.show();
        }

    }

    @Override
    public void onOnDriverDistraction(OnDriverDistraction driverDistractionStatus) {
        Log.v("FSFAPPLink", "Driver Distraction");
        if (driverDistractionStatus.getState() == DriverDistractionState.DD_OFF) {
            Log.v("FSFAPPLink", "DD_OFF");
        } else {
            Log.v("FSFAPPLink", "DD_ON = " + this.hmiLevel + " | " + LockScreenController.isShowing());
        }

    }

    /**
     * Runs on each HMI_FULL: the welcome once, then a login activity if no student source exists,
     * then the layout, the soft button screen and command 1000. Any exception after the welcome
     * ends the remaining steps and is only printed.
     */
    private void sendWelcomeAndCommands() {
        if (!this.welcomeShown) {
            if(graphicSupported){
                try {
                    String message = this.getStringResource("BemVindo") + " " + this.getStringResource("Filho_Sem_Fila");
                    Log.i("FSFAPPLink", "Antes Show G3");
                    // The text welcome is shown only with graphics support; the spoken welcome
                    // below is sent either way, and welcomeShown is set even if show failed.
                    this.proxy.show(appTitle, message, TextAlignment.CENTERED, correlationCounter++);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.speak(this.getStringResource("Speak_BemVindo"));
            this.welcomeShown = true;
        }

        Log.v("FSFAPPLink", "ADD Comands 0.1");
        // The login screen is opened only when no source exists and the application reports it is
        // not already open, so repeated HMI_FULL statuses do not stack it.
        if (this.studentSource == null && !AppLinkApplication.getInstance().isLoginScreenOpen()) {
            Intent intent = new Intent(this, Login.class);
            // A service has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }

        Log.v("FSFAPPLink", "ADD Comands");

        try {
            if (this.graphicSupported) {
                Log.v("FSFAPPLink", "setdisplaylayout");
                this.proxy.setdisplaylayout("GRAPHIC_WITH_TILES", this.correlationCounter++);
            }

            Vector<SoftButton> softButtons = new Vector<>();
            SoftButton softButton1 = new SoftButton();
            // ID 1000 must match the custom button ID checked in onOnButtonPress and the command ID checked
            // in onOnCommand.
            softButton1.setSoftButtonID(1000);
            if (this.graphicSupported) {
                Log.v("FSFAPPLink", "Inserting SoftButton Image");
                softButton1.setType(SoftButtonType.SBT_BOTH);
                softButton1.setText(this.getStringResource("Chamar"));
                Log.v("FSFAPPLink", "Inserting SoftButton Image II");
                // Refers to the file uploaded as ford_chamafilho_icon.png in the background
                // branch; a name that differs would point at no uploaded image.
                Image callIcon = new Image();
                callIcon.setValue("ford_chamafilho_icon.png");
                callIcon.setImageType(ImageType.DYNAMIC);
                softButton1.setSystemAction(SystemAction.DEFAULT_ACTION);
                softButton1.setImage(callIcon);
                Log.v("FSFAPPLink", "Inserting SoftButton Image III");
            } else {
                Log.v("FSFAPPLink", "Inserting SoftButton Sem Gen3");
                softButton1.setText(this.getStringResource("Chamar"));
                softButton1.setType(SoftButtonType.SBT_TEXT);
                softButton1.setIsHighlighted(false);
                softButton1.setSystemAction(SystemAction.DEFAULT_ACTION);
            }

            softButtons.add(softButton1);
            Show showCmd = new Show();
            if (this.graphicSupported) {
                Log.v("FSFAPPLink", "Inserting Graphics Image");
                Image logoImage = new Image();
                // Refers to the graphic uploaded as ford_graphic185.png in the background branch.
                logoImage.setValue("ford_graphic185.png");
                logoImage.setImageType(ImageType.DYNAMIC);
                showCmd.setGraphic(logoImage);
                Log.v("FSFAPPLink", "Inserting SoftButton Image III");
            } else {
                Log.v("FSFAPPLink", "Setting MainField");
                showCmd.setMainField1(this.getStringResource("BemVindo"));
                showCmd.setMainField2(this.getStringResource("Filho_Sem_Fila"));
                showCmd.setMainField3("");
                showCmd.setMainField4("");
            }

            showCmd.setCorrelationID(this.correlationCounter++);
            showCmd.setSoftButtons(softButtons);
            this.proxy.sendRPCRequest(showCmd);
            AddCommand chamarFilho = new AddCommand();
            chamarFilho.setCmdID(1000);
            // Uses a fixed correlation ID of 1000 instead of the counter; the command ID 1000 is
            // what onOnCommand checks.
            chamarFilho.setCorrelationID(1000);
            MenuParams chamarFilhoComando = new MenuParams();
            chamarFilhoComando.setMenuName(this.getStringResource("Chamar_Filho"));
            chamarFilho.setMenuParams(chamarFilhoComando);
            // Saying any of these three phrases produces onOnCommand with command ID 1000.
            Vector<String> vrCommands = new Vector<>();
            vrCommands.add(this.getStringResource("Chamar_Filho"));
            vrCommands.add(this.getStringResource("Chamar"));
            vrCommands.add(this.getStringResource("filhos"));
            chamarFilho.setVrCommands(vrCommands);
            this.proxy.sendRPCRequest(chamarFilho);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks studentSource for students near the stored coordinates and replaces students with the
     * result. Callers check that studentSource is non-null first. An empty list only speaks a
     * message and sends no interaction.
     */
    private void sendStudentChoices() {
        Choice studentChoice;
        Log.v("FSFAPPLink", "ADD FILHOS");
        this.students = this.studentSource.getNearbyStudents(this.latitude, this.longitude);
        Log.v("FSFAPPLink", "ADD FILHOS 1" + this.students.size());

        if (this.students.isEmpty()) {
            this.speak(this.getStringResource("Speak_LongeUnidadeEscolar"));
        } else {
            Log.v("FSFAPPLink", "ADD FILHOS 3");
            Vector<Choice> choices = new Vector<>();
            Vector<String> listedNames = new Vector<>();
            Vector<TTSChunk> helpPrompts = new Vector<>();

            // Choice IDs start at 2000; the ID after the last student selects all of them.
            int i;
            for(i = 0; i < this.students.size(); i++) {
                String name = this.students.get(i).getName();
                Log.v("FSFAPPLink", "ADD Filho: " + name);
                String labelPrefix = this.getStringResource("Filho") + " " + (i + 1) + " - ";
                String label = labelPrefix + name;
                Vector<String> vrCommands = new Vector<>();
                vrCommands.add(label);
                vrCommands.add(this.getStringResource("Filho") + " " + (i + 1));
                vrCommands.add(this.getStringResource("Aluno") + " " + (i + 1));
                vrCommands.add(this.getStringResource("Crianca") + " " + (i + 1));
                vrCommands.add(name);
                // Names of two or more words also add each word as a voice synonym. listedNames
                // keeps a word for the first student who has it, so with "Ana Silva" and "Rui
                // Silva" only the first gets "Silva". A one-word name is still added whole above.
                String[] nameParts = name.split("\\s+");
                if (nameParts.length > 1) {
                    for (String word : nameParts) {
                        if (!listedNames.contains(word)) {
                            vrCommands.add(word);
                            listedNames.add(word);
                        }
                    }
                }

                studentChoice = new Choice();
                Log.v("FSFAPPLink", "Choice ID " + name + " = " + 2000 + i);
                studentChoice.setChoiceID(2000 + i);
                studentChoice.setVrCommands(vrCommands);
                studentChoice.setMenuName(label);
                // With graphics, a student with an empty photo file name falls back to the
                // uploaded foto.png.
                if (this.graphicSupported) {
                    if (!this.students.get(i).getPhotoFileName().equals("")) {
                        Image image = new Image();
                        image.setValue(this.students.get(i).getPhotoFileName());
                        image.setImageType(ImageType.DYNAMIC);
                        studentChoice.setImage(image);
                    } else {
                        Image image = new Image();
                        image.setValue("foto.png");
                        image.setImageType(ImageType.DYNAMIC);
                        studentChoice.setImage(image);
                    }
                }

                choices.add(studentChoice);
                TTSChunk text = new TTSChunk();
                // One help prompt per student, in the same order as the choices, followed by the
                // all-students prompt.
                text.setText(this.getStringResource("Filho") + " " + (i + 1) + this.getStringResource("Or") + " " + name);
                text.setType(SpeechCapabilities.TEXT);
                helpPrompts.add(text);
            }

            Vector<String> allSynonyms = new Vector<>();
            allSynonyms.add(this.getStringResource("Todos"));
            Choice allChoice = new Choice();
            // After the loop i equals students.size(), so this ID is 2000 + size, which
            // onPerformInteractionResponse reads back as index size, meaning all.
            allChoice.setChoiceID(2000 + i);
            Log.v("FSFAPPLink", "Choice ID Todos = " + (2000 + i));
            allChoice.setVrCommands(allSynonyms);
            allChoice.setMenuName(this.getStringResource("Todos"));
            if (this.graphicSupported) {
                Image allImage = new Image();
                allImage.setValue("ford_todosfilhos_icon.png");
                allImage.setImageType(ImageType.DYNAMIC);
                allChoice.setImage(allImage);
            }

            choices.add(allChoice);
            TTSChunk allText = new TTSChunk();
            allText.setText(this.getStringResource("Speak_Help_All"));
            allText.setType(SpeechCapabilities.TEXT);
            helpPrompts.add(allText);
            CreateInteractionChoiceSet choiceSet = new CreateInteractionChoiceSet();
            // The interaction names choice set 0 in its ID list, so both numbers must agree.
            choiceSet.setInteractionChoiceSetID(0);
            choiceSet.setChoiceSet(choices);
            choiceSet.setCorrelationID(this.correlationCounter++);
            String question = this.getStringResource("PerguntaEscolhaFilho");
            TTSChunk promptItem = new TTSChunk();
            promptItem.setText(question);
            promptItem.setType(SpeechCapabilities.TEXT);
            PerformInteraction performInteraction = new PerformInteraction();
            Vector<TTSChunk> promptItems = new Vector<>();
            promptItems.add(promptItem);
            performInteraction.setInitialPrompt(promptItems);
            performInteraction.setHelpPrompt(helpPrompts);
            performInteraction.setInitialText(this.getStringResource("PerguntaEscolhaFilho"));
            Vector<Integer> choiceSetIds = new Vector<>();
            choiceSetIds.add(0);
            performInteraction.setInteractionChoiceSetIDList(choiceSetIds);
            // The soft button path allows touch only, while the voice path allows touch and voice.
            if (this.manualSelectionOnly) {
                performInteraction.setInteractionMode(InteractionMode.MANUAL_ONLY);
            } else {
                performInteraction.setInteractionMode(InteractionMode.BOTH);
            }

            // The interaction waits 30000 ms for an answer.
            performInteraction.setTimeout(30000);
            performInteraction.setCorrelationID(this.correlationCounter++);

            try {
                // The choice set is sent before the interaction that refers to it. A failure on
                // the first send skips the second.
                this.proxy.sendRPCRequest(choiceSet);
                this.proxy.sendRPCRequest(performInteraction);
            } catch (SyncException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * With a stale position it speaks a notice and schedules a GPS request 7 seconds later, and
     * onGetVehicleDataResponse then builds the choices. With a fresh one it builds them at once
     * from the stored coordinates, for example when the last fix is 45 seconds old.
     */
    private void startLocationLookup() {
        Log.v("FSFAPPLink", "INICIA BUSCA GPS");
        if (this.isLocationStale()) {
            this.speak(this.getStringResource("Speak_GetPosicaoGPS"));
            TimerTask callPositionTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs its task on a background thread, so the request is posted
                    // back through gpsHandler.
                    AppLinkService.this.gpsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLinkService.this.requestGpsPosition();
                        }
                    });
                }
            };
            this.callPositionTimer.schedule(callPositionTask, 7000L);
        } else if (this.awaitingLocation) {
            this.sendStudentChoices();
            this.awaitingLocation = false;
        }

    }

    private boolean isLocationStale() {
        // Whole seconds are compared after integer division: 59.9 seconds gives 59, still fresh,
        // and 60.0 seconds gives 60, stale.
        return this.lastPositionTime == null || ((new Date()).getTime() - this.lastPositionTime.getTime()) / 1000L >= 60L;
    }

    private void requestGpsPosition() {
        // Asks only for GPS data, with speed turned off, under a fresh correlation ID.
        GetVehicleData request = new GetVehicleData();
        request.setCorrelationID(this.correlationCounter++);
        request.setSpeed(false);
        request.setGps(true);
        Log.v("FSFAPPLink", "INCIANDO BUSCA POSICAO ");

        try {
            this.proxy.sendRPCRequest(request);
        } catch (SyncException e) {
            Log.i("FSFAPPLink", "sync exception" + e.getMessage() + e.getSyncExceptionCause());
            e.printStackTrace();
        }

    }

    @Override
    public void onGetVehicleDataResponse(GetVehicleDataResponse response) {
        Log.d("FSFAPPLink", "S onGetVehicleDataResponse: " + response.getInfo() + response.getSuccess());
        // The time is stored even when the request failed, so for the next 60 seconds the lookup
        // reuses the 0.0, 0.0 coordinates set below instead of asking again.
        this.lastPositionTime = new Date();
        if (response.getSuccess()) {
            GPSData gps = response.getGps();
            if (gps != null) {
                this.latitude = gps.getLatitudeDegrees();
                this.longitude = gps.getLongitudeDegrees();
            } else {
                this.latitude = 0.0D;
                this.longitude = 0.0D;
            }
        } else {
            this.latitude = 0.0D;
            this.longitude = 0.0D;
        }

        Log.v("FSFAPPLink", "PEGOU POSICAO " + "Lat: " + this.latitude + " | " + "Long: " + this.longitude);
        Log.v("FSFAPPLink", "Lat: " + this.latitude + " Long: " + this.longitude);
        // The choice set is built only when a button press or command is waiting, so a response
        // with nothing pending just updates the position.
        if (this.awaitingLocation) {
            this.sendStudentChoices();
            this.awaitingLocation = false;
        }

    }

    @Override
    public void onOnCommand(OnCommand onCommand) {
        int cmdID = onCommand.getCmdID();
        Log.d("FSFAPPLink", "S onOnCommand: " + cmdID);
        if (cmdID == 1000) {
            this.awaitingLocation = true;
            // A voice command allows voice and manual selection and makes a failed choice speak an
            // error. The soft button path in onOnButtonPress sets manual-only instead.
            this.manualSelectionOnly = false;
            if (this.studentSource == null) {
                this.showLoginPrompt();
                return;
            }
            // With graphics, photos are uploaded again before each lookup so newly added students
            // have images.
            if(graphicSupported){
                uploadStudentImages();
            }
            this.startLocationLookup();
        }

    }

    @Override
    public void onOnButtonPress(OnButtonPress notification) {
        switch (notification.getButtonName()) {
            case CUSTOM_BUTTON:
                if (notification.getCustomButtonName() == 1000) {
                    this.awaitingLocation = true;
                    // The button path is touch only, and a failed or cancelled choice is silent.
                    this.manualSelectionOnly = true;
                    if (this.studentSource == null) {
                        this.showLoginPrompt();

                        return;
                    }
                    if(graphicSupported){
                        uploadStudentImages();
                    }
                    this.startLocationLookup();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the alert text by whether the application requires a school code; either alert speaks
     * and shows two lines.
     */
    private void showLoginPrompt() {
        if (AppLinkApplication.getInstance().isSchoolCodeRequired()) {
            this.showPopup(this.getStringResource("Speak_Inserir_Codigo_Escola"), this.getStringResource("Speak_Inserir_Codigo_Escola_Part1"), this.getStringResource("Speak_Inserir_Codigo_Escola_Part2"));
        } else {
            this.showPopup(this.getStringResource("Speak_Realizar_Login"), this.getStringResource("Speak_Realizar_Login_Part1"), this.getStringResource("Speak_Realizar_Login_Part2"));
        }

    }


    @Override
    public void onPerformInteractionResponse(PerformInteractionResponse response) {
        Log.v("FSFAPPLink", "Pegando Reposta ALUNO "+response);
        if (response.getSuccess()) {

            Log.v("FSFAPPLink", "Verificando = "+response.getChoiceID());

            this.chosenStudentIndex = response.getChoiceID() - 2000;


            Log.v("FSFAPPLink", "idAlunoChamado = "+this.chosenStudentIndex);
            this.showPopup(this.getStringResource("Speak_Enviando_Informacoes_Escola"), this.getStringResource("Aguarde"), this.getStringResource("Enviando_info"));
            if (this.chosenStudentIndex == this.students.size()) {
                studentSource.onStudentsLoaded(this.students);
            }else {
                ArrayList<StudentBeans> students = new ArrayList<>();
                students.add(this.students.get(this.chosenStudentIndex));
                studentSource.onStudentsLoaded(students);
            }


        } else if (!this.manualSelectionOnly) {
            this.speak(this.getStringResource("Speak_Erro_Escolha_Filho"));
        }

    }

    /**
     * 0 means success, shown for all students or the chosen one. 1, -2 and -3 share one message. -4
     * shows the call time window and -5 the limit text. Any other value shows the connection error.
     * Uses chosenStudentIndex and students from the last answered choice.
     */
    public void handleCallResult(int idRetorno) {
        Log.v("FSFAPPLink", "Pegando IdRetorno "+idRetorno);
        if (idRetorno == 0) {
            if (this.chosenStudentIndex == this.students.size()) {
                this.showPopup(this.getStringResource("Speak_Todos_Filhos_Chamados"), this.getStringResource("Speak_Todos_Filhos_Chamados_Part1"), this.getStringResource("Speak_Todos_Filhos_Chamados_Part2"));
            } else {
                StudentBeans student = this.students.get(this.chosenStudentIndex);
                this.showPopup(student.getName() + " " + this.getStringResource("Speak_Filho_Chamado_Sucesso"), student.getName(), this.getStringResource("Speak_Filho_Chamado_Sucesso_Part1"));
            }
        } else if (idRetorno != 1 && idRetorno != -2 && idRetorno != -3) {
            if (idRetorno == -4) {
                // The "%@" placeholder in the resource text is replaced with the call time window
                // from the session.
                String message = this.getString(R.string.tv_call_student_out_of_time).replace("%@", SessionManager.getInstance().getCallTimeWindow());
                this.showPopup(message, message, "");
            } else if (idRetorno == -5) {
                this.showPopup(SessionManager.getInstance().getUserData().getTexts().getLimitTimeCallText(), SessionManager.getInstance().getUserData().getTexts().getLimitTimeCallText(), "");
            } else {
                this.showPopup(this.getStringResource("ConnectionError"), this.getStringResource("ConnectionError"), "");
            }
        } else {
            this.showPopup(this.getStringResource("Speak_Todos_Filhos_Na_Fila"), this.getStringResource("Speak_Todos_Filhos_Na_Fila_Part1"), this.getStringResource("Speak_Todos_Filhos_Na_Fila_Part2"));
        }

    }

    /**
     * Speaks one text chunk under a fresh correlation ID; a send failure is only printed.
     */
    private void speak(String message) {
        Vector<TTSChunk> prompts = new Vector<>();
        TTSChunk prompt = new TTSChunk();
        prompt.setText(message);
        prompt.setType(SpeechCapabilities.TEXT);
        prompts.add(prompt);
        Speak speak = new Speak();
        speak.setTtsChunks(prompts);
        speak.setCorrelationID(this.correlationCounter++);

        try {
            this.proxy.sendRPCRequest(speak);
        } catch (SyncException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends an alert: ttsText is spoken and the two lines are shown, with a tone, for 5000 ms.
     */
    private void showPopup(String ttsText, String alertText1, String alertText2) {
        TTSChunk ttsChunk = new TTSChunk();
        ttsChunk.setText(ttsText);
        ttsChunk.setType(SpeechCapabilities.TEXT);
        Vector<TTSChunk> ttsChunks = new Vector<>();
        ttsChunks.add(ttsChunk);
        Alert alert = new Alert();
        alert.setTtsChunks(ttsChunks);
        alert.setAlertText1(alertText1);
        alert.setAlertText2(alertText2);
        alert.setPlayTone(true);
        alert.setCorrelationID(this.correlationCounter++);
        alert.setDuration(5000);

        try {
            this.proxy.sendRPCRequest(alert);
        } catch (SyncException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up a string resource by name at runtime; an unknown name yields ID 0, and getString
     * then throws Resources.NotFoundException.
     */
    private String getStringResource(String identifier) {
        String packageName = this.getPackageName();
        int resID = this.getResources().getIdentifier(identifier, "string", packageName);
        return this.getString(resID);
    }

    private void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public void onPutFileResponse(PutFileResponse response) {

        Log.i("FSFAPPLink", "Put File Response Ini = "+response.getCorrelationID());
        if(graphicSupported && response.getCorrelationID() == appIconCorrelationId && response.getSuccess()){
            Log.i("FSFAPPLink", "Put File Is App Icon");
            SetAppIcon setAppIcon = new SetAppIcon();
            Log.i("FSFAPPLink", "Put File Set  App Icon");
            setAppIcon.setSyncFileName("ford_appicon.png");
            setAppIcon.setCorrelationID(correlationCounter++);
            Log.i("FSFAPPLink", "Put File Is App Icon2");
        try {
            Log.i("FSFAPPLink", "Put File sendRPCRequest");
            proxy.sendRPCRequest(setAppIcon);
        } catch (SyncException e) {
            e.printStackTrace();
            Log.e("FSFAPPLink", "Exception RPC request to SYNC: " + e.toString());
        }
        } else if(graphicSupported && response.getSuccess() && callIconCorrelationId == response.getCorrelationID()){
            Log.i("FSFAPPLink", "Image Soft Button Sucess");
        }
        Log.i("FSFAPPLink", "Put File Response Fim");
    }

    /**
     * Reads a raw resource and sends it as a persistent, non-system PNG under the given file name;
     * if reading fails, the request goes out with null bulk data.
     */
    private void uploadImageFile(int resource, String filename, int correlationID, boolean persistentFile){
        Log.i("FSFAPPLink", "Upload Image Inicio");
        PutFile fileRequest = new PutFile();
        fileRequest.setSyncFileName(filename);
        fileRequest.setFileType(FileType.GRAPHIC_PNG);
        fileRequest.setCorrelationID(correlationID);
        fileRequest.setPersistentFile(persistentFile);
        Log.i("FSFAPPLink", "Upload Set File System");
        fileRequest.setSystemFile(false);
        fileRequest.setBulkData(readRawResource(resource));
        try {
            Log.i("FSFAPPLink", " Send Upload RPCRequest");
            proxy.sendRPCRequest(fileRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("FSFAPPLink", "Upload Image Fim");
    }

    /**
     * Same request as uploadImageFile, but with bytes already in memory; a send failure is only
     * printed.
     */
    private void uploadImageBytes(byte[] bytes, String filename, int correlationID, boolean persistentFile){
        Log.i("FSFAPPLink", "Upload Image Inicio");
        PutFile fileRequest = new PutFile();
        fileRequest.setSyncFileName(filename);
        fileRequest.setFileType(FileType.GRAPHIC_PNG);
        fileRequest.setCorrelationID(correlationID);
        fileRequest.setPersistentFile(persistentFile);
        Log.i("FSFAPPLink", "Upload Set File System");
        fileRequest.setSystemFile(false);
        fileRequest.setBulkData(bytes);
        try {
            Log.i("FSFAPPLink", " Send Upload RPCRequest");
            proxy.sendRPCRequest(fileRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("FSFAPPLink", "Upload Image Fim");
    }

    private byte[] readRawResource(int resourceID){
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(resourceID);
            // available() only sizes the first buffer; the loop reads until read returns -1, so
            // the full resource is copied.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(inputStream.available());
            byte[] buffer = new byte[4096];
            int ret;

            while ((ret = inputStream.read(buffer)) >= 0) {
                byteStream.write(buffer, 0, ret);
            }
            // Returns the bytes on success and null after an IOException; the stream is closed in
            // both cases.
            return byteStream.toByteArray();
        } catch (IOException e) {
            Log.v("FSFAPPLink", "Can't read file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // Reads the stream to its end through a large buffer.
    private byte[] readStream(InputStream inputStream) throws IOException {
        byte[] bytes;
        try(ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {

            int nRead;
            // Allocates a 16,777,215-byte buffer on every call, once per student photo.
            byte[] data = new byte[16777215];

            try {
                nRead = inputStream.read(data);

                // An empty stream returns null, which uploadImageBytes would send as null bulk
                // data.
                if (nRead == -1)
                    return null;

                while (nRead != -1) {
                    buffer.write(data, 0, nRead);
                    nRead = inputStream.read(data);
                }
                buffer.flush();
                bytes = buffer.toByteArray();
            } catch (Throwable t) {
                try {
                    buffer.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        }

        return bytes;
    }



    /**
     * These callbacks only log the message with a numbered tag; nothing else reacts to them.
     */
    @Override
    public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
        Log.v("FSFAPPLink", "Alert 1 " + response);
    }

    @Override
    public void onResetGlobalPropertiesResponse(ResetGlobalPropertiesResponse response) {
        Log.v("FSFAPPLink", "Alert 1 " + response);
    }

    @Override
    public void onShowResponse(ShowResponse response) {
        Log.v("FSFAPPLink", "Alert 2 " + response);
    }

    @Override
    public void onSubscribeButtonResponse(SubscribeButtonResponse response) {
        Log.v("FSFAPPLink", "Alert 3 " + response);
    }

    @Override
    public void onOnPermissionsChange(OnPermissionsChange notification) {
        Log.v("FSFAPPLink", "Alert 4 " + notification);
    }

    @Override
    public void onOnTBTClientState(OnTBTClientState notification) {
        Log.v("FSFAPPLink", "Alert 5 " + notification);
    }

    @Override
    public void onGetDTCsResponse(GetDTCsResponse response) {
        Log.v("FSFAPPLink", "Alert 6 " + response);
    }

    @Override
    public void onChangeRegistrationResponse(ChangeRegistrationResponse response) {
        Log.v("FSFAPPLink", "Alert 7 " + response);
    }

    @Override
    public void onDiagnosticMessageResponse(DiagnosticMessageResponse response) {
        Log.v("FSFAPPLink", "Alert 8 " + response);
    }

    @Override
    public void onOnHashChange(OnHashChange notification) {
        Log.v("FSFAPPLink", "Alert 9 " + notification);
    }

    @Override
    public void onOnSystemRequest(OnSystemRequest notification) {
        Log.v("FSFAPPLink", "Alert 10 " + notification);
    }

    @Override
    public void onSystemRequestResponse(SystemRequestResponse response) {
        Log.v("FSFAPPLink", "Alert 11 " + response);
    }

    /**
     * Errors are only logged here; reconnection happens only in onProxyClosed.
     */
    @Override
    public void onError(String info, final Exception exception) {
        Log.v("FSFAPPLink", "Alert 12 " + info);
    }

    @Override
    public void onOnAppInterfaceUnregistered(OnAppInterfaceUnregistered notification) {
        Log.v("FSFAPPLink", "Alert 13 " + notification);
    }

    /**
     * Nothing is sent on open; the screen and command are set up when HMI statuses arrive.
     */
    @Override
    public void onProxyOpened() {
        Log.v("FSFAPPLink", "Alert 14 ");
    }

    @Override
    public void onRegisterAppInterfaceResponse(RegisterAppInterfaceResponse response) {
        Log.v("FSFAPPLink", "Alert 15 " + response);
    }

    @Override
    public void onUnregisterAppInterfaceResponse(UnregisterAppInterfaceResponse response) {
        Log.v("FSFAPPLink", "Alert 16 " + response);
    }

    /**
     * From here to the end the callbacks have empty bodies; the listener interfaces require every
     * one of them.
     */
    @Override
    public void onOnAudioPassThru(OnAudioPassThru notification) {
    }

    @Override
    public void onOnButtonEvent(OnButtonEvent notification) {
    }

    @Override
    public void onOnKeyboardInput(OnKeyboardInput notification) {
    }

    @Override
    public void onOnLanguageChange(OnLanguageChange notification) {
    }

    @Override
    public void onOnLockScreenNotification(OnLockScreenStatus notification) {
    }

    @Override
    public void onOnTouchEvent(OnTouchEvent notification) {
    }

    @Override
    public void onOnVehicleData(OnVehicleData notification) {
    }

    @Override
    public void onPerformAudioPassThruResponse(PerformAudioPassThruResponse response) {
    }

    @Override
    public void onReadDIDResponse(ReadDIDResponse response) {
    }

    /**
     * The result of adding command 1000 is not checked.
     */
    @Override
    public void onAddCommandResponse(AddCommandResponse response) {
    }

    @Override
    public void onScrollableMessageResponse(ScrollableMessageResponse response) {
    }

    /**
     * The result of SetAppIcon, sent from onPutFileResponse, is not checked.
     */
    @Override
    public void onSetAppIconResponse(SetAppIconResponse response) {
    }

    @Override
    public void onSetDisplayLayoutResponse(SetDisplayLayoutResponse response) {
    }

    @Override
    public void onSetGlobalPropertiesResponse(SetGlobalPropertiesResponse response) {
    }

    @Override
    public void onSetMediaClockTimerResponse(SetMediaClockTimerResponse response) {
    }

    @Override
    public void onSliderResponse(SliderResponse response) {
    }

    @Override
    public void onSpeakResponse(SpeakResponse response) {
    }

    @Override
    public void onSubscribeVehicleDataResponse(SubscribeVehicleDataResponse response) {
    }

    @Override
    public void onUnsubscribeButtonResponse(UnsubscribeButtonResponse response) {
    }

    @Override
    public void onUnsubscribeVehicleDataResponse(UnsubscribeVehicleDataResponse response) {
    }

    @Override
    public void onAddSubMenuResponse(AddSubMenuResponse response) {
    }

    /**
     * Alerts from showPopup are not followed up here once they finish.
     */
    @Override
    public void onAlertResponse(AlertResponse response) {
    }

    @Override
    public void onDeleteCommandResponse(DeleteCommandResponse response) {
    }

    @Override
    public void onDeleteFileResponse(DeleteFileResponse response) {
    }

    @Override
    public void onDeleteInteractionChoiceSetResponse(DeleteInteractionChoiceSetResponse response) {
    }

    @Override
    public void onDeleteSubMenuResponse(DeleteSubMenuResponse response) {
    }

    @Override
    public void onEndAudioPassThruResponse(EndAudioPassThruResponse response) {
    }

    @Override
    public void onGenericResponse(GenericResponse response) {
    }

    @Override
    public void onListFilesResponse(ListFilesResponse response) {
    }
}
