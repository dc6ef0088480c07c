/*
 * Lets the user crop an image to a 3:4 frame, rotate it and hand the result back. The source
 * arrives as the bitmap extra and is loaded through BitmapLoader into the CropImageView. The crop
 * button makes ImageCropper save the crop for the id passed as idToImage. Its callback then
 * broadcasts complete-crop locally with that id and the saved Uri, and closes the screen without a
 * transition.
 */
package com.solranor.fsfbase.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.solranor.fsfbase.calls.ImageCropper;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BitmapLoader;
import com.solranor.fsffilhosemfilapet.R;
import com.isseiaoki.simplecropview.CropImageView;

public class CropImage extends Activity implements BitmapLoader.BitmapLoadListener {

    private ImageCropper imageCropper;
    private CropImageView  cropView;

    /**
     * Id sent back in the broadcast so the receiver knows which image the crop belongs to; it
     * defaults to 1 when the extra is absent.
     */
    private int targetImageId = 1;

    private Bitmap bitmap;

    /**
     * Held so the anonymous crop listener can reach the activity to send the broadcast and finish.
     */
    private Activity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_property_image);

        hostActivity = this;

        Intent intent = getIntent();
        targetImageId = intent.getIntExtra("idToImage",1);

        imageCropper = new ImageCropper(this);
        cropView = findViewById(R.id.cropImageView);

        //Constrain proportions
        cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);

       imageCropper.setListener(new ImageCropper.CropListener() {
           @Override
           public void onImageSaved(int imageId, Uri uri) {
               Log.v(AppUtils.getLogTag(),"On Success " + imageId + " | " + uri.getPath());

               Intent intent = new Intent("complete-crop");
               intent.putExtra("imageViewId", imageId);
               intent.putExtra("uriImage",uri);
               // Sent through LocalBroadcastManager, so only receivers registered in this app's
               // process get it.
               LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
               CropImage.this.hostActivity.finish();
               CropImage.this.overridePendingTransition( 0, 0);
           }
       });
        //Botao CROP

        ImageButton cropButton = findViewById(R.id.crop_button);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropper.cropAndSave(cropView, targetImageId);
            }
        });

        //Botao ROTACAO

        ImageButton rotateLeftBtn = findViewById(R.id.rotate_button);

        rotateLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropper.rotateImage(cropView);
            }
        });
        try{
            // If the extra is not a Uri, the cast in this assignment throws, and the catch branch
            // reads the same extra as a Bitmap instead.
            Uri source = intent.getParcelableExtra("bitmap");
            BitmapLoader bitmapLoader = new BitmapLoader(this);
            bitmapLoader.execute(source,this,600,800);

        }catch (Exception ex){
            Log.v(AppUtils.getLogTag(),"Exception Crop = " + ex.toString());

            //Prepare Bitmap
            Bitmap source = intent.getParcelableExtra("bitmap");

            // A missing or null extra leaves the crop view empty.
            if (source != null){
                bitmap = source;
                cropView.setImageBitmap(bitmap);
            }

        }
    }

    @Override
    public void onBackPressed() {
        CropImage.this.finish();
        overridePendingTransition( 0, 0);
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        // A null result from the loader is ignored, keeping whatever image is already shown.
        if (loadedBitmap != null) {

            bitmap = loadedBitmap;
            cropView.setImageBitmap(bitmap);
        }
    }

}
