/*
 * Plain data holder for one sticker: a bitmap or text drawing parameters, chosen by isText, plus
 * its display time window.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;

public class KSYStickerInfo {

    /** 贴纸是否为文字贴纸 */
    public boolean isText;
    /** Bitmap贴纸，取决于isText */
    public Bitmap bitmap;
    /** 文字贴纸参数，见DrawTextParams定义 */
    public DrawTextParams textParams;
    /** 起始时间 */
    public long startTime;
    /** 持续时长 */
    public long duration;
}
