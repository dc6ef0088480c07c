/*
 * Runs the QR code reading flow: it launches QrcodeReaderScanController for a result, sends the
 * scanned text to QrcodeReadService and shows the outcome through QrcodeReaderScreen. onCreateView
 * builds the service and screen, registers this fragment as the service callback and asks for
 * camera and storage permissions. If a server answer has been received before, it opens the
 * scanner at once. The scanning flag links startScanner to onActivityResult, so only a scan
 * started here that returns with code 200 is processed. The last scanned text stays in qrCodeInfo
 * so a connection error can retry the same request.
 */
package com.solranor.fsfbase.QrcodeReader.Controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.QrcodeReader.service.QrcodeReadService;
import com.solranor.fsfbase.QrcodeReader.view.QrcodeReaderScreen;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import java.util.concurrent.Callable;

public class QrcodeReaderFragment extends Fragment implements View.OnClickListener, MenuActivity.NavigationCallback, QrcodeReadService.ReadCallback {
    private QrcodeReadService qrCodeService;
    private QrcodeReaderScreen qrCodeView;
    private Activity activity;

    /**
     * Last text returned by the scanner; it starts empty and is what the retry action resends.
     */
    private String qrCodeInfo = "";
    /**
     * True from startScanner until the first accepted scan result.
     */
    private boolean scanning  = false;

    public static QrcodeReaderFragment newInstance() {
        return new QrcodeReaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // The service is given the Activity, not the fragment, and its results come back through
        // this fragment's ReadCallback methods.
        qrCodeService = new QrcodeReadService(activity);
        qrCodeService.setCallback(this);

        qrCodeView = new QrcodeReaderScreen(activity);

        View view = qrCodeView.createView(inflater, container, QrcodeReaderFragment.this);

        checkPermissions();

        // se já houve uma leitura anterior, abre o leitor direto
        StorageHelper storage = new StorageHelper();
        // The flag defaults to "0" and becomes "1" once onReadResult has run; nothing here resets
        // it, so after that each new view opens the scanner immediately.
        if(storage.getPreference(activity.getApplicationContext(),"QrCodeReader","QrCodeReader","0").equals("1")){
            startScanner();
        }
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs each time the fragment returns to the foreground, including when the scan activity
        // closes.
        qrCodeView.refreshBanner();
    }

    private void readQrCode(String message){
        // Loading is turned off again by onReadResult or onConnectionError, whichever the service
        // calls.
        qrCodeView.setLoading(true);
        qrCodeService.readQrCode(message);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_scan) {
            startScanner();
        }

    }

    /**
     * Returns true only when all three permissions are granted. Otherwise it requests them with
     * request code 1 and returns false without waiting; the answer goes to the Activity's
     * permission callback.
     */
    private boolean checkPermissions() {
        final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
            if (
                ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            } else { // permission has not been granted.
                // A rationale is due when the user has refused at least one of these before; the
                // dialog asks first, and choosing No leaves the permissions unrequested.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.AskCameraPermissionText));
                    builder.setPositiveButton(activity.getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                        }
                    });
                    builder.setNegativeButton(activity.getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                }
            }

        return false;
    }

    private void startScanner(){
        Intent scanIntent = new Intent(getContext(), QrcodeReaderScanController.class);
        // Request code 96 is the one onActivityResult checks; the flag is set after the launch so
        // the later result can be matched to it.
        startActivityForResult(scanIntent, 96);
        scanning = true;
    }

    @Override
    public void onItemSelected(MenuItem item) {}

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onConnectionError(final int responseCode, String message) {
        qrCodeView.setLoading(false);
        // The retry action resends qrCodeInfo, the last scanned text, through readQrCode, which
        // shows the loading state again.
        qrCodeView.showRetryMessage(getString(R.string.tv_erro_conectar), new Callable<Void>() {
            @Override
            public Void call() {
                readQrCode(qrCodeInfo);
                return null;
            }
        });

    }

    @Override
    public void onReadResult(int result, String message) {
        String resultText;
        // Maps the server's returnID to a string: 0 to qrCodeReader_connection_success, -1 to
        // qrCodeReader_error_read, -3 to tv_without_student. Any other value is written into the
        // generic error text, so 17 turns "%d" into "17".
        if(result == 0) {
            resultText = getString(R.string.qrCodeReader_connection_success);
        }else if(result == -1){
            resultText = getString(R.string.qrCodeReader_error_read);
        }else if(result == -3){
            resultText = getString(R.string.tv_without_student);
        }else{
            resultText = getString(R.string.qrCodeReader_connection_error).replace("%d",""+result);
        }

        StorageHelper storage = new StorageHelper();
        // Saved on every server answer, successful or not, which makes later views start the
        // scanner directly.
        storage.savePreference(activity.getApplicationContext(),"QrCodeReader","QrCodeReader","1");

        qrCodeView.setLoading(false);
        qrCodeView.showMessage(resultText, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 96) {
            // 200 is the code QrcodeReaderScanController sets with the scanned text. Backing out
            // of the scanner returns a different code, so nothing is sent and scanning stays true.
            if (resultCode == 200 && scanning) {
                // Cleared before reading, so a second delivery of the same result does not send
                // the text again.
                scanning = false;
                qrCodeInfo = data.getStringExtra("QrCodeInfo");

                Log.i(AppUtils.getLogTag(), "Info QrCode = " + qrCodeInfo);
                readQrCode(qrCodeInfo);
            }
        }
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        return true;
    }
}
