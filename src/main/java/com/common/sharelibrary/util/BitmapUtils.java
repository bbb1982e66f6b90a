/*
 * Encodes a bitmap as lossless PNG bytes in memory for use as WeChat thumbnail data. When recycle
 * is true, the source is freed after compress has written it to the stream, so the caller must not
 * use it afterwards.
 */
package com.common.sharelibrary.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] compressToPng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle){
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
