// Stand-in for Glide 4's Transformation, written from this app's calls.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface Transformation {

    /** The bitmap changed for a target of width w and height h. */
    Bitmap transform(Bitmap bitmap, int w, int h);
}
