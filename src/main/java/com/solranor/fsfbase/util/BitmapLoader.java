package com.solranor.fsfbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodifica uma imagem reduzida fora da thread principal e entrega o Bitmap (null em caso de
 * falha) ao listener na thread principal.
 */
public class BitmapLoader {
    private final Context context;

    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public BitmapLoader(Context context) {
        this.context = context;
    }

    public void execute(final Uri uri, final BitmapLoadListener listener, final int width, final int height) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new StorageHelper().loadSampledBitmap(uri, context, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
