/*
 * Full-screen camera activity that decodes a QR code with the ZXing scanner view and returns its
 * text to the caller. onResume attaches the result handler and starts the camera. handleResult
 * puts the text in the "QrCodeInfo" extra, sets result code 200 and finishes. onDestroy stops the
 * camera.
 */
package com.solranor.fsfbase.QrcodeReader.Controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.zxing.Result;
import com.solranor.fsffilhosemfilapet.R;

public class QrcodeReaderScanController extends AppCompatActivity  implements me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {

    private me.dm7.barcodescanner.zxing.ZXingScannerView scannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so its toolbar can become the action bar;
        // setContentView(scannerView) below then replaces the layout with the scanner view.
        setContentView(R.layout.screen_qr_code_scan_reader);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(Color.BLACK);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scannerView = new me.dm7.barcodescanner.zxing.ZXingScannerView(this);

        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is attached again on each resume, so the scanner can deliver a result after
        // the activity returns to the foreground.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        scannerView.removeAllViews();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("QrCodeInfo",result.getText());
        // 200 is the code QrcodeReaderFragment checks before reading the "QrCodeInfo" extra.
        setResult(200,returnIntent);

        finish();

    }
}
