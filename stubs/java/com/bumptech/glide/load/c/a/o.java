// Stand-in for Glide 4's CircleCrop, written from this app's calls.
package com.bumptech.glide.load.c.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.m;

/** The centred circle. */
public class o implements m {

    @Override
    public Bitmap transform(Bitmap bitmap, int w, int h) {
        int d = Math.min(w, h);
        return t.round(new g().transform(bitmap, d, d), d / 2f);
    }
}
