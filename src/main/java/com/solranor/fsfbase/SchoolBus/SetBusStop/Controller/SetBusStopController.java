/*
 * Lets the user pick one school bus stop, either boarding or drop-off, by typing an address, using
 * the device location, or long-pressing and dragging a map marker, and then uploads the stops
 * together with the chosen students and driver. The address text and the marker position are kept
 * in step through currentAddress and selectedLatLng, and every geocoding path goes through
 * handleAddressResults and applyAddress. The boarding screen starts a second instance of this
 * activity for drop-off and passes its stop along. Only the drop-off screen, or the same-stop
 * option, calls sendStudentInfo, and result code 2 closes each screen in the chain.
 */
package com.solranor.fsfbase.SchoolBus.SetBusStop.Controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Model.BusStopUploader;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Model.BusStopUploader.UploadCallback;
import com.solranor.fsfbase.SchoolBus.SetBusStop.View.SetBusStopView;
import com.solranor.fsfbase.beans.SchoolBus.BusStop;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller class for SetBusStopView
 */
public class SetBusStopController extends AppCompatActivity implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener, UploadCallback {
    /**
     * Each entry is a String array. Element 3 is joined in onCreate, and the whole list is
     * forwarded to the drop-off screen and the upload.
     */
    private ArrayList<String[]> students;
    /**
     * Replaced in onCreate by the driverChoosed extra, which defaults to -1 when the extra is
     * missing.
     */
    private int driverId = 0;
    private DriverBeans driverBeans = null;
    private SetBusStopView busStopView;
    /**
     * Null until a position is set. While it is null, submit forces an address lookup, and a long
     * press on the map reverse-geocodes the pressed point.
     */
    private LatLng selectedLatLng;
    private List<Address> addressResults;
    /**
     * The address text last accepted from a geocoding result or a prefilled stop. When the text
     * box differs from it, submit geocodes the text again instead of saving.
     */
    private String currentAddress;
    private BusStopUploader addressService;
    /**
     * Set only after the user confirms skipping. It is cleared again when the drop-off screen
     * returns without success, or when the skip would leave neither stop.
     */
    private boolean skipped = false;
    /**
     * True on the drop-off screen and false on the boarding screen. The initial value is replaced
     * by the extra, which defaults to false.
     */
    private boolean isDropOff = true;
    /**
     * The saved drop-off and boarding stops below prefill the page. boardingStop is the stop
     * chosen on the boarding screen and is null there, or when boarding was skipped.
     */
    private BusStop preDropOffStop;
    private BusStop preBoardingStop;
    private BusStop boardingStop;

    /**
     * On create instance of the Activity.
     *
     * @param savedInstanceState State information from previous instances
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String selected = "";
        // Every extra is read from getExtras(), so this activity needs a launching Intent that
        // carries a Bundle. The cast to a list of String arrays is unchecked.
        students = (ArrayList<String[]>) intent.getExtras().getSerializable("studentChoosed");
        assert students != null;
        // Joins element 3 of each student with commas: values "7" and "9" give "7,9".
        for (String[] student : students) {
            if (!selected.equals(""))
                selected += "," + student[3];
            else
                selected += student[3];
        }
        this.driverId = intent.getExtras().getInt("driverChoosed", -1);
        this.driverBeans = intent.getExtras().getParcelable("driverBeansChoosed");
        this.isDropOff = intent.getExtras().getBoolean("isDropOffBusStop", false);
        this.preDropOffStop = intent.getExtras().getParcelable("preDropOffStop");
        this.preBoardingStop = intent.getExtras().getParcelable("preBoardingStop");
        this.boardingStop = intent.getExtras().getParcelable("busStopBoardingChoosed");
        this.addressService = new BusStopUploader(this);
        this.addressService.setCallback(this);
        busStopView = new SetBusStopView(this, this);
        busStopView.showPage(isDropOff, preDropOffStop, boardingStop, preBoardingStop);
        // Seeding currentAddress with the prefilled stop's address means that, once a position is
        // set through setSelectedPosition, submitting the unchanged text saves it without another
        // geocode.
        currentAddress = "";
        if (isDropOff && preDropOffStop != null)
            currentAddress = preDropOffStop.getAddress();
        if (!isDropOff && preBoardingStop != null)
            currentAddress = preBoardingStop.getAddress();
    }

    /**
     * Sets only the position. The marker, the text box and currentAddress are left as they are.
     */
    public void setSelectedPosition(double lat, double lng) {
        selectedLatLng = new LatLng(lat, lng);
    }

    /**
     * Confirma se o Usuário deseja informar endereço depois
     */
    public void confirmSkip() {
        String msgBoarding = getString(R.string.schoolbus_registerBoarding_confirmSkip);
        String msg = this.isDropOff ? getString(R.string.schoolbus_registerDropOff_confirmSkip) : msgBoarding;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener, so only Yes marks the skip and submits at
                // once, while No just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    skipped = true;
                    submitBusStop();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton(getString(R.string.bt_yes), listener)
                .setNegativeButton(getString(R.string.bt_no), listener)
                .show();
    }

    /**
     * Will search address for selected address
     *
     * @param address
     */
    public void searchAddress(String address) {
        // Line separators are removed so that a multi-line entry becomes one search string, for
        // example "Street 1\nTown" becomes "Street 1Town". replaceAll treats the separator as a
        // regular expression.
        String addressCopy = address.replaceAll(System.getProperty("line.separator"), "");
        // Blank text shows a hint and never reaches the geocoder.
        if (addressCopy.trim().equals("")) {
            busStopView.showSnackbar(getString(R.string.schoolbus_info_checkBusStopAddress));
            return;
        }
        // geocodeAddress returns its list directly rather than through the upload callback, so the
        // results are handled right after the call.
        this.addressResults = this.addressService.geocodeAddress(addressCopy);
        handleAddressResults();
    }

    /**
     * Handle addresses found
     */
    private void handleAddressResults() {
        // The map is cleared and reloaded before each result set, including failed lookups.
        busStopView.clearMap();
        busStopView.loadMap();
        // Null signals a lookup error and an empty list means no match. Neither case changes
        // selectedLatLng or currentAddress.
        if (this.addressResults == null) {
            busStopView.showSnackbar(getString(R.string.schoolbus_info_checkBusStopAddressError));
        } else if (this.addressResults.size() == 0) {
            busStopView.showSnackbar(getString(R.string.schoolbus_info_checkBusStopAddressNotFound));
        } else if (this.addressResults.size() > 1) {
            // For several matches, the dialog lists each first address line plus a final "other
            // address" entry. Three matches give four items, and picking index 3 only shows
            // guidance.
            String[] addresses = new String[this.addressResults.size() + 1];
            for (int i = 0; i < this.addressResults.size(); i++) {
                addresses[i] = this.addressResults.get(i).getAddressLine(0);
            }
            addresses[this.addressResults.size()] = getString(R.string.schoolbus_alertTitle_otherAddress);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.schoolbus_alertTitle_chooseOneAddress)
                    .setItems(addresses, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == addressResults.size()) {
                                busStopView.showSnackbar(getString(R.string.schoolbus_alertTitle_otherAddressMoreInfo));
                            } else {
                                Address address = addressResults.get(which);
                                currentAddress = address.getAddressLine(0);
                                busStopView.setAddressText(address.getAddressLine(0));
                                applyAddress(address.getAddressLine(0), address.getLatitude(), address.getLongitude());
                            }
                        }
                    });
            builder.create().show();
        } else {
            // A single match is applied directly. currentAddress, the text box and the marker are
            // updated together, so needsAddressLookup then sees no change.
            Address address = this.addressResults.get(0);
            currentAddress = address.getAddressLine(0);
            busStopView.setAddressText(address.getAddressLine(0));
            applyAddress(address.getAddressLine(0), address.getLatitude(), address.getLongitude());
        }
    }

    /**
     * Will try get current location using GPS or network provider
     */
    public void useCurrentLocation() {
        // The session's cached location is preferred. Only when it is null are the device
        // providers asked for a last known fix: network first, then GPS, then passive.
        Location result = SessionManager.getInstance().getLastLocation();
        if (result == null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Without fine location permission no provider is queried and result stays null, which
            // leads to the no-location message.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (network_enabled)
                    result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (result == null && gps_enabled)
                    result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (result == null)
                    result = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }
        if (result != null) {
            // Reverse geocoding uses the same handler as a typed search, so the found address
            // fills the text box and places the marker.
            this.addressResults = this.addressService.reverseGeocode(result.getLatitude(), result.getLongitude());
            handleAddressResults();
        } else {
            busStopView.showSnackbar(getString(R.string.tv_without_localization));
        }
    }

    /**
     * Runs in stages. An unresolved or edited address is geocoded first, and the user must submit
     * again. Otherwise the text must be at least 6 characters unless the screen was skipped, so
     * "Av 12" (5 characters) is rejected.
     */
    public void submitBusStop() {
        if (needsAddressLookup()) {
            searchAddress(busStopView.getAddressText());
            return;
        }
        if (!this.skipped && busStopView.getAddressText().trim().length() < 6) {
            busStopView.showSnackbar(getString(R.string.schoolbus_info_checkBusStopAddress));
            return;
        }
        // A skipped screen contributes a null stop. Otherwise the stop uses the text box for both
        // name and address, and the selected position narrowed to float.
        BusStop bStop = null;
        if (!this.skipped) {
            bStop = new BusStop();
            bStop.setName(busStopView.getAddressText());
            bStop.setAddress(busStopView.getAddressText());
            bStop.setLatitude((float) selectedLatLng.latitude);
            bStop.setLongitude((float) selectedLatLng.longitude);
        }
        // With same-stop checked, the single stop is sent as both boarding and drop-off, and no
        // drop-off screen is opened.
        if (!this.skipped && busStopView.isSameStopChecked()) {
            if (bStop == null) {
                busStopView.showSnackbar(getString(R.string.schoolbus_registerDropOff_noBusStopSchoosed));
                return;
            }
            busStopView.setLoading(true, this.isDropOff, this.boardingStop != null);
            addressService.sendStudentInfo(students, driverId, driverBeans, bStop, bStop);
            return;
        } else if (!this.isDropOff) {
            Intent intent = new Intent(this, SetBusStopController.class);
            intent.putExtra("studentChoosed", students);
            intent.putExtra("driverChoosed", driverId);
            intent.putExtra("driverBeansChoosed", driverBeans);
            intent.putExtra("busStopBoardingChoosed", bStop);
            intent.putExtra("isDropOffBusStop", true);
            intent.putExtra("preBoardingStop", preBoardingStop);
            intent.putExtra("preDropOffStop", preDropOffStop);
            startActivityForResult(intent, 1);
        } else {
            // On the drop-off screen at least one of the two stops must exist. Skipping both is
            // refused, and the skip flag is reset so the user can choose a stop instead.
            if (this.boardingStop == null && bStop == null) {
                this.skipped = false;
                busStopView.showSnackbar(getString(R.string.schoolbus_registerDropOff_noBusStopSchoosed));
                return;
            }
            // Loading is shown before the upload, and the reply comes back through onSuccess or
            // onError.
            busStopView.setLoading(true, true, this.boardingStop != null);
            addressService.sendStudentInfo(students, driverId, driverBeans, this.boardingStop, bStop);
        }
    }

    /**
     * A skip needs no address. Otherwise a lookup is needed when no position is set or when the
     * text box differs from the last accepted address, for example after the user edits the text.
     */
    private boolean needsAddressLookup() {
        if (this.skipped) {
            return false;
        }
        if (this.selectedLatLng == null) {
            return true;
        }
        return !this.currentAddress.equals(busStopView.getAddressText());
    }

    /**
     * Perform geocode address lookup when long pressing map
     *
     * @param latLng
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long presses only geocode while no position is set. After that the marker has to be
        // dragged.
        if (selectedLatLng == null) {
            this.addressResults = this.addressService.reverseGeocode(latLng.latitude, latLng.longitude);
            handleAddressResults();
        }
    }

    /**
     * Call when marker was dragged
     *
     * @param marker
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        Log.v(AppUtils.getLogTag(), marker.getPosition().latitude + " - " + marker.getPosition().longitude);
        // The position follows the marker during the drag, so it keeps the dragged point if the
        // later geocode finds nothing.
        selectedLatLng = marker.getPosition();
    }

    /**
     * Call when the drag event for marker ended
     *
     * @param marker
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.v(AppUtils.getLogTag(), marker.getPosition().latitude + " - " + marker.getPosition().longitude);
        // Reverse geocoding the drop point replaces the address text. applyAddress then sets
        // selectedLatLng to the geocoded coordinates, which can differ from where the marker was
        // released.
        this.addressResults = this.addressService.reverseGeocode(marker.getPosition().latitude, marker.getPosition().longitude);
        handleAddressResults();
    }

    /**
     * Listener for dragging event for marker
     *
     * @param marker
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Enables the location layer on the map and places the marker for the confirmed address
     *
     * @param address
     */
    public void onAddressConfirmed(String address) {
        // Re-applying the current position with the given text moves the marker but leaves
        // currentAddress unchanged.
        addressService.enableMyLocation(1, busStopView.getMap());
        if (selectedLatLng != null)
            applyAddress(address, selectedLatLng.latitude, selectedLatLng.longitude);
    }

    /**
     * Apply searched location into map
     *
     * @param address
     * @param lat
     * @param lng
     */
    private void applyAddress(String address, double lat, double lng) {
        // currentAddress is not updated here. Callers that want submit to accept the text as it is
        // set currentAddress themselves.
        selectedLatLng = new LatLng(lat, lng);
        busStopView.addMarker(selectedLatLng, address);
        busStopView.showSnackbar(getString(R.string.schoolbus_alertTitle_dragInfo));
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        // The indefinite Snackbar's retry action runs the whole submit again with the same skip
        // flag and position. Loading is switched off at once.
        Snackbar.make(findViewById(R.id.sv_data), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.tv_erro_conectar_tentar_novamente),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitBusStop();
                            }
                        })
                .setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton))
                .show();
        busStopView.setLoading(false, this.isDropOff, this.boardingStop != null);
    }

    @Override
    public void onSuccess(int responseCode) {
        // Only code 1 counts as saved. Result 2 then tells a waiting boarding screen to close as
        // well.
        if (responseCode == 1) {
            setResult(2);
            finish();
        } else {
            busStopView.showSnackbar(getString(R.string.tv_erro_desconhecido));
            busStopView.setLoading(false, this.isDropOff, this.boardingStop != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without setting result 2, so a parent boarding screen treats it as
        // not saved and clears its skip flag.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and the location layer is enabled only when the first
        // permission was granted.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addressService.enableMyLocation(1, busStopView.getMap());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 means the drop-off screen saved everything, so this screen passes it up and
        // closes. Any other result, such as Back, clears the skip so the stop can be chosen again.
        if (resultCode == 2) {
            setResult(2);
            finish();
        } else {
            this.skipped = false;
        }
    }
}
