/* Stand-in for the old Sina Weibo SDK's ImageObject (com.sina.weibo.sdk.api, not served): the
 * picture of a Weibo post; setImageObject copies the Bitmap into imageData (JPEG), so the caller
 * may recycle it. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
