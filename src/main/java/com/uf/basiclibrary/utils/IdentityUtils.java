/*
 * Validates an identity number by its length. Fifteen characters must all be digits and hold a
 * real, past birth date in 19yy. Eighteen characters also need the weighted checksum of the first
 * 17 digits to match the last character. Bad input returns false and never throws.
 */
package com.uf.basiclibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland identity card number: 18 characters (17 digits, a birth date yyyyMMdd at
 * 7-14, and a check character 0-9 or X computed from the first 17) or the old 15-digit form
 * (birth date yyMMdd at 7-12).
 */
public class IdentityUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidatedAllIdcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (id.length() == 15) {
            // The two-digit year is read as 19yy, so "850101" is checked as "19850101".
            return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
        }
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}") || !isDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum mod 11 picks the expected character: a sum of 200 gives 200 % 11 =
            // 2, so CHECK_CODES[2] = 'X'. toUpperCase lets a lower-case x match.
            return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
        }
        return false;
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date such as 19850230 instead of rolling it over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // A birth date later than now is rejected.
            return date.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
