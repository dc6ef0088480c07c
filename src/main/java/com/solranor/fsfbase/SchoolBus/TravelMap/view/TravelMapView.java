/*
 * Drives the travel map screen for its controller. setupView styles the window and toolbar, shows
 * the banner, requests the Google map asynchronously and prepares the list of bus markers. When
 * the map is ready it is stored and the controller is asked to reload routes; the marker methods
 * here need that stored map. Bus markers are kept in the order showBusMarker adds them, and
 * updateBusMarker moves one by that index, while pins from addPinMarker are not kept.
 * showBusMarker, updateBusMarker and the status colour change run their work through
 * runOnUiThread, and the socket status circle shows only when the debug setting is not 0.
 */
package com.solranor.fsfbase.SchoolBus.TravelMap.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solranor.fsfbase.SchoolBus.TravelMap.Controller.TravelMapController;
import com.solranor.fsfbase.beans.SchoolBus.SocketUpdateBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class TravelMapView implements OnMapReadyCallback {

    private Activity activity;
    private TravelMapController controller;

    private GoogleMap map;
    private ArrayList<Marker> markers;

    //Socket status
    private int socketStatus;

    //Setting
    private int debugMode;

    /**
     * Circle whose background colour shows the socket state; it is only visible when debugMode is
     * not 0.
     */
    private ImageView statusCircle;

    /**
     * Only stores references. setupView must run after the activity's layout is set, because it
     * looks up the banner, toolbar, status circle and map fragment.
     */
    public TravelMapView(Activity activity, TravelMapController controller){
        this.activity = activity;
        this.controller = controller;
    }

    public void setupView() {
        //Setting
        debugMode = SessionManager.getInstance().getAppData().getSettings().getDebugMode();

        // Change color status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        //Banner
        ImageView iv_backGround = activity.findViewById(R.id.iv_banner);
        if (BannerLoader.hasBanner()) {
            BannerLoader loader = new BannerLoader(activity, iv_backGround);
            loader.load();
        }
        // The banner view is made visible whether or not a banner exists.
        iv_backGround.setVisibility(View.VISIBLE);

        //Toolbar
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        controller.setSupportActionBar(toolbar);
        if (controller.getSupportActionBar() != null) {
            // The title is blanked so only the up arrow shows in the toolbar.
            controller.getSupportActionBar().setTitle("");
            controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Status circle
        statusCircle = activity.findViewById(R.id.socketStatusCircle);
        if (debugMode == 0)
            statusCircle.setVisibility(View.GONE);

        SupportMapFragment mapFragment = (SupportMapFragment) controller.getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called on this object later; until then map is null and the marker methods
        // have nothing to draw on.
        mapFragment.getMapAsync(this);

        //Marker
        markers = new ArrayList<>();
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        map = googleMap;

        //Reload all
        controller.reloadRoutes();
    }

    public void showBusMarker(final double latitude, final double longitude, final String title, final
                              String info, final boolean moveCamera){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LatLng position = new LatLng(latitude, longitude);

                BitmapDescriptorFactory.fromResource(R.drawable.pin);

                // moveCamera jumps to the position first, then animateCamera zooms to level 17
                // around it.
                if (moveCamera) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(position));
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17f));
                }

                MarkerOptions markerOption = new MarkerOptions()
                        .position(position)
                        .title(title)
                        .snippet(info)
                        .icon(BitmapDescriptorFactory.fromBitmap(scaledPinBitmap("pin_bus", 100)));

                Marker busMarker = map.addMarker(markerOption);
                // The marker's index in this list is the index updateBusMarker later uses, so bus
                // markers must be shown in the order the updates refer to them.
                markers.add(busMarker);
            }
        });
    }

    /**
     * Draws directly rather than through runOnUiThread, so callers must already be on the UI
     * thread, as GoogleMap requires. The marker is not stored and cannot be moved later.
     */
    public void addPinMarker(double latitude, double longitude, String title){
        LatLng position = new LatLng(latitude, longitude);

        BitmapDescriptorFactory.fromResource(R.drawable.pin_bus);

        MarkerOptions markerOption = new MarkerOptions()
                .position(position)
                .title(title)
                .icon(BitmapDescriptorFactory.fromBitmap(scaledPinBitmap("pin", 70)));

        map.addMarker(markerOption);
    }

    public void updateBusMarker(final SocketUpdateBeans beans, final int index, final boolean moveCamera){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any failure here, such as an index with no marker yet or a map that is not
                // ready, is caught and only logged at info level, and the marker stays where it
                // was.
                try {
                    LatLng position = new LatLng(beans.getLatitude(), beans.getLongitude());
                    if (moveCamera)
                        map.moveCamera(CameraUpdateFactory.newLatLng(position));

                    Marker marker = markers.get(index);
                    marker.setPosition(position);

                } catch (Exception e) {
                    Log.i(AppUtils.getLogTag(), "Param Socket: " + e.toString());
                }

            }
        });

    }

    /**
     * Looks the drawable up by name at run time, then scales it to the given width and a fixed
     * height of 100 pixels without filtering. Bus markers use a width of 100 and pins a width of
     * 70.
     */
    private Bitmap scaledPinBitmap(String bitmapName, int width){
        Bitmap bitmap_pin = BitmapFactory.decodeResource(
                activity.getResources(),
                activity.getResources().getIdentifier(
                        bitmapName,
                        "drawable",
                        activity.getPackageName()));

        return Bitmap.createScaledBitmap(bitmap_pin, width, 100, false);
    }

    public void setSocketStatusColor(int status){
        // Nothing changes when debug mode is 0, since setupView already hid the circle.
        if (debugMode == 0)
            return;

        // Kept in a field and read when the posted runnable runs, so a later call made before that
        // point decides the colour.
        socketStatus = status;
        //Change color status circle
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GradientDrawable circleBackground = (GradientDrawable) statusCircle.getBackground();

                int color;
                // Status codes -1 to -6 each select their own colour resource.
                switch (socketStatus){
                    case -1:
                        color = AppUtils.getColor(activity, R.color.ColorSocketIsOpenning);
                        break;
                    case -2:
                        color = AppUtils.getColor(activity, R.color.ColorSocketOpen);
                        break;
                    case -3:
                        color = AppUtils.getColor(activity, R.color.ColorSocketClose);
                        break;
                    case -4:
                        color = AppUtils.getColor(activity, R.color.ColorSocketError);
                        break;
                    case -5:
                        color = AppUtils.getColor(activity, R.color.ColorSocketSendInfo);
                        break;
                    case -6:
                        color = AppUtils.getColor(activity, R.color.ColorSocketMessageReceived);
                        break;
                    default:
                        // Any other status sets colour 0, which is fully transparent in ARGB.
                        color = 0;
                        break;
                }

                circleBackground.setColor(color);
            }
        });
    }

}
