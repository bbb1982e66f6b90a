/* Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg, not served): the
 * Bitmap constructor copies the picture into imageData (JPEG), so the caller may recycle it. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
    public String imagePath;

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        }
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }
}
