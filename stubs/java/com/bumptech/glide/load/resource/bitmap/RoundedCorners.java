// Stand-in for Glide 4's RoundedCorners, written from this app's calls.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/** Corners of the given radius. */
public class RoundedCorners implements Transformation {

    private final int radius;

    /**
     * A radius of zero or less is kept here; Glide's RoundedCorners throws
     * IllegalArgumentException for it.
     */
    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap, int w, int h) {
        return round(bitmap, radius);
    }

    static Bitmap round(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(0, 0, out.getWidth(), out.getHeight(), radius, radius, paint);
        return out;
    }
}
