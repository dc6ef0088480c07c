// Stand-in for Glide 4's RequestOptions, written from this app's calls.
package com.bumptech.glide.request;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {

    Transformation[] transformations = {};
    int placeholder;

    /** The transformations, applied in order. */
    public RequestOptions transforms(Transformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    /** The drawable shown while loading. */
    public RequestOptions placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }
}
