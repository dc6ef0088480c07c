// Stand-in for SimpleCropView's CropImageView, written from this app's calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows a bitmap, rotates it, and crops the largest centred frame of the chosen ratio. */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_3_4(3, 4);

        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /** Rotation angles. */
    public enum RotateDegrees {
        ROTATE_90D
    }

    private CropMode mode = CropMode.RATIO_3_4;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
    }

    /** Rotates the image clockwise. */
    public void rotateImage(RotateDegrees degrees) {
        Bitmap bitmap = bitmap();
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** The centred frame of the crop ratio, or null without an image. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = bitmap();
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w * mode.h > h * mode.w) {
            w = Math.max(1, h * mode.w / mode.h);
        } else {
            h = Math.max(1, w * mode.h / mode.w);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    private Bitmap bitmap() {
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }
}
