package com.uf.basiclibrary.utils;

/**
 * Input filter of the number dialog; it is {@link StringUtils2#isOneOrTwoDigitNumber}.
 */
public class WBStringFilterUtils extends StringUtils2 {

    public static boolean stringFilter(String text) {
        return isOneOrTwoDigitNumber(text);
    }
}
