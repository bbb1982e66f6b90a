/*
 * Accepts only "0", "00" or 1 to 99 with no leading zero, so "05" and "100" fail.
 */
package com.uf.basiclibrary.utils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils2 {

    public static boolean isOneOrTwoDigitNumber(String oneOrTwoDigitsNumber) throws PatternSyntaxException {
        return Pattern.compile("^(0|00|([1-9]\\d{0,1}))$").matcher(oneOrTwoDigitsNumber).matches();
    }

    public static boolean isValid(String text) {
        return isOneOrTwoDigitNumber(text);
    }

}
