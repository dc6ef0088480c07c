/*
 * Runs the screen from which a user calls students, either alone or together, and sends an
 * emergency notice. onCreateView builds everything: the CallController presenter, either a
 * gamification web view or an embedded map, a horizontal student list, the call and emergency
 * buttons, and the location permission and updates, which write fixes into the SessionManager
 * singleton. A button tap goes through presenter.checkFence, then showCallResult, then
 * confirmCall, and the presenter's callbacks (onConnecting, onCallResult, onEmergencyResult,
 * onConnectionError) report back with snackbars, sounds and an HTML detail popup. AppLink
 * callbacks take a second path that selects students and confirms with sentViaService set. The
 * state these paths share is the selection flags on the session user's students, together with
 * selectedCount, callCount, callType, sentViaService and noCallAvailable, and every view field
 * must be set by onCreateView before the other handlers run.
 */
package com.solranor.fsfbase.View;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solranor.applink.AppLinkApplication;
import com.solranor.applink.AppLinkListener;
import com.solranor.applink.AppLinkService;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.adapters.StudentAdapter;
import com.solranor.fsfbase.calls.CallController;
import com.solranor.fsfbase.calls.StartupController;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.beans.WaitingAreaBeans;
import com.solranor.fsfbase.listener.selection.StudentSelectionListener;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends SupportMapFragment but shows its own inflated layout instead. It registers itself with
 * the presenter, the AppLink application, the LocationManager, the embedded map fragment and the
 * student adapter, so each of those sources calls back into this one object.
 */
public class LaneFragment extends SupportMapFragment implements LocationListener, View.OnClickListener, OnMapReadyCallback, AppLinkListener, MenuActivity.NavigationCallback, CallController.CallListener, StudentSelectionListener {
    private GoogleMap map;
    private BannerLoader bannerHelper;
    private CallController presenter;
    /**
     * Passed as the first argument of presenter.confirmCall. This class only ever assigns it
     * false, in startLaneIfLocated and onStudentsLoaded.
     */
    private boolean locationChecked;
    /**
     * Records the kind of the last call so onConnectionError retries the same kind: 0 is a normal
     * call, 1 is a scheduled call (result 1 of confirmCall), and 2 is an emergency, set as soon as
     * its dialog opens.
     */
    private int callType;
    private View rootView;
    private ProgressBar progressBar;
    private LinearLayout detailCallPopup;
    private Button callButton;
    private ImageButton emergencyButton;
    private MediaPlayer player;
    /**
     * selectedCount comes from the adapter through setSelectedCount, and its value of 0 makes the
     * call button offer to call every student. callCount is reset to 0 and set to the full student
     * count when all students are called; outside code reads and writes it through getCallCount
     * and setCallCount.
     */
    private int selectedCount, callCount;
    /**
     * Set true when confirmCall gets result 3, and false when it gets result 2. While true,
     * onCallResult shows the detail popup instead of a snackbar.
     */
    private boolean noCallAvailable;
    private LinearLayout photoPopup;
    private Location lastLocation;
    private Activity activity;
    StorageHelper prefs;
    private StudentAdapter studentAdapter;
    /**
     * True only for calls started by onStudentsLoaded. onCallResult then hands the result to
     * AppLinkService and shows no text of its own, while confirmCall clears the flag for calls
     * made from the buttons.
     */
    private Boolean sentViaService = false;
    private final int mode = 1;
    UserBeans userBeans;

    /**
     * Takes no arguments; all state is built later in onCreateView.
     */
    public static LaneFragment create() {
        return new LaneFragment();
    }


    @Override
    public void onResume() {
        // Runs after onCreateView, which assigns presenter, activity, photoPopup and the buttons
        // used below.
        super.onResume();
        presenter.logMessage("ON Resume Activity");

        // activity.finish() only schedules the close, so the rest of this refresh still runs.
        if (SessionManager.getInstance().shouldClose()) {
            activity.finish();
        }

        if (bannerHelper != null) {
            bannerHelper.load();
        }

        AppLinkApplication application = AppLinkApplication.getInstance();
        if (application != null) {
            application.resume();
        }
        // A photo already on record hides the popup. clearAnimation drops the slide-in started in
        // onCreateView, whose fillAfter would otherwise keep the view translated.
        if(SessionManager.getInstance().getUser().getStatusPhoto() > 0){
            photoPopup.clearAnimation();
            photoPopup.setVisibility(View.INVISIBLE);
        }

        // Every resume clears every selection and both counters, and hands the adapter the session
        // list again, so a screen the user returns to never starts a call with an old choice.
        if (studentAdapter != null) {
            for (StudentBeans studentBeans : SessionManager.getInstance().getUser().getStudents()) {
                studentBeans.setSelected(false);
            }
            selectedCount = 0;
            callCount = 0;
            studentAdapter.setStudents(SessionManager.getInstance().getUser().getStudents());
            studentAdapter.refresh();

        }
        // Updates the call button label. When the adapter is null the previous selectedCount is
        // reused; otherwise it is 0, which gives the call-all label.
        setSelectedCount(selectedCount);
        // Asks the activity to rebuild its options menu.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.logMessage("ON Pause Activity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call's view is thrown away and its saved state is not passed; the returned
        // view is the one inflated from R.layout.lane.
        super.onCreateView(inflater, container, null);

        activity = getActivity();

        rootView = inflater.inflate(R.layout.lane, null, false);
        // A fresh presenter per view, with this fragment as its listener, so every call callback
        // lands in the onConnecting and on...Result methods below.
        presenter = new CallController(activity);
        presenter.setCallListener(this);
        prefs = new StorageHelper();

        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).enableAutoActivityTracking(true);

        //INICIANDO AppLinkApplication
        AppLinkApplication application = AppLinkApplication.getInstance();
        // Registering as the AppLink listener routes getNearbyStudents and onStudentsLoaded here.
        if (application != null) {
            application.register();
            application.setListener(this);
        }
        ImageView ivBanner = rootView.findViewById(R.id.iv_banner);
        // bannerHelper stays null when banners are off, which is why onResume checks it before
        // loading.
        if (BannerLoader.isBannerEnabled()) {
            bannerHelper = new BannerLoader(activity, ivBanner);
            bannerHelper.load();
        }
        userBeans = SessionManager.getInstance().getUser();
        // Without a session user the screen closes before anything reads the user.
        if (userBeans == null) {
            StartupController.reopenPending = true;
            activity.finish();
            return rootView;
        }
        WebView webViewGamification = rootView.findViewById(R.id.webviewGamefication);
        // A gamification flag of 1 selects the web view and hides the map container, so map is
        // never assigned and moveCameraTo does nothing. Any other value hides the web view and
        // embeds a new map fragment.
        if (userBeans.getSettings().getAllowGamification() == 1) {


            webViewGamification.getSettings().setBuiltInZoomControls(false);
            webViewGamification.getSettings().setAppCacheEnabled(true);
            webViewGamification.getSettings().setAllowFileAccess(true);
            webViewGamification.getSettings().setAllowContentAccess(true);
            webViewGamification.getSettings().setDomStorageEnabled(true);
            webViewGamification.getSettings().setJavaScriptEnabled(true);
            webViewGamification.loadUrl(presenter.getGamificationUrl());
            webViewGamification.setVisibility(View.VISIBLE);
            // The long press is consumed and long-click is disabled, so pressing and holding on
            // the page does nothing.
            webViewGamification.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webViewGamification.setLongClickable(false);
            webViewGamification.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Log.v(AppUtils.getTag(), "URL = " + url);
                    LinearLayout llBottomPopup = rootView.findViewById(R.id.ll_popupBotom);
                    llBottomPopup.setVisibility(View.INVISIBLE);

                    ViewGroup.LayoutParams params = llBottomPopup.getLayoutParams();
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    llBottomPopup.setLayoutParams(params);
                    // Created on the thread running this callback, so the runnable later touches
                    // the views on that same thread.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            WebView webView = rootView.findViewById(R.id.webviewGamefication);
                            presenter.attachWebView(webView);


                            LinearLayout llBottomPopup = rootView.findViewById(R.id.ll_popupBotom);
                            llBottomPopup.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = llBottomPopup.getLayoutParams();
                            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, getResources().getDisplayMetrics());

                            llBottomPopup.setLayoutParams(params);
                        }
                    };

                    handler.postAtTime(r, System.currentTimeMillis() + 1000);
                    handler.postDelayed(r, 1000);

                    return true;
                }

            });
            rootView.findViewById(R.id.map).setVisibility(View.GONE);

        } else {
            webViewGamification.setVisibility(View.GONE);
            // TROCA FRAGMENT DO MAPA
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            transaction.replace(R.id.map, mapFragment).commit();
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

        }

        // If the terms are not yet accepted, the terms screen opens with request code 1.
        // onActivityResult then runs the same tutorial check once that screen returns.
        if (SessionManager.getInstance().isTermsAccepted())
            showTutorialIfNeeded();
        else
            startActivityForResult(new Intent(activity, TermsAndUseScreen.class), 1);

        // Without fine location permission, a rationale dialog or a direct request follows, and
        // the answer comes to onRequestPermissionsResult, which repeats the granted branch. With
        // the permission, the location is read now and the geofence starts.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);
                dialog.setMessage(activity.getString(R.string.AskLocationText));

                dialog.setPositiveButton(getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                });
                dialog.setNegativeButton(getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.create().show();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            lastLocation = getLastKnownLocation(true);
            presenter.startGeofence();
        }
        // lastLocation is null while permission is still pending, so nothing happens then. Until
        // onMapReady has run, moveCameraTo also has no effect.
        if (lastLocation != null) {
            SessionManager.getInstance().setLocation(lastLocation);
            moveCameraTo(lastLocation);
        }

        // Looked up only here. onResume relies on this assignment.
        photoPopup = rootView.findViewById(R.id.bt_popupFotoResp);

        // A photo status of 0 means no photo, so the popup slides in from the right and a tap
        // opens AddPhotoGuardian.
        if(SessionManager.getInstance().getUser().getStatusPhoto()==0) {

            TextView popupText3 = rootView.findViewById(R.id.popupText3);
            popupText3.setText(getString(R.string.txt_PopupPictures_3));



            Log.v("FSFAPPLink", "Size ");
            // 250dp converted with the system density and then pushed 100px further. At density 2
            // the popup starts 600px to the right and reaches 0 over 3 seconds, and fillAfter
            // holds it at the end position.
            float startOffset = (250f * Resources.getSystem().getDisplayMetrics().density);
            Animation animate = new TranslateAnimation(startOffset + 100, 0, 0, 0);
            photoPopup.setVisibility(View.VISIBLE);
            animate.setDuration(3000);
            animate.setFillAfter(true);
            photoPopup.startAnimation(animate);

            photoPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addPhoto = new Intent(activity,AddPhotoGuardian.class);
                    startActivity(addPhoto);
                }
            });
        }else{
            photoPopup.setVisibility(View.GONE);

        }


        // Tinted and hidden. onConnecting shows it, and every result or error callback hides it
        // again.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        // The fragment is the adapter's StudentSelectionListener, so checking students calls
        // setSelectedCount. The loop below starts every student unselected.
        studentAdapter = new StudentAdapter(activity, this);
        for (StudentBeans studentBeans : SessionManager.getInstance().getUser().getStudents()) {
            studentBeans.setSelected(false);
        }
        callCount = 0;
        studentAdapter.setStudents(SessionManager.getInstance().getUser().getStudents());
        RecyclerView rvStudents = rootView.findViewById(R.id.rv_students);
        // Students scroll horizontally in one row.
        rvStudents.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStudents.setAdapter(studentAdapter);
        rvStudents.setLayoutManager(mLayoutManager);

        // Hidden until showCallDetails fills it, and the close button hides it again.
        detailCallPopup = rootView.findViewById(R.id.llPopupDetailCall);
        detailCallPopup.setVisibility(View.GONE);
        Button btnCloseDetailCall = rootView.findViewById(R.id.btnCloseDetailStudentCall);
        btnCloseDetailCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailCallPopup.setVisibility(View.GONE);
            }
        });

        callButton = rootView.findViewById(R.id.btnCallStudent);
        emergencyButton = rootView.findViewById(R.id.btnEmergency);

        callButton.setOnClickListener(this);
        emergencyButton.setOnClickListener(this);
        // With emergencies off, the emergency button goes and the call button gets layout weight 3
        // at its current width and height, so it takes the row.
        if (SessionManager.getInstance().getUser().getSettings().getAllowEmergency() == 0) {
            emergencyButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = callButton.getLayoutParams();
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(params.width, params.height, 3);
            callButton.setLayoutParams(newParams);
        } else
            emergencyButton.setVisibility(View.VISIBLE);

        // On screens of density 1.5 or lower the button row is fixed at 40dp; at density 1.5 that
        // is 60px.
        float density = getResources().getDisplayMetrics().density;
        if (density <= 1.5) {
            LinearLayout llButton = rootView.findViewById(R.id.ll_ButtonsCalls);
            ViewGroup.LayoutParams params = llButton.getLayoutParams();
            params.height = (int) (density * 40f);
            llButton.setLayoutParams(params);
        }

        // A call whose details were not yet shown opens the popup now, and showCallDetails clears
        // the pending flag.
        if (SessionManager.getInstance().isCallPending()) {
            showCallDetails();
        }
        // The returned flag is ignored here; the only visible effect of a missing location is the
        // snackbar.
        startLaneIfLocated();

        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Emergency needs a stored location. callType 2 is set when the dialog is shown, so a
        // connection error retries through presenter.callEmergency.
        switch (v.getId()) {
            case R.id.btnEmergency:
                // Without a stored location only the no-location snackbar appears. An exception
                // thrown while tracking or building the dialog gives the same snackbar.
                if (SessionManager.getInstance().getLocation() != null) {
                    try {
                        presenter.logMessage("Clicou botao emergencia");
                        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP)
                                .send(new HitBuilders.EventBuilder()
                                        .setCategory("uiAction")
                                        .setAction("Enviar estou com pressa")
                                        .setLabel(SessionManager.getInstance().getUser().getUserID())
                                        .build());

                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);

                        dialog.setTitle(getString(R.string.tv_hurry));
                        dialog.setMessage(getString(R.string.tv_send_notice));
                        dialog.setPositiveButton(getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                presenter.callEmergency();


                            }
                        });
                        dialog.setNegativeButton(getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.create().show();
                        // Set before the user answers, so even a declined dialog leaves the next
                        // connection-error retry set to emergency.
                        callType = 2;

                    } catch (Exception ex) {
                        presenter.logMessage("Clicou botao emergencia: erro location");

                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_localization), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                        snackbar.show();
                        return;
                    }

                } else {
                    presenter.logMessage("Clicou botao emergencia: erro location");

                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_localization), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                    snackbar.show();

                    return;
                }
                break;
            case R.id.btnCallStudent:
                // With nothing selected, the button asks whether to call everyone. Yes selects
                // every student, sets callCount to the list size, refreshes the list and runs the
                // fence check. No does nothing, and the dialog cannot be dismissed any other way.
                if (selectedCount == 0) {
                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);
                    dialog.setTitle(getString(R.string.lane_confirm_call_student_title));
                    dialog.setMessage(getString(R.string.lane_confirm_call_student_body));
                    dialog.setPositiveButton(getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            for (StudentBeans studentBeans : SessionManager.getInstance().getUser().getStudents()) {
                                studentBeans.setSelected(true);
                            }
                            callCount = SessionManager.getInstance().getUser().getStudents().size();
                            studentAdapter.setStudents(SessionManager.getInstance().getUser().getStudents());
                            studentAdapter.refresh();
                            int result = presenter.checkFence();
                            showCallResult(result);
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialog.setCancelable(false);
                    dialog.create().show();
                } else {
                    // With a selection, the fence check runs at once on the students already
                    // chosen.
                    int result = presenter.checkFence();
                    showCallResult(result);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Returns true only when a session location exists and the start event was logged and tracked.
     * It also resets locationChecked to false. Otherwise it shows the no-location snackbar and
     * returns false.
     */
    private boolean startLaneIfLocated() {
        Location location = SessionManager.getInstance().getLocation();
        if (location != null) {
            try {
                locationChecked = false;
                presenter.logMessage("Start Lane Activity - Location OK");
                TrackerManager.getInstance().getTracker(TrackerManager.Target.APP)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("uiAction")
                                .setAction("Start Lane Activity - Location OK")
                                .setLabel(SessionManager.getInstance().getUser().getUserID())
                                .build());
            } catch (Exception ex) {
                ex.printStackTrace();
                presenter.logMessage("Start Lane Activity: error location = " + ex.toString());
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_localization), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                return false;
            }
        } else {
            presenter.logMessage("'Start Lane Activity: erro location = getLocation = null");
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_localization), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();


            return false;
        }
        return true;
    }

    /**
     * Maps the presenter's fence-check code to the next step. -1 means no location; 0 and 4 go on
     * to confirmCall; 1 means out of range; 2 means outside call hours and shows the server's
     * time-limit text; 3 means the students were already sent. Any other code shows nothing.
     */
    private void showCallResult(int result) {
        Snackbar snackbar;
        switch (result) {
            case -1:
                presenter.logMessage("'Start Lane Activity: erro location = getLocation = null");
                snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_localization), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                break;
            case 0: // Ok
            case 4:
                confirmCall();
                break;
            case 1: // FORA DA AREA DE ALCANCE
                snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_far_school), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                break;
            case 2: //FORA DO HORARIO DE CHAMADA
                snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText(), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // Snackbar text is limited to two lines by default. Raising the limit to 10 lets
                // the server's longer text show in full.
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(10);
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                break;
            case 3: // ALUNOS JA ENVIADO
                snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_without_student), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the confirmation and clears sentViaService, so the result is shown on this screen.
     * Result 1 is a scheduled call and leaves the buttons enabled. Results 2 and 3 disable both
     * buttons until onCallResult or onConnectionError enables them again, and only 3 sets
     * noCallAvailable. Any other result changes nothing.
     */
    private void confirmCall() {
        Snackbar snackbar;
        presenter.logMessage("Clicou botao Confirma Chamada ");
        int result = presenter.confirmCall(locationChecked, false);
        sentViaService = false;

        if (result == 1) {// AGENDADO
            callType = 1;
            snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.CallSchedule), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();
        } else if (result == 2) {
            callType = 0; //NORMAL
            noCallAvailable = false;
            callButton.setEnabled(false);
            emergencyButton.setEnabled(false);
        } else if (result == 3) {
            callType = 0; //NORMAL
            noCallAvailable = true;
            callButton.setEnabled(false);
            emergencyButton.setEnabled(false);
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Refreshes the location without the no-location snackbar. This also registers the updates
        // again.
        getLastKnownLocation(false);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void moveCameraTo(Location location) {

        // Needs both a map and the fine location permission. It turns on the my-location layer and
        // animates to the fix at zoom 15.
        if (map != null && android.support.v4.app.ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on moveCameraTo can act.
        map = googleMap;

        // One marker per waiting area of the user.
        for (int i = 0; i < SessionManager.getInstance().getUser().getWaitingArea().size(); i++) {
            WaitingAreaBeans unit = SessionManager.getInstance().getUser().getWaitingArea().get(i);
            presenter.addUnitMarker(map, unit);

        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // While a call is in progress, any new fix stops the presenter's fence watch before the
        // fix is stored.
        if (presenter.getCallInProgress()) {
            presenter.stopFenceWatch();
        }
        // The fix is stored for the emergency and fence checks. It arrives both from
        // LocationManager updates and from direct calls in getLastKnownLocation.
        SessionManager.getInstance().setLocation(location);
        moveCameraTo(location);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(AppUtils.getTag(), "Parou de verificar raio");
        // Marks the call as no longer in progress, so a later onLocationChanged does not stop a
        // fence watch.
        presenter.setCallInProgress(false);
        // Ends the updates that getLastKnownLocation asked for, so the closed screen gets no more fixes.
        ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

    }

    @Override
    public ArrayList<StudentBeans> getNearbyStudents(double lat, double lng) {
        Log.v("FSFAPPLink","ADD FILHOS 0.1");
        return presenter.findStudentsInFence(true, lat, lng);
    }

    @Override
    public void onStudentsLoaded(ArrayList<StudentBeans> foundStudents) {
        // Marks a session student selected when its ID matches a found student, after clearing
        // the earlier selection, so a child chosen before is not called again. Matches are by ID
        // only; duplicates just set the flag again.
        for (StudentBeans studentBeans : SessionManager.getInstance().getUser().getStudents()) {
            studentBeans.setSelected(false);
        }
        for (StudentBeans studentBeans : foundStudents) {
            for (StudentBeans inFence : SessionManager.getInstance().getUser().getStudents()) {
                if (studentBeans.getStudentID().equals(inFence.getStudentID())) {
                    inFence.setSelected(true);
                }
            }
        }
        // The confirmation is posted to the main looper, so the call starts on the UI thread
        // whatever thread delivered the list.
        Handler mainHandler = new Handler(activity.getMainLooper());
        Runnable confirmTask = new Runnable() {
            @Override
            public void run() {
                // The flag makes onCallResult pass the result to AppLinkService. The return value
                // of confirmCall is ignored, so callType and the buttons stay as they were.
                sentViaService = true;
                locationChecked = false;
                presenter.confirmCall(false, true);
            }
        };
        mainHandler.post(confirmTask);
    }

    /**
     * Looks for a cached fix in order: network, then GPS, then passive. Whatever it finds is
     * stored in the session, even null. A found fix moves the camera and asks for one fresh GPS
     * fix. When none is found, a snackbar appears if showNoLocationMessage is true. Continuous
     * updates are then requested from both providers at most every 20 s with no minimum distance,
     * so onLocationChanged keeps firing until onDestroyView removes them.
     */
    private Location getLastKnownLocation(boolean showNoLocationMessage) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location location = null;
        // Without the permission it returns null before storing anything or requesting updates.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (isNetworkEnabled)
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null && isGPSEnabled)
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        SessionManager.getInstance().setLocation(location);

        if (location != null) {
            onLocationChanged(location);
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        } else if (showNoLocationMessage) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), activity.getString(R.string.tv_no_localization_warning), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setMaxLines(10);
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();
        }
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, this);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 0, this);

        return location;

    }

    @Override
    public void onConnecting() {
        // Shown while the presenter connects; the result and error callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError() {
        // The retry repeats the last kind of call: callType 2 repeats the emergency through
        // callEmergency, 1 repeats the scheduled confirm with locationChecked false, and anything
        // else confirms with true.
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callType == 2) {
                    presenter.callEmergency();
                } else if (callType == 1)//Foi agendado para depois
                    presenter.confirmCall(false, false);
                else
                    presenter.confirmCall(true, false);


            }
        });
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
        // Both buttons come back and the progress bar goes, so the user can retry from the
        // snackbar or tap again.
        callButton.setEnabled(true);
        emergencyButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onCallResult(int result, String detail) {
        String toast = "";
        if (sentViaService) {
            AppLinkService.getInstance().handleCallResult(result);
        } else
            toast = buildCallMessage(result, true, "");
        if (result == 0) {
            player = MediaPlayer.create(activity,
                    R.raw.call_success);
        } else
            player = MediaPlayer.create(activity,
                    R.raw.call_error);
        // Each player releases itself when its sound ends. A new player is created for every
        // result.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        });
        player.start();
        Snackbar snackbar;
        if (!toast.equals("")) {
            // Called students with different result codes, any -4 code, or a result 3 from
            // confirmCall open the per-student popup instead of one shared snackbar.
            if (hasMixedCallCodes() || noCallAvailable) {
                showCallDetails();
            } else {

                snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), toast, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(10);
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();

            }

        }
        // Runs for every result, including AppLink ones, so the screen always leaves the busy
        // state.
        progressBar.setVisibility(View.GONE);
        callButton.setEnabled(true);
        emergencyButton.setEnabled(true);
        Log.v(AppUtils.getTag(), " Result " + detail);

    }

    /**
     * Walks the called students and returns true at the first -4 code, or as soon as a code
     * differs from the first one seen; "-999" marks that no code has been seen yet. Codes 0,0 give
     * false, 0,-3 give true, -4 gives true, and an empty list gives false.
     */
    private boolean hasMixedCallCodes() {
        String lastCode = "-999";
        for (StudentBeans student : SessionManager.getInstance().getCalledStudents()) {
            if (student.getCallCode().equals("-4"))
                return true;
            if (!lastCode.equals(student.getCallCode())) {
                if (lastCode.equals("-999"))
                    lastCode = student.getCallCode();
                else
                    return true;
            }

        }
        return false;
    }

    private void showCallDetails() {
        // The pending flag is cleared first, so onCreateView does not open the popup again.
        SessionManager.getInstance().setCallPending(false);
        String content = "";
        ArrayList<StudentBeans> calledStudents = SessionManager.getInstance().getCalledStudents();

        String students = "<table>";
        // One row per called student found in the user's list, with photo, name and the individual
        // message for its code and exit hour. Called students not in the user's list are skipped.
        // A code that is not an integer makes Integer.parseInt throw.
        for (StudentBeans student : calledStudents) {
            StudentBeans st = findStudent(student.getStudentID());
            if (st != null) {
                students += "<tr><td width='30%'> ";
                if (!st.getPhoto().equals("")) {
                    students += "<img src='" + TextUtils.htmlEncode(st.getPhoto()) + "' width='80%' />";
                }
                students += "</td>";
                students += "<td><b>" + TextUtils.htmlEncode(st.getName()) + "</b><br>";
                students += TextUtils.htmlEncode(buildCallMessage(Integer.parseInt(student.getCallCode()), false, student.getExitHour()));

                students += "<br></td>";
                students += "</tr>";
                students += "<tr><td colspan='2'><hr></td></tr>";
            }
        }
        // The scheduled IDs come as one comma-separated string. Each ID that matches a user's
        // student adds a row with the scheduled notice, and IDs that match no student add nothing.
        String ids[] = presenter.getScheduledIds().split(",");
        for (String id : ids) {
            StudentBeans st = findStudent(id);
            if (st != null) {
                students += "<tr><td width='30%'> ";
                if (!st.getPhoto().equals("")) {
                    students += "<img src='" + TextUtils.htmlEncode(st.getPhoto()) + "' width='80%' />";
                }
                students += "</td>";
                students += "<td><b>" + TextUtils.htmlEncode(st.getName()) + "</b><br>";
                students += getString(R.string.notification_with_schedule);

                students += "<br></td>";
                students += "</tr>";
                students += "<tr><td colspan='2'><hr></td></tr>";
            }

        }
        students += "</table>";

        content = "<?xml version='1.0' encoding='utf-8'?><html><body>" +
                students +
                " </body></html>";

        Uri.encode(content);
        WebView htmlView = rootView.findViewById(R.id.webViewDetailStudentCall);
        // With this base URL, image sources that are not absolute resolve against that resource
        // folder.
        htmlView.loadDataWithBaseURL("file:///android_res/drawable-xxxhdpi/", content, "text/html", "utf-8", null);

        detailCallPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search of the session user's students that returns the first ID match, or null.
     */
    private StudentBeans findStudent(String id) {
        for (StudentBeans st : SessionManager.getInstance().getUser().getStudents()) {
            if (st.getStudentID().equals(id))
                return st;
        }
        return null;
    }

    /**
     * Turns a call code into text, with multiple choosing the group wording over the individual
     * one. -1 and -3 mean already called; -2 means not found; 0 and 1 mean success; -5 means
     * outside call hours and uses the server text, falling back to a resource when it is empty; -4
     * puts exitHour in place of "%@". Any other code gives the generic retry text.
     */
    private String buildCallMessage(int code, Boolean multiple, String exitHour) {
        String s = "";

        switch (code) {
            case -1://ALUNO JA CHAMADO
            case -3: //ALUNO JA CHAMADO
                if (multiple)
                    s = getString(R.string.tv_student_already_lane);
                else
                    s = getString(R.string.tv_individual_student_already_lane);
                break;
            case -2: // ALUNO E USUARIO NÃO ENCONTRADOS
                s = getString(R.string.tv_user_not_found);
                break;
            case 0:
            case 1:
                // Success wording depends on the device's local hour: 9:59 gives the arrival
                // notice, and 10:00 or later gives the sent text. For groups, the all-students
                // variant is used when the presenter reports showing all students.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= 10) {// mensagem dependendo do horario da saida
                    if (multiple) {
                        if (presenter.getShowAllStudents())
                            s = getString(R.string.tv_send_all_students_success);
                        else
                            s = getString(R.string.tv_sent_success);

                    } else
                        s = getString(R.string.tv_individual_sent_success);
                } else {
                    if (multiple)
                        s = getString(R.string.txt_notice_School_arrive);
                    else
                        s = getString(R.string.txt_individual_notice_School_arrive);
                }
                break;
            case -5: //FORA DO HORARIO DE CHAMADA
                if (multiple) {
                    s = SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText().equals("") ? getString(R.string.txt_Call_OutOfTime) : SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText();
                } else {
                    s = SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText().equals("") ? getString(R.string.txt_individual_Call_OutOfTime) : SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText();
                }
                break;
            case -4: //ALUNO FORA DO HORARIO
                if (multiple)
                    s = getString(R.string.tv_call_student_out_of_time).replace("%@", exitHour);
                else
                    s = getString(R.string.tv_individual_call_student_out_of_time).replace("%@", exitHour);
                break;
            default:
                s = getString(R.string.tv_unknown_error_tryagain);

                break;
        }
        return s;
    }

    @Override
    public void onEmergencyResult(int result, String detail) {
        String toast;
        switch (result) {
            case -2:// ALUNO E USUARIO NÃO ENCONTRADOS
                toast = getString(R.string.tv_user_not_found);
                break;
            case -3: //ALUNO JA CHAMADO
                toast = getString(R.string.tv_student_already_lane);
                break;
            case 0:
                toast = getString(R.string.tv_sent_success);
                break;
            case -5: //FORA DO HORARIO DE CHAMADA
                toast = SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText().equals("") ? getString(R.string.txt_Call_OutOfTime) : SessionManager.getInstance().getUser().getTexts().getLimitTimeCallText();
                break;
            default:
                toast = getString(R.string.tv_unknown_error_tryagain);
                break;
        }

        if (!toast.equals("")) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator_layout), toast, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setMaxLines(10);
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();

        }
        progressBar.setVisibility(View.GONE);
        callButton.setEnabled(true);
        emergencyButton.setEnabled(true);
        Log.v(AppUtils.getTag(), " Result " + detail);


    }

    @Override
    public void setSelectedCount(int count) {
        // The adapter reports how many students are checked. Any count above zero labels the
        // button for the selection, while zero gives the call-all label that onClick pairs with
        // its confirmation dialog.
        selectedCount = count;
        if (count > 0)
            callButton.setText(activity.getString(R.string.tv_call_students_button));
        else
            callButton.setText(activity.getString(R.string.tv_call_all_students_button));

    }

    @Override
    public void onItemSelected(MenuItem item) {

    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        return true;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public int getCallCount() {
        return callCount;
    }

    @Override
    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    lastLocation = getLastKnownLocation(true);
                    presenter.startGeofence();
                }
                return;
            }
        }
    }

    /**
     * Opens the tutorial only when the session has no school ID and the "tutorialLane" preference
     * is still "0". It then saves "1", so the tutorial appears once per install. The local
     * StorageHelper hides the prefs field.
     */
    private boolean showTutorialIfNeeded() {
        StorageHelper prefs = new StorageHelper();
        if (SessionManager.getInstance().getSchoolId().equals("") && prefs.getPreference(activity, "loadInfo", "tutorialLane", "0").equals("0")) {
            Intent intent = new Intent(activity, Tutorial.class);
            intent.putExtra("screenType", 3);
            startActivity(intent);
            prefs.savePreference(activity, "loadInfo", "tutorialLane", "1");

            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the terms screen. The tutorial check runs whatever resultCode the screen
        // returned.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                showTutorialIfNeeded();
                break;

        }
    }
}
