/*
 * Sets up the driver registration form on an Activity and serves it to RegisterDriverController.
 * show() must run first: it inflates the layout, sets up the toolbar through the controller, and
 * stores the six inputs and their icons in fields that getFieldText, setFieldState and focusField
 * later read. Those three methods share one numbering of fields: 1 name, 2 phone, 3 email, 4 car
 * model, 5 car color and 6 car plate. Both the confirm button and the Go action on the plate field
 * call controller.validateAndSubmit, which can then read, recolor and focus fields and show
 * messages through this class.
 */
package com.solranor.fsfbase.SchoolBus.RegisterDriver.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.fsfbase.SchoolBus.RegisterDriver.Controller.RegisterDriverController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

public class RegisterDriverView {
    /**
     * Receives the toolbar in show() and is called on every submit. No validation happens in this
     * class.
     */
    private RegisterDriverController controller;
    private Activity activity;
    /**
     * These inputs and the icons below stay null until show() runs, so calling getFieldText,
     * setFieldState or focusField before show() dereferences null.
     */
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText carModelInput;
    private EditText carColorInput;
    private EditText carPlateInput;
    private ImageView nameIcon;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView carModelIcon;
    private ImageView carColorIcon;
    private ImageView carPlateIcon;
    private ProgressBar progressBar;
    private FloatingActionButton confirmButton;

    public RegisterDriverView(Activity activity, RegisterDriverController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void show() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        this.activity.setContentView(R.layout.schoolbus_register_driver);
        // setStatusBarColor exists only from Lollipop (API 21), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.activity.getWindow().setStatusBarColor(Color.BLACK);
        }
        Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
        // The toolbar is handed to the controller, which supplies setSupportActionBar.
        // getSupportActionBar may return null, so the empty title and the Up button are set only
        // when an action bar exists.
        this.controller.setSupportActionBar(toolbar);
        if (this.controller.getSupportActionBar() != null) {
            this.controller.getSupportActionBar().setTitle("");
            this.controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ImageView imageBanner = this.activity.findViewById(R.id.iv_banner);
        if (BannerLoader.isEnabled()) {
            new BannerLoader(this.activity, imageBanner).load();
        }
        // The banner view is made visible whether or not BannerLoader is enabled to load an image
        // into it.
        imageBanner.setVisibility(View.VISIBLE);
        this.nameIcon = this.activity.findViewById(R.id.imgDriverName);
        this.phoneIcon = this.activity.findViewById(R.id.imgDriverPhone);
        this.emailIcon = this.activity.findViewById(R.id.imgDriverEmail);
        this.carModelIcon = this.activity.findViewById(R.id.imgDriverCarModel);
        this.carColorIcon = this.activity.findViewById(R.id.imgDriverCarColor);
        this.carPlateIcon = this.activity.findViewById(R.id.imgDriverCarPlate);
        this.nameInput = this.activity.findViewById(R.id.txt_driverName);
        // Each editor-action listener refers to the next field's variable, which is assigned a few
        // lines later. This works because a listener only runs on a later keyboard action, after
        // show() has returned.
        this.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false keeps the default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    phoneInput.setFocusable(true);
                }
                return false;
            }
        });
        this.phoneInput = this.activity.findViewById(R.id.txt_driverPhone);
        this.phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    emailInput.setFocusable(true);
                }
                return false;
            }
        });
        // In the input-mask notation 0 is a required digit and 9 an optional one, so 10- and
        // 11-digit numbers both fit. For example, typing 11987654321 fills [00] with 11, [90000]
        // with 98765 and [0000] with 4321, giving (11) 98765-4321. The value listener only logs.
        MaskedTextChangedListener phoneMask = new MaskedTextChangedListener("([00]) [90000]-[0000]", true, this.phoneInput, null, new MaskedTextChangedListener.ValueListener() {
            public void onTextChanged(boolean extractedValue, String formattedValue) {
                Log.d(RegisterDriverController.class.getSimpleName(), formattedValue);
                Log.d(RegisterDriverController.class.getSimpleName(), String.valueOf(extractedValue));
            }
        });
        // TYPE_CLASS_NUMBER gives a numeric keyboard. The key listener must
        // still accept the space, dash and parentheses the mask inserts, or the formatted text
        // would be refused.
        this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The allowed characters include the space, dash and parentheses inserted by the mask,
        // plus the dot.
        this.phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789 -.()"));
        // The same mask object acts as text watcher and focus listener. It reformats each edit and
        // reacts when the field gains or loses focus, and its placeholder becomes the hint.
        this.phoneInput.addTextChangedListener(phoneMask);
        this.phoneInput.setOnFocusChangeListener(phoneMask);
        this.phoneInput.setHint(phoneMask.placeholder());
        this.emailInput = this.activity.findViewById(R.id.txt_driverEmail);
        this.emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    carModelInput.setFocusable(true);
                }
                return false;
            }
        });
        this.carModelInput = this.activity.findViewById(R.id.txt_driverCarModel);
        this.carModelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    carColorInput.setFocusable(true);
                }
                return false;
            }
        });
        this.carColorInput = this.activity.findViewById(R.id.txt_driverCarColor);
        this.carColorInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    carPlateInput.setFocusable(true);
                }
                return false;
            }
        });
        this.carPlateInput = this.activity.findViewById(R.id.txt_driverCarPlate);
        this.carPlateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On this last field Go submits the same way the confirm button does.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    controller.validateAndSubmit();
                }
                return false;
            }
        });
        // Three letters, a space and four digits: typing ABC1234 is shown as ABC 1234. No input
        // type or key listener is changed for this field, so the layout's own settings apply to
        // it.
        MaskedTextChangedListener plateMask = new MaskedTextChangedListener("[AAA] [0000]", true, this.carPlateInput, null, new MaskedTextChangedListener.ValueListener() {
            public void onTextChanged(boolean extractedValue, String formattedValue) {
                Log.d(RegisterDriverController.class.getSimpleName(), formattedValue);
                Log.d(RegisterDriverController.class.getSimpleName(), String.valueOf(extractedValue));
            }
        });
        this.carPlateInput.addTextChangedListener(plateMask);
        this.carPlateInput.setOnFocusChangeListener(plateMask);
        this.carPlateInput.setHint(plateMask.placeholder());
        this.progressBar = this.activity.findViewById(R.id.progressBar);
        // SRC_IN recolors the spinner with the app's progress tint while keeping its shape. The
        // bar starts hidden.
        this.progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(this.activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        this.progressBar.setVisibility(View.GONE);
        this.confirmButton = this.activity.findViewById(R.id.fabOK);
        // Tapping confirm calls the same controller entry point as Go on the plate field.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.validateAndSubmit();
            }
        });
    }

    /**
     * Maps the shared field number to its input and returns the current text. Any number outside 1
     * to 6 returns the empty string. The phone and plate values come back in masked form, for
     * example (11) 98765-4321 rather than the bare digits.
     */
    public String getFieldText(int fieldId) {
        String value = "";
        switch (fieldId) {
            case 1:
                value = nameInput.getText().toString();
                break;
            case 2:
                value = phoneInput.getText().toString();
                break;
            case 3:
                value = emailInput.getText().toString();
                break;
            case 4:
                value = carModelInput.getText().toString();
                break;
            case 5:
                value = carColorInput.getText().toString();
                break;
            case 6:
                value = carPlateInput.getText().toString();
                break;
        }
        return value;
    }

    /**
     * Recolors a field's text, hint and icon to mark it valid or invalid. Valid uses separate OK
     * colors for text and hint, while invalid uses the single error color for both, so an empty
     * invalid field also shows its hint in that color. Numbers outside 1 to 6 change nothing.
     */
    public void setFieldState(int fieldId, boolean isValid) {
        int txtColor;
        int hint;
        if (isValid) {
            txtColor = ContextCompat.getColor(activity, R.color.ColorTintTextOK);
            hint = ContextCompat.getColor(activity, R.color.ColorTintTextHintOK);
        } else {
            txtColor = ContextCompat.getColor(activity, R.color.ColorTintTextError);
            hint = ContextCompat.getColor(activity, R.color.ColorTintTextError);
        }
        if (fieldId == 1) {
            nameInput.setTextColor(txtColor);
            nameInput.setHintTextColor(hint);
            // SRC_IN keeps the icon's shape and paints it in the text color, so the icon matches
            // the field state.
            nameIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        } else if (fieldId == 2) {
            phoneInput.setTextColor(txtColor);
            phoneInput.setHintTextColor(hint);
            phoneIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        } else if (fieldId == 3) {
            emailInput.setTextColor(txtColor);
            emailInput.setHintTextColor(hint);
            emailIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        } else if (fieldId == 4) {
            carModelInput.setTextColor(txtColor);
            carModelInput.setHintTextColor(hint);
            carModelIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        } else if (fieldId == 6) {
            carPlateInput.setTextColor(txtColor);
            carPlateInput.setHintTextColor(hint);
            carPlateIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        } else if (fieldId == 5) {
            carColorInput.setTextColor(txtColor);
            carColorInput.setHintTextColor(hint);
            carColorIcon.setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Requests focus for the field with the same numbering as getFieldText. Numbers outside 1 to 6
     * do nothing.
     */
    public void focusField(int fieldId) {
        if (fieldId == 1) {
            nameInput.requestFocus();
        } else if (fieldId == 2) {
            phoneInput.requestFocus();
        } else if (fieldId == 3) {
            emailInput.requestFocus();
        } else if (fieldId == 4) {
            carModelInput.requestFocus();
        } else if (fieldId == 6) {
            carPlateInput.requestFocus();
        } else if (fieldId == 5) {
            carColorInput.requestFocus();
        }
    }

    public void showMessage(String message) {
        // The Snackbar is anchored on the sv_data view in the current layout and stays up for the
        // long duration.
        Snackbar snackbar = Snackbar.make(this.activity.findViewById(R.id.sv_data), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // Allowing five lines lets longer messages wrap instead of being cut short.
        textView.setMaxLines(5);
        snackbar.setActionTextColor(AppUtils.getColor(this.activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }
}
