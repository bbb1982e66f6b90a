/*
 * Strips a size token from an image URL. getUrl cuts src just before the first "<digits>x<digits>"
 * run and also drops the one character in front of it, so "a/b.jpg_200x200.jpg" becomes "a/b.jpg".
 * With no match, src is returned unchanged.
 */
package com.uf.basiclibrary.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 去掉图片地址中的尺寸部分
 */

public class ImageSubUtils {

    public static String getUrl(String src){
        String rule = "([0-9]+)x([0-9]+)";
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(src);
        String url = null;
        if (m.find()){
            url = src.substring(0,(m.start() - 1));
        }else {
            url = src;
        }
        return url;
    }
}
