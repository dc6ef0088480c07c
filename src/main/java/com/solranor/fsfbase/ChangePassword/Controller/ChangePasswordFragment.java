/*
 * Runs the change-password and change-phone form. It creates ChangePasswordView for the widgets
 * and ChangePasswordApi for the request, and listens to both. submit validates the numbered fields
 * and colours each one, showing a message only for the first failure. When all checks pass it
 * hides the OK button, shows the spinner and sends the current password, new password and phone.
 * onResult or onError then restores the button and spinner and clears the submitting flag; on
 * success the phone is copied into the session user.
 */
package com.solranor.fsfbase.ChangePassword.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.fsfbase.ChangePassword.api.ChangePasswordApi;
import com.solranor.fsfbase.ChangePassword.view.ChangePasswordView;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

public class ChangePasswordFragment extends Fragment implements ChangePasswordApi.Listener, MenuActivity.NavigationCallback {

    private ChangePasswordView passwordView;
    private ChangePasswordApi api;
    private Activity activity;
    /**
     * Set while a request is in flight, so repeated taps or keyboard actions do not send a second
     * one; onResult and onError clear it.
     */
    private boolean submitting;
    /**
     * True only when the session user's phone setting is exactly 1.
     */
    private boolean phoneRequired;

    //Set when the screen is opened only to change the phone number
    private boolean changingPhone;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Cached for the view, the api and the later finish calls in onResume and onResult.
        activity = getActivity();
        passwordView = new ChangePasswordView(activity, this);
        api = new ChangePasswordApi(activity);
        api.setListener(this);

        // A missing intent or missing extras means the normal password screen.
        Intent intent = activity.getIntent();
        if(intent != null && intent.getExtras() != null){
            changingPhone = intent.getExtras().getBoolean("isChangePhone", false);
        }else{
            changingPhone = false;
        }

        if (SessionManager.getInstance().getUser().getSettings().getGetUserPhone() == 1) {
            phoneRequired = true;
        } else {
            phoneRequired = false;
        }

        return passwordView.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the session asks for it the activity is finished, but the banner is still reloaded
        // in the same call.
        if (SessionManager.getInstance().shouldFinishActivity()) {
            activity.finish();
        }
        passwordView.resumeBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        passwordView.hideKeyboard();
    }

    public void submit() {

        if (submitting) {
            return;
        }

        passwordView.hideKeyboardIfShown();

        boolean everythingOK = true;

        String notFilledText = getString(R.string.schoolbus_registerDriver_infoNotFill);

        // The masked phone text must reach 15 characters, the length of a full number such as (11)
        // 98765-4321. A ten-digit entry formats to 14 characters and fails.
        if (phoneRequired && passwordView.getFieldText(2).trim().length() < 15) {
            // The not-filled text carries a %@ placeholder, which is replaced by the phone hint
            // string.
            String message = notFilledText.replace("%@", this.getString(R.string.schoolbus_registerDriver_phoneHint));
            passwordView.showSnackbar(message);
            passwordView.focusField(2);
            everythingOK = false;
            passwordView.setFieldValid(2, false);
        } else {
            passwordView.setFieldValid(2, true);
        }

        // Passwords are validated unless the phone is required and no current password was typed
        if (!passwordView.getFieldText(4).equals("") || !phoneRequired) {

            // Checks run in the order new, current, confirmation. Each failing field turns red,
            // but only the first failure overall, the phone included, sets the message and focus.
            // Example: a short phone and a three-letter new password show the phone message while
            // both fields are marked red.
            if (passwordView.getFieldText(5).trim().length() < 6) {
                if (everythingOK) {
                    passwordView.showSnackbar(getString(R.string.msg_password6characters));
                    passwordView.focusField(5);
                    everythingOK = false;

                }

                passwordView.setFieldValid(5, false);

            } else {
                passwordView.setFieldValid(5, true);
            }

            if (passwordView.getFieldText(4).trim().length() < 6) {

                if (everythingOK) {
                    passwordView.showSnackbar(getString(R.string.msg_password6characters));
                    passwordView.focusField(4);
                    everythingOK = false;
                }

                passwordView.setFieldValid(4, false);

            } else {
                passwordView.setFieldValid(4, true);
            }

            // The confirmation is compared with the untrimmed new password, so a trailing space in
            // only one of them fails the check.
            if (!passwordView.getFieldText(5).equals(passwordView.getFieldText(6))) {
                if (everythingOK) {
                    passwordView.showSnackbar(getString(R.string.msg_passwordConfirmNotEqual));
                    passwordView.focusField(6);
                    everythingOK = false;
                }
                passwordView.setFieldValid(6, false);
            } else {
                passwordView.setFieldValid(6, true);
            }
        }

        if (everythingOK) {
            passwordView.hideOkButton();
            passwordView.setLoading(true);
            submitting = true;
            // Arguments go in the api's order: current password, new password, phone. With the
            // phone required and the current password blank, the password checks above are skipped
            // and the blank fields are sent as they are.
            api.changePassword(passwordView.getFieldText(4), passwordView.getFieldText(5), passwordView.getFieldText(2));
        }
    }

    @Override
    public void onError(String msg, int code) {
        // The server message is not used; any failure shows a fixed connection-error text.
        passwordView.showSnackbar(getString(R.string.tv_erro_conectar));
        passwordView.setLoading(false);
        submitting = false;
        passwordView.showOkButton();
    }

    @Override
    public void onResult(int code) {
        passwordView.showOkButton();
        submitting = false;
        passwordView.setLoading(false);
        // A code of 1 means success: the phone is stored in the session user whether or not it
        // changed. In phone-only mode the screen then closes; otherwise the password fields are
        // cleared. A code of -1 means the current password was rejected. Any other code only
        // restores the button and spinner.
        if (code == 1) {
            UserBeans userBeans = SessionManager.getInstance().getUser();
            userBeans.setUserPhone(passwordView.getFieldText(2));
            SessionManager.getInstance().setUser(userBeans);
            if(changingPhone){
                activity.finish();
            }else {
                passwordView.showSnackbar(getString(R.string.msg_passwordChanged));
                passwordView.clearPasswords();
            }
        } else if (code == -1) {
            passwordView.showSnackbar(getString(R.string.msg_currentPasswordWrong));
        }
    }

    /**
     * The navigation callbacks do no work here: menu selections are ignored, going back is always
     * allowed and onMenuCreated returns false.
     */
    @Override
    public void onItemSelected(MenuItem item) {
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        return false;
    }
}
