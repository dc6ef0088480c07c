// Stand-in for Glide 4's DrawableTransitionOptions, written from this app's calls.
package com.bumptech.glide.load.resource.drawable;

/** A cross-fade. */
public class DrawableTransitionOptions {

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}
