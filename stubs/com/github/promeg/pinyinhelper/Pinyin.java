/* Stand-in for TinyPinyin (com.github.promeg:tinypinyin, not served): Pinyin.toPinyin(String,
 * String), the one member the app calls (CityOrderBean). Each Chinese character becomes its pinyin
 * in upper case without tone marks (through the platform's ICU "Han-Latin" transliterator), any
 * other character stays as it is; the separator goes between characters, as in the library. */
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {

    private static Transliterator hanToLatin;

    private Pinyin() {
    }

    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && separator != null) {
                result.append(separator);
            }
            result.append(toPinyin(str.charAt(i)));
        }
        return result.toString();
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String latin = transliterator().transliterate(String.valueOf(c)).trim();
        return latin.length() == 0 ? String.valueOf(c) : latin.toUpperCase(Locale.ROOT);
    }

    public static boolean isChinese(char c) {
        // Any Han-script character counts here, also outside the basic CJK block that TinyPinyin's
        // table covers; the library hands such characters back unchanged.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static synchronized Transliterator transliterator() {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin;
    }
}
