/* Stand-in for StickerHelpBoxInfo of the KSYun short video SDK (com.ksyun.media.shortvideo, not
 * served): the bitmaps of a sticker's delete and rotate handles and the paint of its frame. */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class StickerHelpBoxInfo {
    public Bitmap deleteBit;
    public Bitmap rotateBit;
    public Paint helpBoxPaint;
}
