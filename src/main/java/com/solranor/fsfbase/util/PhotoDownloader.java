package com.solranor.fsfbase.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Baixa a foto de um aluno em segundo plano e grava em fileName no diretorio de arquivos do app,
 * mostrando no target quando houver um.
 */
public class PhotoDownloader {
    private final Activity activity;
    private final String url;
    private int placeholder;
    private String fileName;
    private ImageView target;
    private int position;

    public PhotoDownloader(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Drawable shown in the target while downloading; 0 for none.
     */
    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTarget(ImageView target) {
        this.target = target;
    }

    /**
     * The student's position in the user's list, for the log.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void start() {
        if (target != null && placeholder != 0) target.setImageResource(placeholder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap == null) return;
                    new ImageFileStore().saveImage(activity, fileName, bitmap);
                    if (target != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                target.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.v(AppUtils.getLogTag(), "Error downloading photo " + position + ": " + e.toString());
                }
            }
        }).start();
    }
}
