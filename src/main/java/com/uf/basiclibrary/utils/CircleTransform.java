/*
 * Glide BitmapTransformation that draws the centred square of the source, through a BitmapShader,
 * as a circle on a square ARGB bitmap, taking that bitmap from Glide's pool when one is free.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops a picture to a circle: the centred square of the picture,
 * with transparent corners. CircleCropTransformation, GlideCircleTransform, AvatarTransform,
 * BitmapTransform and IconTransformation are the same.
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The circle fits the shorter side, and x and y are the insets of the centred square: a
        // 300x200 picture gives size 200, x 50, y 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        // outWidth and outHeight are not used; the output is always size by size, and ARGB_8888
        // keeps the alpha channel the transparent corners need.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by -x, -y puts the centred square's top-left corner at the canvas
        // origin, so the circle shows the middle of the picture.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Centre and radius both equal half the side: size 200 draws a circle centred at (100,
        // 100) with radius 100.
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this in its cache key, so using the runtime class name gives each subclass a
        // separate key.
        return getClass().getName();
    }
}
