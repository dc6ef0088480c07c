/*
 * Settings screen with two toggles, geofence notifications and fingerprint login, plus an
 * error-log upload reached by tapping the version row. Both checkboxes share onCheckedChanged,
 * which tells them apart by view ID and saves the choice through GeofenceManager or
 * FingerprintLoginManager. Repeated taps call ErrorLogSender.send. Its onSuccess or onError
 * callback then hides the progress bar and replaces the version text with a status message.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.auth.ErrorLogSender;
import com.solranor.fsfbase.geofence.GeofenceManager;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.FingerprintLoginManager;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, MenuActivity.NavigationCallback, ErrorLogSender.ErrorLogListener {

    private Activity activity;
    /**
     * Counts taps on the version row; it goes back to 0 when an upload starts.
     */
    private int tapCount = 0;
    private ProgressBar progressBar;
    private TextView versionText;
    private GeofenceManager geofenceManager;
    /**
     * Created only on API levels above LOLLIPOP_MR1 and null otherwise.
     */
    private FingerprintLoginManager fingerprintHelper;
    private ErrorLogSender logSender;

	public SettingsFragment(){
	}

	public static SettingsFragment newInstance(){
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activity = getActivity();

		View rootView = inflater.inflate(R.layout.settings, container, false);
		progressBar = rootView.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
		progressBar.setVisibility(View.GONE);


		geofenceManager = new GeofenceManager(activity.getApplicationContext());
        logSender = new ErrorLogSender(activity.getApplicationContext());
        // This fragment receives the upload result through onSuccess and onError.
        logSender.setListener(this);

		CheckBox fence = rootView.findViewById(R.id.switch_cerca);
		// The saved state is set before the listener is attached, so the initial setChecked shows
		// no toast and saves nothing.
		fence.setChecked(geofenceManager.isNotificationEnabled());
		fence.setOnCheckedChangeListener(this);

		if (BannerLoader.isAdEnabled()) {
            ImageView banner = rootView.findViewById(R.id.iv_banner);
            BannerLoader bannerLoader = new BannerLoader(activity, banner);
            bannerLoader.start();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fingerprintHelper = new FingerprintLoginManager(getActivity());
        }

        RelativeLayout fpLayout = rootView.findViewById(R.id.rl_fingerprintLogin);

        // The version test runs first, so checkAvailability is called only when fingerprintHelper
        // exists; a result of 0 or less hides the whole row.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && fingerprintHelper.checkAvailability() > 0){
            CheckBox fpCheck = rootView.findViewById(R.id.switch_fingerprintLogin);
            // As with the fence box, the state is set first and the listener attached second.
            fpCheck.setChecked(fingerprintHelper.isFingerprintLoginEnabled());
            fpCheck.setOnCheckedChangeListener(this);
        }else {
            fpLayout.setVisibility(View.GONE);
        }

		versionText = rootView.findViewById(R.id.tv_versao);
		versionText.setText(" 8.09.03");
		LinearLayout llText = rootView.findViewById(R.id.llVersao);
		llText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Toques repetidos na versao disparam o envio dos logs
                if (tapCount == 5){
                    tapCount = 0;
                    progressBar.setVisibility(View.VISIBLE);
                    // The sending message stays until a send callback writes the result.
                    versionText.setText(" " + activity.getString(R.string.tv_sendingLogs));
                    logSender.send();
                }
                tapCount ++;
			}
		});

        ImageView fsf = rootView.findViewById(R.id.iv_amorFSF);
        fsf.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.amor_fsf));

		TextView tvlog = rootView.findViewById(R.id.tv_log);
		// INVISIBLE hides the view but keeps its space in the layout.
		tvlog.setVisibility(View.INVISIBLE);

		return rootView;
	}


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes arrive here; any other ID is ignored.
        switch (buttonView.getId()){
            case R.id.switch_cerca:
                String text;
                if (isChecked) {
                    text = getString(R.string.toast_allow_fence);
                } else {
                    text = getString(R.string.toast_unchecked_fence);
                }

                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                geofenceManager.setNotificationEnabled(isChecked);
                break;

            case R.id.switch_fingerprintLogin:
                // Same guard as the one that created fingerprintHelper, so fingerprintHelper
                // exists inside this branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){

                    String message;
                    if (isChecked){
                        message = getString(R.string.setting_fingerPrintLogin_allow);
                        fingerprintHelper.enableFingerprintLogin();
                        // Enabling also saves the session user's fingerprint token, with false as
                        // the second argument; the disable branch makes no saveToken call.
                        fingerprintHelper.saveToken(SessionManager.getInstance().getUser().getTokenFP(), false);
                    } else {
                        message = getString(R.string.setting_fingerPrintLogin_dontAllow);
                        fingerprintHelper.disableFingerprintLogin();
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                }
                break;

            default: break;

        }
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
        // The " - 2" suffix marks a failed send, unlike the " - 1" in onSuccess, which marks a
        // reply whose code is not 1.
        versionText.setText(" " + activity.getString(R.string.ConnectionError) + " - 2");
    }

    @Override
    public void onSuccess(int resultCode) {
        // The progress bar is hidden whatever the result code.
        progressBar.setVisibility(View.GONE);
        // Only result code 1 counts as a sent report.
        if (resultCode == 1){
            versionText.setText(" " + activity.getString(R.string.version_reportSent));
        }else {
            versionText.setText(" " + activity.getString(R.string.ConnectionError) + " - 1");
        }
    }

    @Override
	public boolean onMenuCreated(Menu menu, Activity activity) {
		return true;
	}

	@Override
	public void onItemSelected(MenuItem item) {
	}

	@Override
	public boolean canGoBack() {
		return true;
	}
}
