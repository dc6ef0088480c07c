// Stand-in for Glide 4 (com.bumptech.glide), written from this app's calls.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestBuilder;

/** The entry point. */
public class Glide {

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
