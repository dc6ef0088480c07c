/*
 * Builds and drives the screen where a bus stop is entered, as either the boarding stop or the
 * drop-off stop. showPage inflates the layout and finds every view. It fills in any earlier stop
 * and wires each input and button to the controller, which holds the logic and calls back into the
 * view to show results. The map loads asynchronously. When it is ready, the controller becomes the
 * marker-drag and long-click listener and is asked to resolve whatever address text is in the
 * field. Methods that touch the map need onMapReady to have run first, because the map field stays
 * null until then.
 */
package com.solranor.fsfbase.SchoolBus.SetBusStop.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Controller.SetBusStopController;
import com.solranor.fsfbase.beans.SchoolBus.BusStop;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

public class SetBusStopView implements OnMapReadyCallback {

    private Activity activity;
    /**
     * Receives every user action and also supplies the action bar and fragment manager, since this
     * view is not itself an Activity.
     */
    private SetBusStopController controller;

    private EditText nameInput;
    private EditText addressInput;
    /**
     * Null until onMapReady stores it, so clearMap, addMarker and getMap depend on the map having
     * loaded.
     */
    private GoogleMap map;
    private ProgressBar progressBar;

    /**
     * Both buttons are hidden while loading and shown again by setLoading; skip may stay hidden on
     * the drop-off page.
     */
    private FloatingActionButton okButton, skipButton;
    private CheckBox sameStopCheckBox;

    public SetBusStopView(Activity activity, SetBusStopController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Must run before any other method, because it looks up every view the other methods use.
     * isReturn selects the drop-off texts. The boarding page prefills from preBoardingStop; the
     * drop-off page prefills from preDropOffStop.
     */
    public void showPage(boolean isReturn, BusStop preDropOffStop, BusStop boardingStop, BusStop preBoardingStop) {
        activity.setContentView(R.layout.schoolbus_set_busstop);
        // A status bar color can only be set from API 21, so older devices keep the theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //Set status bar color
            activity.getWindow().setStatusBarColor(Color.BLACK);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The controller hosts the toolbar as its action bar, with an empty title and the up arrow
        // shown.
        controller.setSupportActionBar(toolbar);
        if (controller.getSupportActionBar() != null) {
            controller.getSupportActionBar().setTitle("");
            controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView bannerImage = activity.findViewById(R.id.iv_banner);

        if (BannerLoader.isEnabled())
            new BannerLoader(activity, bannerImage).load();

        // The banner view is shown even when BannerLoader is disabled and nothing is loaded into
        // it.
        bannerImage.setVisibility(View.VISIBLE);

        nameInput = activity.findViewById(R.id.txt_busStopName);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;

                // Both branches return false, so the keyboard's default Next handling still moves
                // focus after the address field is made focusable.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    addressInput.setFocusable(true);
                    handled = false;
                } else {
                    handled = false;
                }

                return handled;
            }
        });




        addressInput = activity.findViewById(R.id.txt_busStopAddress);
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;

                // Done, Send or a hardware Enter key (IME_NULL) starts a search with the typed
                // text, and false is returned so default handling, such as closing the keyboard,
                // still happens.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    String addressText = addressInput.getText().toString();
                    controller.searchAddress(addressText);
                    handled = false;
                } else {
                    handled = false;
                }

                return handled;
            }
        });



        if (!isReturn){
            addressInput.setHint(activity.getString(R.string.schoolbus_hint_busStopAddress_pickup));
        } else {
            addressInput.setHint(activity.getString(R.string.schoolbus_hint_busStopAddress_dropoff));
        }

        // These settings together let long addresses wrap over several lines while the keyboard
        // still shows a Done key, which triggers the search listener instead of adding a newline.
        addressInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        addressInput.setMaxLines(Integer.MAX_VALUE);
        addressInput.setHorizontallyScrolling(false);


        LinearLayout btnCurrentloc = activity.findViewById(R.id.ll_btnCurrentLocal);
        btnCurrentloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.useCurrentLocation();
            }
        });

        TextView textBtnCurrentloc = activity.findViewById(R.id.tv_btnCurrentLocal);
        textBtnCurrentloc.setText(activity.getString(R.string.schoolbus_setBusStop_currentLocation));

        // Only the boarding page shows this box; its state is read later through
        // isSameStopChecked.
        sameStopCheckBox = activity.findViewById(R.id.switch_useSameStop);

        progressBar = activity.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        // Kept hidden until setLoading(true) replaces the buttons with it.
        progressBar.setVisibility(View.GONE);

        okButton = activity.findViewById(R.id.fabOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.submitBusStop();
            }
        });

        skipButton = activity.findViewById(R.id.fabSkip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.confirmSkip();
            }
        });

        TextView titlePage = activity.findViewById(R.id.tvTitlePage);
        TextView registerInfo = activity.findViewById(R.id.tvRegisterInfo);


        if(isReturn){
            titlePage.setText(activity.getString(R.string.schoolbus_titlePage_setDropOffBusStop));
            TextView tvSwSameStopInfo =activity.findViewById(R.id.tv_useSamePoint);
            tvSwSameStopInfo.setVisibility(View.GONE);

            // This is the same widget as sameStopCheckBox, looked up again to hide it.
            CheckBox schUseSameStop = activity.findViewById(R.id.switch_useSameStop);
            schUseSameStop.setVisibility(View.GONE);
            String info = activity.getString(R.string.schoolbus_registerDropOff_info);
            // With no boarding stop, skip is hidden. With one, extra text is appended to the
            // info line.
            if(boardingStop == null) {
                skipButton.setVisibility(View.GONE);
            } else { //If already have
               info += " " + activity.getString(R.string.schoolbus_registerDropOff_info_touch);
            }

            registerInfo.setText(info);

            // The drop-off page starts from preDropOffStop's values, not from boardingStop.
            if(preDropOffStop != null) {
                nameInput.setText(preDropOffStop.getName());
                addressInput.setText(preDropOffStop.getAddress());
                controller.setSelectedPosition(preDropOffStop.getLatitude(), preDropOffStop.getLongitude());
            }

        } else {
            titlePage.setText(activity.getString(R.string.schoolbus_titlePage_setBoardingBusStop));
            registerInfo.setText(activity.getString(R.string.schoolbus_registerBoarding_info));

            if(preBoardingStop != null) {
                nameInput.setText(preBoardingStop.getName());
                addressInput.setText(preBoardingStop.getAddress());
                controller.setSelectedPosition(preBoardingStop.getLatitude(), preBoardingStop.getLongitude());
            }

            // The "same stop" box starts checked only when both earlier stops exist and their IDs
            // match under ==, for example boarding ID 7 and drop-off ID 7.
            if(preBoardingStop != null && preDropOffStop != null) {
                if (preBoardingStop.getId() == preDropOffStop.getId()) {
                    sameStopCheckBox.setChecked(true);
                }
            }

        }



        // Loading the map comes last, so the views and any position preset above already exist
        // when onMapReady runs.
        loadMap();
    }

    public void loadMap(){
        // The layout must contain a SupportMapFragment with id map, or this call fails on a null
        // fragment; getMapAsync calls onMapReady later.
        SupportMapFragment mapFragment = (SupportMapFragment) controller.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void showSnackbar(String text) {
        // The snackbar attaches to the sv_data view and allows up to five lines of white text for
        // long messages.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.sv_data), text, Snackbar.LENGTH_LONG);

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(5);

        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }


    /**
     * Passing null for loading or isDropOff throws on unboxing. When not loading, this method can
     * only show skip, never hide it, so otherwise skip keeps its earlier visibility.
     */
    public void setLoading(Boolean loading, Boolean isDropOff, boolean haveBusStop) {
        // Example: with loading false, isDropOff true and haveBusStop false, OK and skip both stay
        // hidden if setLoading(true) ran before, or skip stays hidden if showPage hid it.
        if (loading) {
            okButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);

            if(!isDropOff || haveBusStop)
                skipButton.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // With no map, nothing is wired and map stays null.
        if (googleMap == null)
            return;

        try {
            this.map = googleMap; //Set Map

            this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Setting a listener for drag'n'drop on the map.
            this.map.setOnMarkerDragListener(controller);
            this.map.setOnMapLongClickListener(controller);

            // The controller gets the current field text, which may be a prefilled address from
            // showPage or an empty string.
            controller.onAddressConfirmed(getAddressText());

        } catch (Exception e){
            // Any failure during setup is only logged, and map may already have been assigned by
            // then.
            e.printStackTrace();
            Log.e(AppUtils.getLogTag(),"GOOGLE MAPS NOT LOADED");
        }

    }

    public void clearMap() {
        map.clear();
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the address field, the input most likely to have opened the
        // keyboard.
        if(imm != null) imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);

    }

    public String getAddressText() {
        return addressInput.getText().toString();
    }

    public void setAddressText(String addressText) {
        addressInput.setText(addressText);
    }

    public boolean isSameStopChecked() { return sameStopCheckBox.isChecked(); }

    public GoogleMap getMap() {
        return map;
    }

    public void addMarker(LatLng pos, String title){
         // Markers are added on top of existing ones, so the caller clears the map first to keep
         // just one. The marker can be dragged, and drags reach the controller.
         map.addMarker(new MarkerOptions()
                 .position(pos)
                 .draggable(true)
                 .title(title));
         // The camera jumps without animation to zoom level 16, centred on the new marker.
         map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 16)); //Move Camera

    }

}
