package com.uf.publiclibrary.videocut;

import android.graphics.Bitmap;

/**
 * 视频剪切,缩略图片信息类
 *
 */
public class VideoThumbnailInfo {

    /**
     * 缩略图正常view
     */
    public static final int TYPE_NORMAL = 2;

    /**
     * 缩略图起点辅助view
     */
    public static final int TYPE_START = 1;

    /**
     * 缩略图终点辅助view
     */
    public static final int TYPE_END = 3;

    /**
     * 当前图片的时间
     */
    public float mCurrentTime = 0;

    /**
     * 当前图片的bitmap
     */
    public Bitmap mBitmap = null;

    /**
     * 当前图片展示的宽度
     */
    public int mWidth = 0;


    /**
     * 当前view的type
     */
    public int mType = TYPE_START;

}
