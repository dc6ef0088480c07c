// Stand-in for Glide 4's RequestListener, written from this app's calls.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/** Told of a load's end; returning true means the view is not set. */
public interface RequestListener {

    boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource);

    boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource);
}
