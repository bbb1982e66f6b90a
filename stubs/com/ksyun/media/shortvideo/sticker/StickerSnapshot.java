/* Stand-in for StickerSnapshot of the KSYun short video SDK (com.ksyun.media.shortvideo, not
 * served): stickers rendered into one bitmap, with the place and size it covers. */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;

public class StickerSnapshot {
    public Bitmap bitmap;
    public int left;
    public int top;
    public int width;
    public int height;
}
