/*
 * Draws onto a new ARGB_8888 bitmap, so src itself is never drawn on.
 */
package com.uf.basiclibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a watermark over a picture.
 */
public class ImageWatermarkUtils {

    /**
     * A copy of src with the watermark drawn over its middle, scaled to src's width (keeping the
     * watermark's proportions). Null src gives null; a null watermark gives a plain copy.
     */
    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // The width check keeps the scaling below from dividing by zero.
        if (watermark != null && watermark.getWidth() > 0) {
            // Multiplying before dividing keeps integer precision: a 200x100 watermark on a
            // 1000x1500 picture gives 100*1000/200 = 500 pixels high.
            int markHeight = watermark.getHeight() * width / watermark.getWidth();
            // Centres it vertically: (1500 - 500) / 2 = 250. A watermark taller than the picture
            // gets a negative top, and its ends are clipped.
            int top = (height - markHeight) / 2;
            canvas.drawBitmap(watermark, null, new Rect(0, top, width, top + markHeight), null);
        }
        return result;
    }
}
