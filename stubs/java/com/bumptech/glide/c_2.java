// Stand-in for Glide 4, written from this app's calls.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestBuilder;

/** Glide under its shrunk name. */
public class c_2 extends Glide {

    public static RequestBuilder b(Context context) {
        return with(context);
    }
}
