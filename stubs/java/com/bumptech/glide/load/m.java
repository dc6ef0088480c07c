// Stand-in for Glide 4, written from this app's calls.
package com.bumptech.glide.load;

/** Transformation under its shrunk name. */
public interface m extends Transformation {
}
