/*
 * Holds the platform codes that `IKHShareAction` switches on, the type strings that `QQShareSdk`
 * matches, a thumbnail size, and non-final app key and secret fields that a project assigns at
 * runtime.
 */
package com.common.sharelibrary.utils;

/**
 * @class Constants
 * key，secret在各个应用平台申请
 * 或不同项目调用分享功能，该处替换成对应的
 */
public class Constants {
    public static final int THUMB_SIZE = 100;
    /**
     * `WX_PY` and `WEIXIN` both route to `WXShare`.
     */
    public static final int WX_PY = 1;
    public static final int QQ = 2;
    public static final int SINA = 3;
    public static final int WEIXIN = 4;

    public static final String SHARE_TEXT = "text";
    public static final String SHARE_IMG = "img";
    public static final String SHARE_MUSIC = "music";
    public static final String SHARE_VIDEO = "video";
    public static final String SHARE_WEBPAGE = "webpage";

    public static String WX_KEY = "";
    public static String WX_SECRET = "";
    public static String SINA_KEY = "";
    public static String SINA_SECRET = "";
    public static String QQ_KEY = "";
    public static String QQ_SECRET = "";

}
