// Stand-in for Glide 4, written from this app's calls.
package com.bumptech.glide.load.c.c;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/** DrawableTransitionOptions under its shrunk name. */
public class c extends DrawableTransitionOptions {

    public static DrawableTransitionOptions c() {
        return withCrossFade();
    }
}
