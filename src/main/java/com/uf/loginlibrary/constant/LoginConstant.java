/*
 * Integer codes and string keys shared by the login flow. The first five ints name flow types, the
 * CHECK_ ints name verification cases, and the strings are keys for values passed between screens.
 */
package com.uf.loginlibrary.constant;

public class LoginConstant {
    public static final int REGISTER = 1;
    public static final int FORGET = 2;
    public static final int SHORTCUT = 3;
    public static final int WECHATUNREGISTER = 4;
    public static final int WECHATREGISTER = 5;
    public static final String PHONE_TAG = "phoneTag";
    /**
     * The CHECK_ codes reuse 1–3 for the same flows, but their 4–6 name different WeChat phone
     * cases than WECHATUNREGISTER and WECHATREGISTER.
     */
    public static final int CHECK_REGISTER = 1;
    public static final int CHECK_FORGET = 2;
    public static final int CHECK_SHORTCUT = 3;
    public static final int CHECK_WECHATUNREGISTERPHONEUNBIND = 4;
    public static final int CHECK_WECHATUNREGISTERPHONE = 5;
    public static final int CHECK_WECHATREGISTERPHONEUNBIND = 6;
    public static final String PHONE = "phone";
    public static final String PWD = "pwd";
    public static final String VERIFYCODE = "verifyCode";
    public static final String WECHATID = "weChatUnionId";
    public static final String WECHATNICKNAME = "weChatNickname";
    public static final String WECHATPIC = "weChatPic";
    public static final String WECHATLOGINCODE = "wechatLoginCode";
}
