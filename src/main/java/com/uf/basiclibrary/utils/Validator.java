/*
 * Static aliases over DataVerification: each method passes its string to one DataVerification
 * check and returns that answer unchanged. The rules for phone numbers, passwords, codes,
 * nicknames and team names therefore live only in DataVerification.
 */
package com.uf.basiclibrary.utils;

/**
 * {@link DataVerification}'s checks under the names the other screens use.
 */
public class Validator extends DataVerification {

    public static boolean isPhoneNumber(String number) {
        return isMobile(number);
    }

    public static boolean isValidPassword(String password) {
        return isPassWord(password);
    }

    public static boolean isShortCode(String code) {
        return isMobileCode(code);
    }

    public static boolean isValidNickname(String nickname) {
        return isNickname(nickname);
    }

    /**
     * Team name length, 1 to 16 characters.
     */
    public static boolean isValidLength(String name) {
        return isTeamName(name);
    }
}
