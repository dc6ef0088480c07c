/*
 * Screen for entering a new school-bus driver. It receives the chosen students and the
 * pre-selected boarding and drop-off stops, lets RegisterDriverView collect six fields, checks
 * them, then passes everything on to SetBusStopController. The check marks every field's state,
 * but only the first failing field gets a message and focus. The typed values become a DriverBeans
 * through DriverBeanBuilder and travel as an extra. When the next screen ends with result 2, this
 * one returns the same result and closes, so the screens unwind together.
 */
package com.solranor.fsfbase.SchoolBus.RegisterDriver.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;

import com.solranor.fsfbase.SchoolBus.RegisterDriver.builder.DriverBeanBuilder;
import com.solranor.fsfbase.SchoolBus.RegisterDriver.view.RegisterDriverView;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Controller.SetBusStopController;
import com.solranor.fsfbase.beans.SchoolBus.BusStop;
import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class RegisterDriverController extends AppCompatActivity {
    // Field identifiers used by the view
    private static final int ID_DRIVER_NAME = 1;
    private static final int ID_DRIVER_PHONE = 2;
    private static final int ID_DRIVER_EMAIL = 3;
    private static final int ID_DRIVER_CARMODEL = 4;
    private static final int ID_DRIVER_CARCOLOR = 5;
    private static final int ID_DRIVER_CARPLATE = 6;

    private RegisterDriverView view;
    private DriverBeanBuilder builder;
    /**
     * Holds one String[] per student, taken from the studentChoosed extra and passed on unchanged.
     */
    private ArrayList<String[]> chosenStudents;
    private BusStop preDropOffStop;
    private BusStop preBoardingStop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Assumes the launching intent carried extras, since a null getExtras() would throw here.
        // The unchecked cast relies on the sender having put an ArrayList<String[]>.
        chosenStudents = (ArrayList<String[]>) intent.getExtras().getSerializable("studentChoosed");
        preDropOffStop = intent.getExtras().getParcelable("preDropOffStop");
        preBoardingStop = intent.getExtras().getParcelable("preBoardingStop");

        // The view and the builder are both created here, and validateAndSubmit uses both, so it
        // cannot work before onCreate has finished.
        view = new RegisterDriverView(this, this);
        view.show();
        builder = new DriverBeanBuilder(this);
    }

    /**
     * Checks run in a fixed order on trimmed lengths: name at least 6, phone at least 15, email
     * not empty, email format, car model at least 6, colour at least 3, plate at least 8. Once
     * valid is false, later failures only mark their own field.
     */
    public void validateAndSubmit() {
        boolean valid = true;
        // The %@ placeholder is replaced at most once with the failing field's hint, because only
        // the first failure reaches replace.
        String errorMsg = getString(R.string.schoolbus_registerDriver_infoNotFill);
        // Example: "  Ana B  " trims to 5 characters and fails here.
        if (view.getFieldText(ID_DRIVER_NAME).trim().length() < 6) {
            errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_nameHint));
            view.showMessage(errorMsg);
            view.focusField(ID_DRIVER_NAME);
            view.setFieldState(ID_DRIVER_NAME, false);
            valid = false;
        } else {
            view.setFieldState(ID_DRIVER_NAME, true);
        }
        if (view.getFieldText(ID_DRIVER_PHONE).trim().length() < 15) {
            if (valid) {
                errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_phoneHint));
                view.showMessage(errorMsg);
                view.focusField(ID_DRIVER_PHONE);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_PHONE, false);
        } else {
            view.setFieldState(ID_DRIVER_PHONE, true);
        }
        if (view.getFieldText(ID_DRIVER_EMAIL).trim().equals("")) {
            if (valid) {
                errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_emailHint));
                view.showMessage(errorMsg);
                view.focusField(ID_DRIVER_EMAIL);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_EMAIL, false);
        } else {
            view.setFieldState(ID_DRIVER_EMAIL, true);
        }
        // The format check reads the untrimmed text and overrides the state set just above. An
        // empty email fails both checks, while a non-empty malformed one is marked true and then
        // false. Leading or trailing spaces make the pattern fail.
        if (!isValidEmail(view.getFieldText(ID_DRIVER_EMAIL))) {
            if (valid) {
                view.showMessage(getString(R.string.schoolbus_registerDriver_emailNotCorrect));
                view.focusField(ID_DRIVER_EMAIL);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_EMAIL, false);
        } else {
            view.setFieldState(ID_DRIVER_EMAIL, true);
        }
        if (view.getFieldText(ID_DRIVER_CARMODEL).trim().length() < 6) {
            if (valid) {
                errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_carModelHint));
                view.showMessage(errorMsg);
                view.focusField(ID_DRIVER_CARMODEL);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_CARMODEL, false);
        } else {
            view.setFieldState(ID_DRIVER_CARMODEL, true);
        }
        if (view.getFieldText(ID_DRIVER_CARCOLOR).trim().length() < 3) {
            if (valid) {
                errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_carColorHint));
                view.showMessage(errorMsg);
                view.focusField(ID_DRIVER_CARCOLOR);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_CARCOLOR, false);
        } else {
            view.setFieldState(ID_DRIVER_CARCOLOR, true);
        }
        if (view.getFieldText(ID_DRIVER_CARPLATE).trim().length() < 8) {
            if (valid) {
                errorMsg = errorMsg.replace("%@", getString(R.string.schoolbus_registerDriver_carPlateHint));
                view.showMessage(errorMsg);
                view.focusField(ID_DRIVER_CARPLATE);
                valid = false;
            }
            view.setFieldState(ID_DRIVER_CARPLATE, false);
        } else {
            view.setFieldState(ID_DRIVER_CARPLATE, true);
        }

        // Any failure stops here without starting the next screen.
        if (!valid) return;

        // The builder receives the raw, untrimmed field texts.
        DriverBeans newDriver = builder.buildDriver(
                view.getFieldText(ID_DRIVER_NAME),
                view.getFieldText(ID_DRIVER_PHONE),
                view.getFieldText(ID_DRIVER_EMAIL),
                view.getFieldText(ID_DRIVER_CARMODEL),
                view.getFieldText(ID_DRIVER_CARCOLOR),
                view.getFieldText(ID_DRIVER_CARPLATE));

        Intent setStopIntent = new Intent(this, SetBusStopController.class);
        setStopIntent.putExtra("studentChoosed", chosenStudents);
        // -1 is sent as driverChoosed together with the newly built driver bean.
        setStopIntent.putExtra("driverChoosed", -1);
        setStopIntent.putExtra("driverBeansChoosed", newDriver);
        setStopIntent.putExtra("preBoardingStop", preBoardingStop);
        setStopIntent.putExtra("preDropOffStop", preDropOffStop);
        // Uses request code 1; onActivityResult ignores the request code and reacts only to the
        // result code.
        this.startActivityForResult(setStopIntent, 1);
    }

    private static boolean isValidEmail(CharSequence target) {
        // Null or empty text is rejected before matching Android's email address pattern.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 from the next screen is passed on to this screen's caller and this screen
        // closes; any other result leaves it open.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

}
