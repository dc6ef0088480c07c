/*
 * Activity that lists drivers for a set of chosen students and lets the user pick one, contact one
 * or register a new one. onCreate reads the students and the two pre-selected stops from the
 * launching Intent, builds a comma-separated id string and asks DriverService for drivers.
 * DriverService answers through the DriverListener callbacks, which fill allDrivers and
 * filteredDrivers with a leading id -1 entry. Card taps come back through
 * DriverListAdapter.DriverItemListener with positions that index filteredDrivers. Choosing the -1
 * entry saves travel info directly, while a real driver or the add menu item opens another
 * activity; a result code of 2 from either path makes this activity set result 2 and finish.
 */
package com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solranor.fsfbase.SchoolBus.ChooseDriver.service.DriverService;
import com.solranor.fsfbase.SchoolBus.ChooseDriver.view.ChooseDriverView;
import com.solranor.fsfbase.SchoolBus.RegisterDriver.Controller.RegisterDriverController;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Controller.SetBusStopController;
import com.solranor.fsfbase.beans.SchoolBus.BusStop;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class ChooseDriverController extends AppCompatActivity implements DriverListAdapter.DriverItemListener, DriverService.DriverListener {

	private DriverListAdapter driverAdapter;
	private ArrayList<DriverBeans> allDrivers;
	private ArrayList<DriverBeans> filteredDrivers;
	private DriverService driverPresenter;
	private ChooseDriverView chooseDriverView;

	/**
	 * Rows passed in as studentChoosed; index 3 of each row is used as the student id, and the
	 * whole list is forwarded to the child activities.
	 */
	private ArrayList<String[]> studentsChosen;
	private BusStop preBoardingStop;
	private BusStop preDropOffStop;

	/**
	 * Position in filteredDrivers of a call tap that is waiting on the permission request.
	 */
	private int pendingPosition = 0;
	private String studentIds="";

    private final int callPermissionRequestCode = 1;
    private final int fixedY = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		driverPresenter = new DriverService(this);
		driverPresenter.setListener(this);

		chooseDriverView = new ChooseDriverView(this, this);
		chooseDriverView.setupViews();


		Intent intentReceived = getIntent();


		studentIds="";

		studentsChosen = (ArrayList<String[]>) intentReceived.getExtras()
				.getSerializable("studentChoosed");
		// Joins index 3 of each row with commas. For example, rows whose ids are "7", "9" and "12"
		// give "7,9,12", and an empty list leaves studentIds as "".
		for(String[] studentInfo : studentsChosen) {
			if (!studentIds.equals("")) {
				studentIds += "," + studentInfo[3];
			} else {
				studentIds += studentInfo[3];
			}
		}
		preDropOffStop = intentReceived.getExtras().getParcelable("preDropOffStop");
		preBoardingStop = intentReceived.getExtras().getParcelable("preBoardingStop");

		allDrivers = new ArrayList<DriverBeans>();
		filteredDrivers = new ArrayList<DriverBeans>();
		float density = getResources().getDisplayMetrics().density;
		// The adapter starts on allDrivers; filterDrivers later swaps in filteredDrivers.
		driverAdapter = new DriverListAdapter(allDrivers, this, density);
		driverAdapter.setListener(this);
		chooseDriverView.setAdapter(driverAdapter);

		driverPresenter.loadAvailableDrivers(studentIds);

	}

	@Override
	public void onResume() {
		super.onResume();
		chooseDriverView.stopBanner();
	}

	@Override
	public void onDriversFailed(String message, int code) {
		chooseDriverView.setLoading(false);
		chooseDriverView.showErrorSnackbar(getString(R.string.tv_erro_conectar), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onDriversLoaded(ArrayList<DriverBeans> drivers) {
		chooseDriverView.setLoading(false);

		// Both lists are rebuilt with the same entries in the same order, so any position the
		// adapter reports lines up with filteredDrivers whichever of the two lists it is showing.
		allDrivers.clear();
		filteredDrivers.clear();

		// entry with id -1 is shown as the "no transport" card
		DriverBeans newDriver = new DriverBeans();
		newDriver.setId(-1);
			
		allDrivers.add(newDriver);
		filteredDrivers.add(newDriver);

		allDrivers.addAll(drivers);
		filteredDrivers.addAll(drivers);

		driverAdapter.setDrivers(allDrivers);
		driverAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTravelInfoFailed(String message, int code) {
		chooseDriverView.setLoading(false);
		chooseDriverView.showErrorSnackbar(getString(R.string.tv_erro_conectar), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onTravelInfoSaved(int travelId) {
		
		// Only a returned value of 1 counts as success; any other value clears the loading state
		// and shows the unknown-error message instead of finishing.
		if ( travelId == 1){
			setResult(2); // tell father to return
			finish();
		}else{
			chooseDriverView.setLoading(false);
			chooseDriverView.showErrorSnackbar(getString(R.string.tv_erro_desconhecido), Snackbar.LENGTH_LONG);			
		}
	}

	/**
	 * Shows the loading state and empties the list at once; the new drivers arrive later through
	 * onDriversLoaded or onDriversFailed, and both of those clear the loading state.
	 */
	public void reloadDrivers() {
		chooseDriverView.setLoading(true);
		allDrivers.clear();
		filteredDrivers.clear();
		driverPresenter.loadAvailableDrivers(studentIds);
		driverAdapter.setDrivers(allDrivers);
		driverAdapter.notifyDataSetChanged();
	}

	public void filterDrivers(String filter){

		filteredDrivers.clear();

		// The filter and the fields it is compared with are lowercased and accents are stripped.
		// For example "Ção" decomposes under NFD and becomes "cao".
		String noAccentTargetString = AppUtils.noAccent(filter);

		// The -1 entry added by onDriversLoaded is matched like any other driver, so it stays in
		// the result only if its name, car model or email contains the filter.
		for(DriverBeans driver: allDrivers) {
			if (AppUtils.noAccent(driver.getName()).contains(noAccentTargetString)
					|| AppUtils.noAccent(driver.getCarModel()).contains(noAccentTargetString)
					|| AppUtils.noAccent(driver.getEmail()).contains(noAccentTargetString)) {
				filteredDrivers.add(driver);
			}
		}
        driverAdapter.setDrivers(filteredDrivers);
		driverAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 1 is the id that onOptionsItemSelected handles to open driver registration.
		MenuItem addDriverItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.schoolbus_chooseDriver_addNewDriver);
        addDriverItem.setIcon(android.R.drawable.ic_input_add);
        addDriverItem.getIcon().mutate().setColorFilter(AppUtils.getColor(this,R.color.ColorTintAppBar), PorterDuff.Mode.SRC_IN);
        addDriverItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.
		int id = item.getItemId();

		switch (id){
			case android.R.id.home:
				finish();
				break;
			case 1:

				Intent newDriver = new Intent(this, RegisterDriverController.class);
				newDriver.putExtra("studentChoosed", studentsChosen);
				// driverChoosed is -1 here, whereas onChooseClick passes the chosen driver's real
				// id.
				newDriver.putExtra("driverChoosed", -1);
				
				newDriver.putExtra("preBoardingStop", preBoardingStop);
				newDriver.putExtra("preDropOffStop", preDropOffStop);
				
				// This uses request code 2, but onActivityResult ignores request codes and checks
				// only the result code.
				startActivityForResult(newDriver,2);


				break;
	            
		}

		// Both handled cases still fall through to the superclass, and its return value is passed
		// back.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onEmailClick(View v, int position) {

		final String targetEmail = filteredDrivers.get(position).getEmail();
		driverPresenter.sendEmail(this, targetEmail);
	}

	@Override
	public void onCallClick(View v, int position) {
		final String phone = filteredDrivers.get(position).getPhone();
		// When callDriver returns false, the position is kept so the call can be retried once
		// callPermissionRequestCode's permission request is answered.
		if (!driverPresenter.callDriver(this, callPermissionRequestCode, phone))
			this.pendingPosition = position;
	}
	
	@Override
	public void onChooseClick(View v, int position) {
		
		DriverBeans selectedDriver = filteredDrivers.get(position);
		
		
		// The -1 entry saves the students' travel info without opening another screen; the reply
		// comes back through onTravelInfoSaved or onTravelInfoFailed.
		if ( selectedDriver.getId() == -1){
			
			chooseDriverView.setLoading(true);

			driverPresenter.addTravelStudents(studentsChosen);
			
		}else{
			Intent setStopIntent = new Intent(this, SetBusStopController.class);
			setStopIntent.putExtra("studentChoosed", studentsChosen);
			setStopIntent.putExtra("driverChoosed", selectedDriver.getId());
			
			setStopIntent.putExtra("preBoardingStop", preBoardingStop);
			setStopIntent.putExtra("preDropOffStop", preDropOffStop);
			
			startActivityForResult(setStopIntent,1);
		}
	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A child started with request 1 or 2 that finishes with result 2 is passed up the chain,
		// the same way onTravelInfoSaved does it.
		if (resultCode == 2 ){
			
			setResult(2); // tell father to return
			finish();			
		}		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == callPermissionRequestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Replays the pending call with a null view, which onCallClick does not read.
			onCallClick(null, pendingPosition);
		}
	}
}
