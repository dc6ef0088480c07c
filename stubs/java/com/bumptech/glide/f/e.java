// Stand-in for Glide 4, written from this app's calls.
package com.bumptech.glide.f;

import com.bumptech.glide.request.RequestOptions;

/** RequestOptions under its shrunk name. */
public class e extends RequestOptions {
}
