// Stand-in for Glide 4's DataSource, written from this app's calls.
package com.bumptech.glide.load;

/** Where an image came from. */
public enum DataSource {
    LOCAL, REMOTE
}
