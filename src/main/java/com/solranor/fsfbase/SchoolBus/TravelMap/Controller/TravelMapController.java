/*
 * Shows one travel's bus and its stops on a map. It wires TravelMapView to a
 * TravelSocketController that draws markers and feeds live updates. onCreate inflates the layout,
 * sets up the view, reads the chosen travel ID from the launching intent and starts the socket
 * controller with this activity as its listener. Each listener callback is passed straight to the
 * map view. onDestroy disconnects the socket.
 */
package com.solranor.fsfbase.SchoolBus.TravelMap.Controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solranor.fsfbase.SchoolBus.TravelMap.socket.TravelSocketController;
import com.solranor.fsfbase.SchoolBus.TravelMap.view.TravelMapView;
import com.solranor.fsfbase.beans.SchoolBus.SocketUpdateBeans;
import com.solranor.fsffilhosemfilapet.R;

public class TravelMapController extends AppCompatActivity implements TravelSocketController.TravelSocketListener{

    private TravelMapView mapView;
    private TravelSocketController travelPresenter;
    private int travelId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // travelPresenter is created in onCreate, so it exists here; stopping closes the socket
        // connection opened by start.
        travelPresenter.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init View
        setContentView(R.layout.schoolbus_travelmap_busline);

        mapView = new TravelMapView(this, this);
        mapView.setupView();

        Bundle dados = getIntent().getExtras();
        // The intent must carry extras; if the key is missing, getInt returns 0, and no travel
        // will match that ID.
        travelId = dados.getInt("travelIDChose");

        //init presenters
        travelPresenter = new TravelSocketController(TravelMapController.this);
        travelPresenter.setListener(this);
        travelPresenter.start(travelId);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadRoutes(){
        // Redraws markers from travels already held in the session; nothing is fetched from the
        // network here.
        travelPresenter.pushTravelUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled on the toolbar closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showBusMarker(double latitude, double longitude, String titulo, String snippet, boolean focus) {
        mapView.showBusMarker(latitude,longitude,titulo,snippet,focus);
    }

    @Override
    public void showStopMarker(double latitude, double longitude, String titulo) {
        mapView.addPinMarker(latitude,longitude,titulo);
    }

    @Override
    public void onConnectionStatus(int statusConection) {
        mapView.setSocketStatusColor(statusConection);
    }

    @Override
    public void onBusUpdated(SocketUpdateBeans updateBeans, int position, boolean focus) {
        mapView.updateBusMarker(updateBeans, position, focus);
    }
}
