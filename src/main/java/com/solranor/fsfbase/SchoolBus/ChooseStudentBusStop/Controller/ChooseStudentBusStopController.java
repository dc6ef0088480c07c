/*
 * Lets the user pick an outbound stop and then a return stop for the chosen students, using this
 * one activity for both legs. On a click, the outbound instance starts a second instance for the
 * return leg and passes it the picked stop id. The return instance posts both ids through
 * BusStopLoader; on success each instance sets result code 2 and finishes, so the pair closes
 * together. Loaded stops are kept in allStops, while filteredStops holds what the list shows and
 * what clicks index into. Errors appear as snackbars whose retry codes onRetry handles.
 */
package com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.loader.BusStopLoader;
import com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.view.BusStopView;
import com.solranor.fsfbase.beans.SchoolBus.BuslineStops;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class ChooseStudentBusStopController extends AppCompatActivity
        implements BusStopLoader.Listener {

    private BusStopView busStopView;
    private BusStopAdapter adapter;
    private BusStopLoader busStopService;
    /**
     * Student arrays received under studentChoosed; they are passed on unchanged to the return
     * leg, the adapter and the send call.
     */
    private ArrayList<String[]> chosenStudents;
    private ArrayList<BuslineStops> allStops;
    private ArrayList<BuslineStops> filteredStops;
    /**
     * false on the outbound leg, true on the return leg; it is read once in onCreate.
     */
    private boolean returnType;
    /**
     * Outbound stop id handed over by the previous instance; it is 0 when the extra is missing, as
     * on the outbound leg.
     */
    private int previousStop;
    /**
     * Return stop id kept so that a retry with code 2 resends the same choice.
     */
    private int selectedStop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receive data from Activity
        Intent intent = getIntent();
        chosenStudents = (ArrayList<String[]>) intent.getExtras()
                .getSerializable("studentChoosed");
        returnType = intent.getExtras().getBoolean("isReturnType");
        previousStop = intent.getExtras().getInt("previousBusStop", 0);

        // Init service and view
        busStopService = new BusStopLoader(this);
        busStopService.setListener(this);
        busStopView = new BusStopView(this, this);
        busStopView.setupView(returnType);

        // Init data
        allStops = new ArrayList<>();
        filteredStops = new ArrayList<>();
        // The adapter starts with no stops and shares chosenStudents and the leg flag; stops
        // arrive later through onBusStopsLoaded.
        adapter = new BusStopAdapter(this, new ArrayList<>(),
                chosenStudents, returnType);
        busStopView.setBusStopAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        busStopView.refreshBanner();
    }

    // ── Load Bus Stops ────────────────────────────────────
    public void loadBusStops() {
        // Shows the spinner first; loadBuslines answers through onBusStopsLoaded or onError on
        // this activity.
        busStopView.showLoading(true);
        busStopService.loadBuslines(returnType);
    }

    // ── Bus Stop Selected ─────────────────────────────────
    public void onBusStopClicked(int position) {
        // position indexes filteredStops, which matches the adapter's rows. After a load both
        // lists hold the same entries, and after a filter the adapter shows filteredStops itself.
        BuslineStops stop = filteredStops.get(position);
        if (!returnType) {
            // The return-leg screen is started with request code 1; onActivityResult checks only
            // the result code.
            Intent intent = new Intent(this, ChooseStudentBusStopController.class);
            intent.putExtra("studentChoosed", chosenStudents);
            intent.putExtra("isReturnType", true);
            intent.putExtra("previousBusStop", stop.getId());
            startActivityForResult(intent, 1);
        } else {
            selectedStop = stop.getId();
            // Both stop ids go out together with the students, and the reply lands in
            // onSendSuccess or onSendError.
            busStopService.sendBuslinesChoice(chosenStudents, previousStop, selectedStop);
        }
    }

    // ── Back Button ───────────────────────────────────────
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    // ── Callbacks from Service ────────────────────────────
    @Override
    public void onError(String message, int statusCode) {
        // Retry code 1 matches the branch in onRetry that reloads the stops.
        busStopView.showSnackbar(
                getString(R.string.tv_erro_conectar),
                getString(R.string.tv_erro_conectar_tentar_novamente),
                Snackbar.LENGTH_LONG, 1);
        busStopView.showLoading(false);
    }

    @Override
    public void onBusStopsLoaded(ArrayList<BuslineStops> stops) {
        busStopView.showLoading(false);

        // An entry with id -1 is put first in both lists. The adapter shows it as the no-bus
        // option, and picking it on the outbound leg passes -1 as previousBusStop.
        BuslineStops noTransport = new BuslineStops();
        noTransport.setId(-1);
        noTransport.setName(getString(R.string.schoolbus_title_studentDontGoWithBus));

        allStops.clear();
        allStops.add(noTransport);
        allStops.addAll(stops);

        filteredStops.clear();
        filteredStops.add(noTransport);
        filteredStops.addAll(stops);

        // The adapter gets allStops while clicks read filteredStops; the two hold equal contents
        // here, so positions agree until the next filter.
        adapter.setStops(allStops);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendError(String message, int statusCode) {
        // Retry code 2 matches the branch in onRetry that resends the saved choice.
        busStopView.showSnackbar(
                getString(R.string.tv_erro_conectar),
                getString(R.string.tv_erro_conectar_tentar_novamente),
                Snackbar.LENGTH_LONG, 2);
        busStopView.showLoading(false);
    }

    @Override
    public void onSendSuccess(int returnID) {
        // Only a returnID of 1 counts as success. Any other value is shown after the error text,
        // so 3 gives the message followed by " 3". Its retry code 0 matches no branch in onRetry.
        if (returnID == 1) {
            setResult(2);
            finish();
        } else {
            busStopView.showSnackbar(
                    getString(R.string.schoolbus_chooseBusStopError) + " " + returnID,
                    "", Snackbar.LENGTH_LONG, 0);
            busStopView.showLoading(false);
        }
    }

    // ── Filter ────────────────────────────────────────────
    public void filterStops(String query) {
        filteredStops.clear();
        // The query and the stop fields are lowercased, split into base letters and marks (NFD),
        // and stripped of non-ASCII characters, so "José" becomes "jose". An
        // empty query matches every stop that has at least one non-null field.
        String normalizedQuery = AppUtils.noAccent(query);

        // A stop is kept when any of its non-null fields contains the query; a stop whose three
        // fields are all null never matches.
        for (BuslineStops stop : allStops) {
            if ((stop.getBuslineName() != null
                    && AppUtils.noAccent(stop.getBuslineName()).contains(normalizedQuery))
                    || (stop.getAddress() != null
                    && AppUtils.noAccent(stop.getAddress()).contains(normalizedQuery))
                    || (stop.getName() != null
                    && AppUtils.noAccent(stop.getName()).contains(normalizedQuery))) {
                filteredStops.add(stop);
            }
        }
        // From here the adapter holds filteredStops itself, so the next filter's clear() also
        // empties what it shows until notifyDataSetChanged runs.
        adapter.setStops(filteredStops);
        adapter.notifyDataSetChanged();
    }

    // ── Retry ─────────────────────────────────────────────
    public void onRetry(int requestCode) {
        // Codes other than 1 and 2 are ignored.
        if (requestCode == 1) loadBusStops();
        else if (requestCode == 2)
            busStopService.sendBuslinesChoice(chosenStudents, previousStop, selectedStop);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 from the return-leg screen follows a successful save, so this outbound screen
        // passes 2 on and closes too; any other result leaves it open.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
