/*
 * Integer codes for photo-source menu choices and for gender. The two groups reuse values, for
 * example 1 is both TAKE_PICTURE and GENDER_MALE, so a code only has meaning within its group.
 */
package com.uf.basiclibrary.popups;

public class UFConstants {
    /**
     * 拍照
     */
    public static final int TAKE_PICTURE = 1;
    /**
     * 从相册中选取
     */
    public static final int GET_PICTURE = 2;
    /**
     * 取消
     */
    public static final int CANCEL = 3;
    /**
     * 推荐
     */
    public static final int RECOMMEND = 4;
   /**
    * 男
    * */
    public static final int GENDER_MALE = 1;
   /**
    * 女
    * */
    public static final int GENDER_FEMALE  = 2;
}
