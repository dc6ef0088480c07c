// Stand-in for Glide 4's GlideException, written from this app's calls.
package com.bumptech.glide.load.engine;

/** A failed load. */
public class GlideException extends Exception {

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
