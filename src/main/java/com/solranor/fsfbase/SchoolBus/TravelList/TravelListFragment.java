/*
 * Hosts the travel card list. When its view is created, it builds the screen controller, starts a
 * load through TravelDataLoader and gives the controller an adapter that shares the fragment's own
 * travels list. Loader callbacks refill that list, switch the empty and loading states, and then
 * schedule the next reload through a Handler, keeping at most one refresh pending. Card buttons
 * come back here as listener calls: one opens the map screen, the other asks the loader to phone
 * the driver, and a permission result can retry that call for the remembered position. It also
 * adds a settings item to the host menu, which opens the student stops screen.
 */
package com.solranor.fsfbase.SchoolBus.TravelList;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsfbase.SchoolBus.TravelList.controller.TravelListController;
import com.solranor.fsfbase.SchoolBus.TravelList.loader.TravelDataLoader;
import com.solranor.fsfbase.SchoolBus.TravelMap.Controller.TravelMapController;
import com.solranor.fsfbase.beans.SchoolBus.TravelBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Shows the user's travels as cards. After every load, successful or failed, it schedules a reload
 * two minutes later, until its view is destroyed.
 */
public class TravelListFragment extends Fragment implements MenuActivity.NavigationCallback,
        TravelListAdapter.OnTravelItemListener, TravelDataLoader.TravelDataCallback {

    private Activity activity;
    private TravelListController controller;
    private TravelDataLoader loader;

    private TravelListAdapter adapter;
    /**
     * The adapter is given this same list instance, so clearing or filling it here changes what
     * the adapter shows.
     */
    private ArrayList<TravelBeans> travels;
    /**
     * Used as a case label in onItemSelected, so it must stay a constant. It shares the value 1
     * with callPermissionRequestCode, but the two are matched in different callbacks.
     */
    private final int settingsMenuItemId = 1;

    private Timer refreshTimer;
    /**
     * Holds the latest posted reload so it can be removed later. The handler is created lazily by
     * the first scheduleRefresh.
     */
    Runnable refreshTask;
    Handler handler;

    private final int callPermissionRequestCode = 1;
    /**
     * Position of the last call that callDriver did not start; onRequestPermissionsResult reads
     * it.
     */
    private int pendingPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        super.onCreateView(inflater, container, savedInstance);

        activity = getActivity();
        controller = new TravelListController(activity, this);

        //Loader
        loader = new TravelDataLoader();
        loader.setCallback(this);
        // Loading starts before the adapter and view are built. Results arrive later through
        // onTravelsLoaded or onLoadError.
        loader.loadTravels(activity);

        float density = activity.getResources().getDisplayMetrics().density;
        int schoolBusModel = SessionManager.getInstance().getAppData().getSettings().getSchoolBusModel();

        //View
            //Cards
        travels = new ArrayList<>();
        adapter = new TravelListAdapter(travels, activity, density, schoolBusModel);
        adapter.setItemListener(this);

        View view = controller.createView(inflater, container, savedInstance);
        controller.setAdapter(adapter);

        refreshTimer = new Timer();

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        controller.resume();
    }

    /**
     * The timer and the pending refresh end with the view that onCreateView made for them.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        refreshTimer.cancel();
        if (handler != null)
            handler.removeCallbacks(refreshTask);
    }


    public static TravelListFragment newInstance(){
        return new TravelListFragment();
    }

    @Override
    public void onLoadError(String message, int code){
        // A load that ends after the screen was left schedules nothing.
        if (!isAdded()) return;
        controller.showLoading(false);

        controller.showMessage(
                getString(R.string.tv_erro_conectar),
                getString(R.string.tv_erro_conectar), Snackbar.LENGTH_LONG);

        //Schedule to refresh
        scheduleRefresh();
    }

    @Override
    public void onTravelsLoaded(ArrayList<TravelBeans> loadedTravels){
        if (!isAdded()) return;
        travels.clear();
        // The empty state follows the size of the new result: 0 travels shows it, and 3 travels
        // hide it.
        controller.showEmpty(!(loadedTravels.size() != 0));

        travels.addAll(loadedTravels);
        adapter.setTravels(travels);
        adapter.notifyDataSetChanged();
        controller.showLoading(false);

        //Schedule to refresh
        scheduleRefresh();
    }

    public void reloadTravels(){
        // The list is cleared and the adapter notified at once, so the old cards disappear while
        // the loading indicator shows.
        travels.clear();
        loader.loadTravels(activity);
        adapter.setTravels(travels);
        adapter.notifyDataSetChanged();
        controller.showLoading(true);
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity){
        MenuItem item = menu.add(Menu.NONE, settingsMenuItemId, Menu.NONE, R.string.schoolbus_setting_student);
        item.setIcon(R.drawable.sb_icon_setting);
        // mutate gives this item its own drawable, so the tint does not change other uses of the
        // same icon resource.
        item.getIcon().mutate().setColorFilter(AppUtils.getColor(activity, R.color.ColorTintAppBar),
                PorterDuff.Mode.SRC_IN);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onItemSelected(MenuItem item){
        final int id = item.getItemId();

        switch (id){
            case settingsMenuItemId:
                Intent intent = new Intent(activity, StudentStopsController.class);
                activity.startActivity(intent);

                break;
        }
    }

    @Override
    public void onSeeOnMap(View v, int position){
        Intent intent = new Intent(activity, TravelMapController.class);
        // The map screen gets both the travel's ID and its position in this list.
        intent.putExtra("travelIDChose", travels.get(position).getTravelID());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    public void onCallDriver(View v, int position){
        String driverPhone = travels.get(position).getDriverPhone();
        // When callDriver returns false, the position is kept so the call can be retried after the
        // permission result.
        if (!loader.callDriver(activity, callPermissionRequestCode, driverPhone))
            pendingPosition = position;
    }

    private void scheduleRefresh(){
        // Removing the earlier task before posting keeps at most one reload pending, even when a
        // new load result arrives while a reload is still waiting.
        if (handler == null)
            handler = new Handler();
        else
            handler.removeCallbacks(refreshTask);

        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the thread whose looper the Handler was created on, which is the thread
                // that first called scheduleRefresh.
                reloadTravels();
            }
        };
        handler.postDelayed(refreshTask, 120000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            // If the permission is granted, the call is retried for the remembered position with
            // no view. A denied or empty result does nothing.
            case callPermissionRequestCode:
                //Call driver
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        )
                    onCallDriver(null, pendingPosition);
                break;
        }

    }

}
