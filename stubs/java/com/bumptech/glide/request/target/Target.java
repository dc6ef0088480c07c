// Stand-in for Glide 4's Target, written from this app's calls.
package com.bumptech.glide.request.target;

/** A parameter type only. */
public interface Target {
}
