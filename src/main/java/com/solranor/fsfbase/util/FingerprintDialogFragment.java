/*
 * Shows the fingerprint prompt dialog and reflects the progress of a fingerprint reading in its
 * icon and status text. The host must call setMode and setListener before the dialog is shown,
 * because onCreateView reads the mode once to choose the description and the cancel-button text.
 * showSuccess and showError change views found in onCreateView, so they work only after the view
 * exists. showError schedules resetStatusTask to bring the hint back after errorDelayMillis.
 */
package com.solranor.fsfbase.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.fsffilhosemfilapet.R;

public class FingerprintDialogFragment extends DialogFragment {

    public enum DialogMode { Login, askFingerPrintLogin }

    private FingerprintDialogListener listener;
    /**
     * How long an error message stays before the hint returns, counted from the latest showError
     * call.
     */
    private int errorDelayMillis = 1500;
    /**
     * Not used inside this class; FingerprintLoginManager reads it as the wait between showSuccess
     * and dismissing the dialog.
     */
    public int resetDelayMillis = 1500;

    private ImageView iconView;
    private TextView statusText;
    private Button cancelButton;

    /**
     * Read only in onCreateView, so a setMode call after the view is built has no effect until the
     * view is created again.
     */
    private DialogMode mode = DialogMode.Login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this Fragment across configuration changes.
        setRetainInstance(true);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    /**
     * Sets the listener to be used for events.
     */
    public void setListener(FingerprintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        this.getDialog().setTitle(getString(R.string.sign_in));

        View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is told first and the dialog then closes; with no listener set, the
                // dialog just closes.
                if (listener != null) listener.onCancel();
                FingerprintDialogFragment.this.dismiss();
            }
        });

        iconView = view.findViewById(R.id.fingerprint_icon);
        statusText = view.findViewById(R.id.fingerprint_status);

        TextView descriptionText = view.findViewById(R.id.fingerprint_description);

        if (mode == DialogMode.Login) {
            descriptionText.setText(getString(R.string.fingerprint_Login_description));
            cancelButton.setText(getString(R.string.tv_cancel_button));
        } else {
            // Ask mode shows both descriptions separated by a blank line and labels the cancel
            // button with the use_password string.
            descriptionText.setText(getString(R.string.fingerprint_Auth_description) + "\n\n" + getString(R.string.fingerprint_Login_description));
            cancelButton.setText(getString(R.string.use_password));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1 = visivel
        if (listener != null) listener.onVisibilityChanged(1);
    }

    public void setMode(DialogMode mode) {
        this.mode = mode;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 2 = pausado
        if (listener != null) listener.onVisibilityChanged(2);
    }

    /**
     * Interface definition for callbacks to be invoked when certain
     * events happen.
     */
    public interface FingerprintDialogListener {
        void onCancel();

        void onVisibilityChanged(int visibility);
    }

    public void showSuccess() {
        // Dropping a pending reset keeps the hint from replacing the success message.
        statusText.removeCallbacks(resetStatusTask);
        statusText.setTextColor(Color.parseColor("#009688"));
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setText(statusText.getResources().
                getString(R.string.fingerprint_success));
    }

    public void showError(CharSequence error) {
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setTextColor(Color.parseColor("#F4511E"));
        statusText.setText(error);
        // Removing before posting restarts the timer: errors at 0 ms and 1000 ms bring the hint
        // back at 2500 ms, not at 1500 ms.
        statusText.removeCallbacks(resetStatusTask);
        statusText.postDelayed(resetStatusTask, errorDelayMillis);
    }

    /**
     * Reset the icon and show the fingerprint hint (but do not show "not recognized").
     */
    private Runnable resetStatusTask = new Runnable() {
        @Override
        public void run() {
            // Runs only through the delayed post in showError and restores the hint text, its
            // colour and the default icon.
            statusText.setTextColor(Color.parseColor("#42000000"));
            statusText.setText(statusText.getResources().getString(R.string.fingerprint_hint));
            iconView.setImageResource(R.drawable.ic_fp_40px);
        }
    };

}
