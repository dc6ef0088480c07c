/*
 * Runs the guardian photo flow. The choose button launches the picker's intent with request code
 * 1. onActivityResult then starts CropImage with the best image source the result offers. A local
 * "complete-crop" broadcast carries a URI in "uriImage", and BitmapLoader decodes it at 300 by 400
 * into onBitmapLoaded, which shows the bitmap and hands it to the picker. The send button asks the
 * picker to save, and the picker's listener callbacks control the spinner, the toasts and closing
 * the screen.
 */
package com.solranor.fsfbase.View;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solranor.fsfbase.calls.PhotoPicker;
import com.solranor.fsfbase.util.BitmapLoader;
import com.solranor.fsffilhosemfilapet.R;

/**
 * The guardian's own photo: taken or picked with PhotoPicker, cropped to 3:4 by CropImage and
 * sent by PhotoPicker's upload. After a successful upload the screen closes.
 */
public class AddPhotoGuardian extends Activity implements BitmapLoader.BitmapLoadListener, PhotoPicker.PhotoListener {

    private PhotoPicker picker;
    private ImageView photoView;
    private View progressBar;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives crop results only while
     * this screen exists.
     */
    private final BroadcastReceiver cropReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BitmapLoader(AddPhotoGuardian.this).execute(intent.getExtras().getParcelable("uriImage"), AddPhotoGuardian.this, 300, 400);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_guardian);
        photoView = findViewById(R.id.iv_photo);
        progressBar = findViewById(R.id.progressBar);
        picker = new PhotoPicker(this);
        picker.setListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(cropReceiver, new IntentFilter("complete-crop"));

        findViewById(R.id.bt_choosePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooser = picker.createImageIntent();
                // createImageIntent may return null, and in that case nothing is started.
                if (chooser != null)
                    startActivityForResult(chooser, 1);
            }
        });
        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.saveBitmap();
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cropReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked URI goes through PhotoPicker's static setter and is read back just below.
            // A null data intent stores null.
            PhotoPicker.setPickedUri(data != null ? data.getData() : null);
            Intent crop = new Intent(this, CropImage.class);
            // Source order: a picked URI first, then a bitmap returned in the "data" extra, and
            // otherwise the camera URI.
            if (PhotoPicker.getPickedUri() != null)
                crop.putExtra("bitmap", PhotoPicker.getPickedUri());
            else if (data != null && data.hasExtra("data"))
                crop.putExtra("bitmap", (Bitmap) data.getParcelableExtra("data"));
            else
                crop.putExtra("bitmap", PhotoPicker.getCameraUri());
            // Passes request code 1 on to CropImage as "idToImage".
            crop.putExtra("idToImage", requestCode);
            startActivity(crop);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves both the shown photo and the picker's bitmap unchanged.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
            picker.setBitmap(bitmap);
        }
    }

    @Override
    public void onReady() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(int result) {
        progressBar.setVisibility(View.GONE);
        // Result 1 means the upload succeeded, and the screen closes. Any other value keeps the
        // screen open and shows the generic error toast.
        if (result == 1) {
            Toast.makeText(this, getString(R.string.tv_photoGuardian_send_success), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.tv_erro_desconhecido), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        // A cancel is reported as a connection failure: the spinner stops and the connection-error
        // toast appears.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.tv_erro_conectar), Toast.LENGTH_LONG).show();
    }
}
