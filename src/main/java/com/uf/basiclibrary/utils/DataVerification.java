/*
 * Static checks on user-entered text: blank detection, a mobile-number pattern, and trimmed-length
 * ranges for password, verification code, nickname and team name. Each method returns a boolean
 * from its argument alone. isEmpty is the only one that accepts null; the others call methods on
 * the argument or match it directly, so callers must pass non-null text.
 */
package com.uf.basiclibrary.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 数据验证
 */

public class DataVerification {

    public static boolean isEmpty(String str){
        boolean result = false;
        // Whitespace-only text counts as empty: "   " trims to "" and returns true.
        if (str == null || str.trim().equals("") || str.trim().length() == 0){
            result = true;
        }
        return result;
    }
    public static boolean isMobile(String number) {
        // An optional two-digit prefix with an optional leading + and trailing dash, then 1, one
        // of 3/4/5/7/8, and nine more digits: "+86-13812345678" matches, while "12812345678" fails
        // on its second digit.
        String mobileRegex = "^(\\+?\\d{2}-?)?1[34578]\\d{9}$";
        Pattern pattern = Pattern.compile(mobileRegex);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();

    }
    public static boolean isPassWord(String password){
        boolean result = false;
        int length = password.trim().length();
        if (length >= 6 && length <= 12){
            result = true;
        }
        return result;
    }
    public static boolean isMobileCode(String number){
        boolean result = false;
        int length = number.trim().length();
        // There is no lower bound, so an empty or all-space code (trimmed length 0) also passes.
        if (length <= 6){
            result = true;
        }
        return result;
    }

    /**
     * 判断用户名
     * @param nickname
     * @return
     */
    public static boolean isNickname(String nickname){
        boolean result = false;
        int length = nickname.trim().length();
        if (length >=2 && length <= 10){
            result = true;
        }
        return result;
    }
    /**
     * 判断球队名称
     * @param teamName
     * @return
     */
    public static boolean isTeamName(String teamName){
        boolean result = false;
        int length = teamName.trim().length();
        if (length >=1 && length <= 16){
            result = true;
        }
        return result;
    }
}
