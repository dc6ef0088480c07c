package com.solranor.fsfbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class ThumbnailCropper {

    /**
     * Crops the image to a strip of 5/4 the short side along the long side, starting a quarter of
     * the short side in. A file that can't be decoded gives null. Only OutOfMemoryError is caught;
     * it returns whatever bitmap was held, which may be uncropped or null.
     */
    public Bitmap loadCroppedBitmap(String path, Context context) {
        Bitmap croppedBitmap = null;
        File f;

        try {

            f = new File(path);

            croppedBitmap = new BitmapDrawable(context.getResources(), f.getAbsolutePath()).getBitmap();
            if (croppedBitmap == null) return null;

            int w = croppedBitmap.getWidth();
            int h = croppedBitmap.getHeight();

            if (croppedBitmap.getWidth() >= croppedBitmap.getHeight()) {

                int offset = croppedBitmap.getHeight() / 4;
                // Example: w=1600, h=800 gives offset 200 and width 1000, covering x 200 to 1200.
                // With w=1000 that end overflows, so width becomes h - h/4 = 600, ending at x = h,
                // which fits since w >= h.
                int cropWidth = croppedBitmap.getHeight() + croppedBitmap.getHeight() / 4;

                croppedBitmap = Bitmap.createBitmap(
                        croppedBitmap,
                        offset,
                        0,
                        offset + cropWidth > w ? h - croppedBitmap.getHeight() / 4 : cropWidth,
                        croppedBitmap.getHeight()
                );

            } else {

                //portrait
                int offset = croppedBitmap.getWidth() / 4;
                // Same rule on the vertical axis. w=600, h=1000 gives y 150 and height 750. The
                // fallback height w - w/4 ends at y = w, which is <= h.
                int cropHeight = croppedBitmap.getWidth() + croppedBitmap.getWidth() / 4;

                croppedBitmap = Bitmap.createBitmap(
                        croppedBitmap,
                        0,
                        offset,
                        w,
                        offset + cropHeight > h ? w - croppedBitmap.getWidth() / 4 : cropHeight
                );

            }

        } catch (OutOfMemoryError e) {
            return croppedBitmap;
        }

        return croppedBitmap;
    }

}
