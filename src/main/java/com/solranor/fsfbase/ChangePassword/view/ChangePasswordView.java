/*
 * Builds and drives the widgets of the change-password screen for ChangePasswordFragment, which it
 * calls back through submit. createView must run first. It inflates the layout, fills the
 * read-only name and email from the session user, wires the keyboard actions and the phone mask,
 * and hides rows the user cannot edit. After that the controller addresses fields by number: 1
 * name, 2 phone, 3 email, 4 current password, 5 new password, 6 confirmation. It does so through
 * getFieldText, setFieldValid and focusField, and reports progress with showSnackbar, setLoading
 * and the OK-button fades.
 */
package com.solranor.fsfbase.ChangePassword.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.fsfbase.SchoolBus.RegisterDriver.Controller.RegisterDriverController;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.ChangePassword.Controller.ChangePasswordFragment;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

public class ChangePasswordView {

    private Activity activity;
    private View rootView;
    private ProgressBar progressBar;
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText previousPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private ImageView nameIcon;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView previousPasswordIcon;
    private ImageView newPasswordIcon;
    private ImageView confirmPasswordIcon;
    private FloatingActionButton okButton;
    /**
     * Receives submit calls from the phone and confirmation keyboard actions and from the OK
     * button.
     */
    private ChangePasswordFragment controller;
    /**
     * Stays null when BannerLoader is disabled, which resumeBanner checks before reloading.
     */
    private BannerLoader banner;

    //Set when the screen is opened only to change the phone number
    private boolean changingPhone;


    /**
     * Only stores references; no view exists until createView runs, so every other method depends
     * on createView having been called.
     */
    public ChangePasswordView(Activity activity, ChangePasswordFragment controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.change_password, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        // SRC_IN makes the spinner drawable take the tint colour in place of its own. The spinner
        // then stays hidden until setLoading(true).
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        //carrega a imagem de banner
        ImageView bannerView = rootView.findViewById(R.id.iv_banner);
        if (BannerLoader.isEnabled()) {
            banner = new BannerLoader(activity, bannerView);
            banner.load();
        }

        // Reads the same isChangePhone extra as the fragment and defaults to false when the intent
        // or its extras are missing. The flag decides below whether the password rows are hidden
        // and whether the phone key submits.
        Intent intent = activity.getIntent();
        if(intent != null && intent.getExtras() != null){
            changingPhone = intent.getExtras().getBoolean("isChangePhone", false);
        }else{
            changingPhone = false;
        }

        nameIcon = rootView.findViewById(R.id.imgDriverName);
        phoneIcon = rootView.findViewById(R.id.imgDriverPhone);
        emailIcon = rootView.findViewById(R.id.imgDriverEmail);
        previousPasswordIcon = rootView.findViewById(R.id.imgPreviousPassword);
        newPasswordIcon = rootView.findViewById(R.id.imgNewPassword);
        confirmPasswordIcon = rootView.findViewById(R.id.imgNewPasswordConfirm);

        nameField = rootView.findViewById(R.id.txt_driverName);
        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the keyboard's normal
                // next-field handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    phoneField.setFocusable(true);
                }
                return false;
            }
        });

        phoneField = rootView.findViewById(R.id.txt_driverPhone);
        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // These are the same conditions that hide the three password rows further
                    // down. In that case the phone field is the last visible input, so its next
                    // key submits directly.
                    if(SessionManager.getInstance().getUser().getFsfUser() == 0 || changingPhone) {
                        controller.submit();
                    }else {
                        previousPasswordField.setFocusable(true);
                    }
                }
                return false;
            }
        });


        // In the mask, [00] takes two required digits, [90000] one optional and four required, and
        // [0000] four required. A full eleven-digit entry such as 11987654321 becomes (11)
        // 98765-4321, fifteen characters, which is the length the fragment's phone check demands.
        MaskedTextChangedListener maskPhone = new MaskedTextChangedListener("([00]) [90000]-[0000]",
                true, phoneField, null, new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, String s) {
                        // The value listener only logs the extracted value and whether the mask is
                        // complete.
                        Log.d(RegisterDriverController.class.getSimpleName(), s);
                        Log.d(RegisterDriverController.class.getSimpleName(), String.valueOf(maskFilled));
                    }
                });

        // The numeric input type brings up a number keyboard, while the key listener also lets
        // through the space, dash, dot and parentheses that the mask inserts.
        phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneField.setKeyListener(DigitsKeyListener.getInstance("0123456789 -.()"));
        // The mask listener is registered both as a text watcher, to reformat while typing, and as
        // a focus listener; its placeholder becomes the hint.
        phoneField.addTextChangedListener(maskPhone);
        phoneField.setOnFocusChangeListener(maskPhone);
        phoneField.setHint(maskPhone.placeholder());


        emailField = rootView.findViewById(R.id.txt_driverEmail);
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    phoneField.setFocusable(true);
                }
                return false;
            }
        });

        previousPasswordField = rootView.findViewById(R.id.et_previousPassword);
        previousPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    newPasswordField.setFocusable(true);
                }
                return false;
            }
        });

        newPasswordField = rootView.findViewById(R.id.et_newPassword);
        newPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    confirmPasswordField.setFocusable(true);
                }
                return false;
            }
        });

        confirmPasswordField = rootView.findViewById(R.id.et_newPasswordConfirm);
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action on the confirmation field submits, the same as tapping OK.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    controller.submit();
                }
                return false;
            }
        });

        okButton = rootView.findViewById(R.id.bt_ok);
        okButton.setRippleColor(AppUtils.getColor(activity, R.color.ColotTintFloatingButton));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.submit();
            }
        });

        // An offset of 0 makes the button fade in at once when the screen opens.
        fadeInButton(okButton, 0);

        LinearLayout lnPhone = rootView.findViewById(R.id.llPhone);
        LinearLayout lnPreviousPass = rootView.findViewById(R.id.llPreviousPass);
        LinearLayout lnNewPass = rootView.findViewById(R.id.llNewPass);
        LinearLayout lnConfirmPass = rootView.findViewById(R.id.llConfirmPass);

        // Name and email are display-only; the request the fragment sends carries only the
        // passwords and the phone.
        nameField.setEnabled(false);
        emailField.setEnabled(false);

        UserBeans userBeans = SessionManager.getInstance().getUser();
        emailField.setText(userBeans.getUserEmail());
        nameField.setText(userBeans.getUserName());
        // A setting of 0 empties the phone field and hides its row; any other value shows the
        // stored phone.
        if (userBeans.getSettings().getGetUserPhone() == 0) {
            phoneField.setText("");
            lnPhone.setVisibility(View.GONE);
        } else {
            phoneField.setText(userBeans.getUserPhone());
        }

        // With these rows hidden only the phone can be edited, and the fragment then validates the
        // passwords only if the phone is not required.
        if(userBeans.getFsfUser() == 0 || changingPhone){
            lnPreviousPass.setVisibility(View.GONE);
            lnNewPass.setVisibility(View.GONE);
            lnConfirmPass.setVisibility(View.GONE);
        }



        return rootView;
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.load();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; when no view has focus
     * there is no token and it does nothing.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps the field numbers used by the fragment to the current text; any number outside 1 to 6
     * yields an empty string rather than failing.
     */
    public String getFieldText(int field) {
        switch (field) {
            case 1:
                return nameField.getText().toString();
            case 2:
                return phoneField.getText().toString();
            case 3:
                return emailField.getText().toString();
            case 4:
                return previousPasswordField.getText().toString();
            case 5:
                return newPasswordField.getText().toString();
            case 6:
                return confirmPasswordField.getText().toString();
            default:
                return "";
        }
    }

    /**
     * Called after a successful change so the typed passwords do not stay on screen; name, phone
     * and email are kept.
     */
    public void clearPasswords() {
        previousPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");
    }

    /**
     * Chooses the colours first, then applies them to the numbered field's text, hint and icon. On
     * error the text and hint share one colour. Numbers outside 1 to 6 change nothing.
     */
    public void setFieldValid(int field, boolean valid) {
        int colorText = 0;
        int colorHint = 0;
        if (valid) {
            colorText = android.support.v4.content.ContextCompat.getColor(activity, R.color.ColorTintTextOK);
            colorHint = android.support.v4.content.ContextCompat.getColor(activity, R.color.ColorTintTextHintOK);

        } else {
            colorText = android.support.v4.content.ContextCompat.getColor(activity, R.color.ColorTintTextError);
            colorHint = android.support.v4.content.ContextCompat.getColor(activity, R.color.ColorTintTextError);
        }

        if (field == 1) {
            nameField.setTextColor(colorText);
            nameField.setHintTextColor(colorHint);
            nameIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else if (field == 2) {
            phoneField.setTextColor(colorText);
            phoneField.setHintTextColor(colorHint);
            phoneIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else if (field == 3) {
            emailField.setTextColor(colorText);
            emailField.setHintTextColor(colorHint);
            emailIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else if (field == 4) {
            previousPasswordField.setTextColor(colorText);
            previousPasswordField.setHintTextColor(colorHint);
            previousPasswordIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else if (field == 5) {
            newPasswordField.setTextColor(colorText);
            newPasswordField.setHintTextColor(colorHint);
            newPasswordIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else if (field == 6) {
            confirmPasswordField.setTextColor(colorText);
            confirmPasswordField.setHintTextColor(colorHint);
            confirmPasswordIcon.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Uses the same numbering as getFieldText; other numbers are ignored.
     */
    public void focusField(int field) {
        if (field == 1) {
            nameField.requestFocus();
        } else if (field == 2) {
            phoneField.requestFocus();
        } else if (field == 3) {
            emailField.requestFocus();
        } else if (field == 4) {
            previousPasswordField.requestFocus();
        } else if (field == 5) {
            newPasswordField.requestFocus();
        } else if (field == 6) {
            confirmPasswordField.requestFocus();
        }
    }

    public void showSnackbar(String text) {
        // The snackbar is anchored to the drawer_layout view inside the inflated layout. Its text
        // is set to white and its action colour comes from resources.
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.drawer_layout), text, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }

    public void setLoading(boolean loading) {
        if (loading == true) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Performs the same steps as hideKeyboard; the fragment calls this one at the start of submit
     * and hideKeyboard in onStop.
     */
    public void hideKeyboardIfShown() {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showOkButton() {
        fadeInButton(okButton, 0);
    }

    /**
     * Makes the button visible, then fades its alpha from 0 to 1 over 1000 ms with deceleration,
     * after a delay of i times 200 ms. For example, i = 2 would wait 400 ms; every caller here
     * passes 0.
     */
    private void fadeInButton(ImageButton bt, int i) {
        bt.setVisibility(View.VISIBLE);
        Animation myAnim = new AlphaAnimation(0.0f, 1.0f);
        myAnim.setInterpolator(new DecelerateInterpolator());
        myAnim.setDuration(1000);
        myAnim.setStartOffset(i * 200);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(myAnim);

        bt.setAnimation(set);

    }

    /**
     * Used by the fragment when a request starts; the button comes back through showOkButton in
     * onResult or onError.
     */
    public void hideOkButton() {
        fadeOutButton(okButton);
    }

    private void fadeOutButton(ImageButton bt) {
        // The view is set invisible at once; the attached fade from 1 to 0 runs for 1000 ms after
        // a 100 ms offset.
        bt.setVisibility(View.INVISIBLE);
        Animation myAnim = new AlphaAnimation(1.0f, 0.0f);
        myAnim.setInterpolator(new DecelerateInterpolator());
        myAnim.setDuration(1000);
        myAnim.setStartOffset(100);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(myAnim);

        bt.setAnimation(set);

    }
}
