// Stand-in for Glide 4's RequestManager and RequestBuilder, written from this app's calls.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads a file, a URL or a drawable resource off the main thread, decodes and transforms it,
 * and sets it on the view on the main thread. A view's newer request replaces its older one.
 */
public class RequestBuilder {

    /**
     * Each view maps to its latest request so that older results are dropped at delivery; Glide
     * instead cancels the view's earlier request.
     */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private boolean crossFade;
    private RequestListener listener;

    public RequestBuilder(Context context) {
        this.context = context;
    }

    /** A URL or file path (String), a File or a drawable id (Integer). */
    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder transition(DrawableTransitionOptions transition) {
        crossFade = transition != null;
        return this;
    }

    public RequestBuilder listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(final ImageView view) {
        LATEST.put(view, this);
        if (options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        } else {
            view.setImageDrawable(null);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Each load gets a new thread and nothing is cached; Glide decodes on its own executors
        // with memory and disk caches.
        new Thread(() -> {
            Bitmap bitmap = null;
            GlideException failure = null;
            try {
                bitmap = decode();
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + model);
                }
                int w = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
                int h = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
                for (Transformation t : options.transformations) {
                    bitmap = t.transform(bitmap, w, h);
                }
            } catch (Exception e) {
                failure = new GlideException("Failed to load " + model, e);
            }
            Bitmap result = bitmap;
            GlideException error = failure;
            main.post(() -> deliver(view, result, error));
        }).start();
    }

    private Bitmap decode() throws IOException {
        if (model instanceof Integer) {
            Drawable d = context.getDrawable((Integer) model);
            Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            d.draw(new Canvas(b));
            return b;
        }
        String s = String.valueOf(model);
        try (InputStream in = isRemote() ? new URL(s).openConnection().getInputStream() : new FileInputStream(s)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private boolean isRemote() {
        return model instanceof String && ((String) model).contains("://");
    }

    private void deliver(ImageView view, Bitmap bitmap, GlideException failure) {
        if (LATEST.get(view) != this) {
            return;
        }
        LATEST.remove(view);
        if (failure != null) {
            // The placeholder stays.
            if (listener != null) {
                // The target is always null here, where Glide passes the view's target.
                listener.onLoadFailed(failure, model, null, true);
            }
            return;
        }
        Drawable image = new BitmapDrawable(context.getResources(), bitmap);
        if (listener != null && listener.onResourceReady(image, model, null, isRemote() ? DataSource.REMOTE : DataSource.LOCAL, true)) {
            return;
        }
        if (crossFade) {
            Drawable old = view.getDrawable();
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{old != null ? old : new ColorDrawable(0), image});
            fade.setCrossFadeEnabled(true);
            view.setImageDrawable(fade);
            fade.startTransition(300);
        } else {
            view.setImageDrawable(image);
        }
    }
}
