/*
 * Takes the cropped bitmap from a CropImageView and saves it as a JPEG named after a caller-given
 * index through StorageHelper, passing 70 as the last argument. The saved file's Uri then goes to
 * the CropListener. It can also rotate the view 90 degrees.
 */
package com.solranor.fsfbase.calls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solranor.fsfbase.util.StorageHelper;
import com.isseiaoki.simplecropview.CropImageView;

public class ImageCropper {

    private final Activity activity;
    private CropListener listener;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public void cropAndSave(CropImageView croppedView, int index) {
        Bitmap bitmap = croppedView.getCroppedBitmap();
        // The name depends only on the index. Example: index 2 gives "JPEG_2.jpg".
        String photoPath = "JPEG_" + index + ".jpg";
        Uri targetUri = Uri.fromFile(new StorageHelper().saveBitmap(bitmap, photoPath, 70));
        // setListener must be called before cropAndSave, because the listener is dereferenced
        // here.
        listener.onImageSaved(index, targetUri);
    }

    public void rotateImage(CropImageView croppedView) {
        croppedView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    public interface CropListener{
        void onImageSaved(int index, Uri targetUri);
    }

}
