/*
 * Static overlay(src, watermark) passes both bitmaps to ImageWatermarkUtils.createWaterMaskBitmap
 * and returns its result unchanged.
 */
package com.uf.basiclibrary.utils;

import android.graphics.Bitmap;

/**
 * {@link ImageWatermarkUtils} under the name the other screens use.
 */
public class BitmapOverlay extends ImageWatermarkUtils {

    public static Bitmap overlay(Bitmap src, Bitmap watermark) {
        return createWaterMaskBitmap(src, watermark);
    }
}
