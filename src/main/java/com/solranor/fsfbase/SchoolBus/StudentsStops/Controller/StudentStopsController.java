/*
 * Activity that lists the user's students with their stops, loaded by StudentStopsLoader and shown
 * through StudentStopsAdapter. It handles both the loader's callbacks, which refill the students
 * list it shares with the adapter, and the card callbacks, which mail or call a driver or collect
 * checked students in selectedStudents. The edit menu item turns on selection mode. openChooseStop
 * then sends the selected students to a stop chooser or a driver chooser, and a result code of 2
 * ends selection and reloads. Back and the home button leave selection mode first and close the
 * screen only when not selecting.
 */
package com.solranor.fsfbase.SchoolBus.StudentsStops.Controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solranor.fsfbase.ChangePassword.Controller.ChangePasswordActivity;
import com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller.ChooseDriverController;
import com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.Controller.ChooseStudentBusStopController;
import com.solranor.fsfbase.SchoolBus.StudentsStops.network.StudentStopsLoader;
import com.solranor.fsfbase.SchoolBus.StudentsStops.view.StudentStopsView;
import com.solranor.fsfbase.beans.SchoolBus.StudentStopsBeans;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class StudentStopsController extends AppCompatActivity implements StudentStopsAdapter.StudentCardListener, StudentStopsLoader.StudentStopsListener {
    private StudentStopsView view;
    private StudentStopsLoader interactor;

    /**
     * The same list instance is handed to the adapter, so clearing or filling it changes what the
     * cards show once the adapter is notified.
     */
    private ArrayList<StudentStopsBeans> students;
    /**
     * Holds elements of students, added and removed by onStudentChecked. Its order is the order in
     * which the students were checked.
     */
    private ArrayList<StudentStopsBeans> selectedStudents;
    private StudentStopsAdapter adapter;
    private boolean selecting; //True in this state you will be able to choose a stop
    /**
     * Position of the last driver call that callPhone did not place; onRequestPermissionsResult
     * reads it back.
     */
    private int pendingCallPosition = 0;

    /**
     * Item id for the edit menu entry. It is final with a constant initializer, so it is a
     * compile-time constant and can serve as a switch case label.
     */
    private final int editMenuItemId = 1;
    /**
     * The request code passed to callPhone in onCallDriver, so that a granted permission retries
     * the call.
     */
    private final int permissionRequestCode = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new StudentStopsView(this, this);
        view.setUp();

        interactor = new StudentStopsLoader();
        interactor.setListener(this);

        students = new ArrayList<>();
        selectedStudents = new ArrayList<>();

        float density = getResources().getDisplayMetrics().density;
        // This school-bus model value sets the card layout (1 gives the driver style) and, in
        // openChooseStop, which chooser opens.
        int layoutStyle = SessionManager.getInstance().getUser().getSettings().getSchoolBusModel();
        adapter = new StudentStopsAdapter(students, this, density, layoutStyle);
        view.setAdapter(adapter);
        adapter.setListener(this);

        // Results come back through onStudentStopsLoaded or onStudentStopsError, both of which
        // hide the progress indicator.
        interactor.loadStudentStops(this);

        selecting = false;

        //Ask phone
        UserBeans userBeans = SessionManager.getInstance().getUser();
        // The phone dialog opens only when the stored phone is empty and the getGetUserPhone
        // setting is 1.
        if(userBeans.getUserPhone().equals("")){
            if(userBeans.getSettings().getGetUserPhone() == 1){
                showPhoneDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        view.refreshBanner();
    }

    /*
     * StudentStopsLoader.StudentStopsListener
     */
    @Override
    public void onStudentStopsError(String error, int errorCode) {
        // The loader's error text and code are not shown; a fixed connection-error string is used
        // instead.
        view.showProgress(false);
        view.showSnackbar(getString(R.string.tv_erro_conectar),getString(R.string.tv_erro_conectar), Snackbar.LENGTH_LONG, 1);
    }

    @Override
    public void onStudentStopsLoaded(ArrayList<StudentStopsBeans> studentStops) {
        view.showProgress(false);

        // clear plus addAll keeps the list instance shared with the adapter. notifyDataSetChanged
        // then rebinds every card.
        students.clear();
        students.addAll(studentStops);
        adapter.setStudents(students);
        adapter.notifyDataSetChanged();

    }

    /*
     * StudentStopsAdapter.StudentCardListener
     */

    @Override
    public void onMailDriver(View v, int position) {
        // position is the card's adapter position, so it indexes this same students list.
        String email = students.get(position).getDriverMail();
        interactor.sendEmail(this, email);
    }

    @Override
    public void onCallDriver(View v, int position) {

        String phone = students.get(position).getDriverPhone();

        // When callPhone returns false, the position is kept so a later permission grant can retry
        // this call.
        if (!interactor.callPhone(this, permissionRequestCode, phone)) {
            pendingCallPosition = position;
        }
    }

    /**
     * Retries the driver call once the permission asked for by the CallDriver button is granted
     * @param requestCode the request code used
     * @param permissions the permissions requested
     * @param grantResults the results of the ask permissions box
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked, and an empty result array does nothing.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The view argument is null here; onCallDriver does not use it.
                    onCallDriver(null, pendingCallPosition);
                }
            }
        }
    }

    /**
     * Empties the list and notifies at once, so the cards disappear and the progress indicator
     * shows until the loader's callback refills the list and notifies again.
     */
    public void loadStudents() {
        view.showProgress(true);
        students.clear();
        interactor.loadStudentStops(this);
        adapter.setStudents(students);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is acted on. The request code is not checked.
        if (resultCode == 2) {
            //close the selection
            cancelSelection();

            //Refresh the list
            loadStudents();
        }
    }

    public void openChooseStop() {
        // With nothing selected, only a snackbar is shown and no screen opens.
        if (selectedStudents.size() == 0) {
            view.showSnackbar(getString(R.string.schoolbus_chooseOneStudent),"", Snackbar.LENGTH_LONG, 0);
        } else {
            Intent intent;

            //Model 0 chooses the bus stops, any other model chooses a driver
            if (SessionManager.getInstance().getUser().getSettings().getSchoolBusModel() == 0) {
                intent = new Intent(this, ChooseStudentBusStopController.class);
            } else {
                intent = new Intent(this, ChooseDriverController.class);
            }

            // Each selected student becomes a String array holding the boarding stop id at 0, the
            // drop-off stop id at 1, the name at 2 and the student id at 3. A missing stop is sent
            // as "0", and the entries after 3 stay null.
            ArrayList<String[]> studentBusList = new ArrayList<String[]>();
            for (StudentStopsBeans selected : selectedStudents) {

                //boardingStopId, dropOffStopId, studentName, studentId
                String[] studentBus = new String[100];
                if (selected.getStopGoing() != null) {
                    studentBus[0] = selected.getStopGoing().getId() + "";
                } else {
                    studentBus[0] = "0";
                }

                if (selected.getStopReturn() != null) {
                    studentBus[1] = selected.getStopReturn().getId() + "";
                } else {
                    studentBus[1] = "0";
                }
                studentBus[2] = selected.getName();
                studentBus[3] = selected.getIdFSF() + "";

                studentBusList.add(studentBus);
            }

            // auto-complete stops for drivers model
            if (SessionManager.getInstance().getUser().getSettings().getSchoolBusModel() == 1) {
                StudentStopsBeans student = selectedStudents.get(0);
                intent.putExtra("preBoardingStop", student.getStopGoing());
                intent.putExtra("preDropOffStop", student.getStopReturn());
            }

            //Add the list to sent
            intent.putExtra("studentChoosed", studentBusList);
            intent.putExtra("isReturnType", false);

            // Request code 1; onActivityResult reacts only to the result code.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The edit item is added only outside selection mode. invalidateOptionsMenu calls this
        // again, so the item disappears while selecting and returns afterwards.
        if (!selecting) {
            MenuItem item = menu.add(Menu.NONE, editMenuItemId, Menu.NONE, R.string.schoolbus_setting_student);
            item.setIcon(R.drawable.sb_icon_edit);
            item.getIcon().mutate().setColorFilter(AppUtils.getColor(this, R.color.ColorTintAppBar), PorterDuff.Mode.SRC_IN);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like back: it leaves selection mode, or closes the
            // screen when not selecting.
            case android.R.id.home:
                cancelSelection();
                break;
            // loadStudents notifies before setSelectable runs, but the cards rebind later in the
            // layout pass, so they come back with visible, unchecked checkboxes. selectedStudents
            // is cleared after the notify.
            case editMenuItemId:
                loadStudents();
                //create a CheckBox visible in all cards
                adapter.setSelectable(true);
                selecting = true;
                invalidateOptionsMenu();
                view.showChooseButton(true);
                selectedStudents.clear();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    /**
     * Leaving selection does not clear selectedStudents. The edit item clears it when selection
     * next begins.
     */
    private void cancelSelection() {
        if (selecting) {
            selecting = false;

            //remove the checkbox from the view
            loadStudents();
            // Takes effect on the rebind that loadStudents triggered, which hides the checkboxes.
            adapter.setSelectable(false); //False to hide the checkbox
            invalidateOptionsMenu();
            view.showChooseButton(false);
        } else {
            finish();
        }
    }

    @Override
    public void onStudentChecked(int position, boolean isChecked) {
        if (isChecked) {
            selectedStudents.add(students.get(position));
        } else {
            selectedStudents.remove(students.get(position));
        }
    }

    /**
     * The positive button opens ChangePasswordActivity with isChangePhone set to true; the
     * negative button only dismisses the dialog.
     */
    private void showPhoneDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("");
        builder.setMessage(getString(R.string.schoolbus_studentStops_guardianWithoutPhone));

        builder.setPositiveButton(getString(R.string.schoolbus_studentStops_changePhone), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent it = new Intent(StudentStopsController.this, ChangePasswordActivity.class);
                it.putExtra("isChangePhone", true);
                startActivity(it);

            }
        });
        builder.setNegativeButton(getString(R.string.schoolbus_studentStops_changePhone_Later), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
