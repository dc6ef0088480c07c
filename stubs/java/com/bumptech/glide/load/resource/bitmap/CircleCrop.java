// Stand-in for Glide 4's CircleCrop, written from this app's calls.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** The centred circle. */
public class CircleCrop implements Transformation {

    @Override
    public Bitmap transform(Bitmap bitmap, int w, int h) {
        int d = Math.min(w, h);
        return RoundedCorners.round(new CenterCrop().transform(bitmap, d, d), d / 2f);
    }
}
