/*
 * Maps numeric codes for wallet trades, challenge orders, sign-up orders and shop orders to fixed
 * display labels. Each lookup is a standalone if-chain or switch with no shared state. An unknown
 * trade type, sign-up status or shop status, and any challenge role other than 1 or 2, yields the
 * empty string. In the challenge lookups, any status not listed falls to a default label instead.
 */
package com.uf.basiclibrary.constant;

public class OrderConstants {
    public static final Integer TYPE_1 = 1;
    public static final Integer TYPE_2 = 2;
    public static final Integer TYPE_3 = 3;
    public static final Integer TYPE_4 = 4;
    public static final Integer MODE_1 = 1;
    public static final Integer MODE_2 = 2;
    public static final Integer MODE_3 = 3;
    public static final Integer STATE_2 = 2;
    public static final Integer STATE_1 = 1;
    public static final Integer STATE_3 = 3;

    /** Display name of a wallet transaction type. */
    public static String getTradeTypeName(int type) {
        // Codes 1 to 8 each get their own label; 0, negatives and anything above 8 return "".
        String text = "";
        if (type == 1) {
            text = "\u5145\u503c";
        } else if (type == 2) {
            text = "\u63d0\u73b0";
        } else if (type == 3) {
            text = "\u8d5b\u4e8b\u62a5\u540d\u6d88\u8d39";
        } else if (type == 4) {
            text = "\u8d5b\u4e8b\u62a5\u540d\u9000\u6b3e";
        } else if (type == 5) {
            text = "\u7ea6\u5e94\u6218\u6d88\u8d39";
        } else if (type == 6) {
            text = "\u7ea6\u5e94\u6218\u9000\u6b3e";
        } else if (type == 7) {
            text = "\u5546\u57ce\u8d2d\u7269\u6d88\u8d39";
        } else if (type == 8) {
            text = "\u5546\u57ce\u8ba2\u5355\u9000\u6b3e";
        }
        return text;
    }

    /** Short status of a challenge order; role 1 is the challenger, role 2 the accepting side. */
    public static String getChallengeOrderStatus(int role, int status) {
        // The role selects which table applies; for a role other than 1 or 2 the status is never
        // read and "" comes back.
        String text = "";
        if (role == 1) {
            // For role 1, status 1 gets one label, 8, 9, 11 and 99 share a second, and every other
            // status, e.g. 5, falls to the default.
            switch (status) {
                case 1:
                    text = "\u5f85\u652f\u4ed8";
                    break;
                case 8:
                case 9:
                case 11:
                case 99:
                    text = "\u8ba2\u5355\u5173\u95ed";
                    break;
                default:
                    text = "\u8ba2\u5355\u5b8c\u6210";
                    break;
            }
        } else if (role == 2) {
            // Role 2 reuses role 1's three strings on other codes. Status 3 gets the string role 1
            // uses for status 1, and 2, 11 and 99 get the string for 8/9/11/99. Everything else,
            // including 1, gets the default.
            switch (status) {
                case 2:
                case 11:
                case 99:
                    text = "\u8ba2\u5355\u5173\u95ed";
                    break;
                case 3:
                    text = "\u5f85\u652f\u4ed8";
                    break;
                default:
                    text = "\u8ba2\u5355\u5b8c\u6210";
                    break;
            }
        }
        return text;
    }

    /** Detailed status of a challenge order; role 1 is the challenger, role 2 the accepting side. */
    public static String getChallengeOrderStatusDetail(int role, int status) {
        String text = "";
        if (role == 1) {
            // Gives a finer split than getChallengeOrderStatus: role 1's closed group becomes
            // three labels, with 8 and 99 each on their own and 9 sharing with 11.
            switch (status) {
                case 1:
                    text = "\u7b49\u5f85\u652f\u4ed8";
                    break;
                case 8:
                    text = "\u8ba2\u5355\u5173\u95ed(\u8d85\u65f6\u672a\u652f\u4ed8)";
                    break;
                case 9:
                case 11:
                    text = "\u8ba2\u5355\u5173\u95ed";
                    break;
                case 99:
                    text = "\u8ba2\u5355\u5173\u95ed(\u9000\u6b3e\u5230\u94b1\u5305)";
                    break;
                default:
                    text = "\u8ba2\u5355\u5b8c\u6210(\u7ea6\u6218\u6210\u529f)";
                    break;
            }
        } else if (role == 2) {
            // Role 2's strings for 2, 11 and 99 equal role 1's for 8, 9/11 and 99. Its status 3
            // and default strings differ from role 1's status 1 and default.
            switch (status) {
                case 2:
                    text = "\u8ba2\u5355\u5173\u95ed(\u8d85\u65f6\u672a\u652f\u4ed8)";
                    break;
                case 3:
                    text = "\u5f85\u652f\u4ed8";
                    break;
                case 11:
                    text = "\u8ba2\u5355\u5173\u95ed";
                    break;
                case 99:
                    text = "\u8ba2\u5355\u5173\u95ed(\u9000\u6b3e\u5230\u94b1\u5305)";
                    break;
                default:
                    text = "\u8ba2\u5355\u5b8c\u6210(\u5e94\u6218\u6210\u529f)";
                    break;
            }
        }
        return text;
    }

    /** Short status of an event sign-up order. */
    public static String getSignUpOrderStatus(int status) {
        String text = "";
        // Statuses 1 to 5 collapse to three labels: 1 alone, 2 with 3, and 4 with 5. Any other
        // status returns "".
        switch (status) {
            case 1:
                text = "\u5f85\u7f34\u8d39";
                break;
            case 2:
            case 3:
                text = "\u8ba2\u5355\u5b8c\u6210";
                break;
            case 4:
            case 5:
                text = "\u8ba2\u5355\u5173\u95ed";
                break;
            default:
                break;
        }
        return text;
    }

    /** Detailed status of an event sign-up order. */
    public static String getSignUpOrderStatusDetail(int status) {
        String text = "";
        // Uses the same codes as getSignUpOrderStatus but gives each its own label. Status 1
        // shares its string with the short version, and 2 to 5 have strings of their own.
        switch (status) {
            case 1:
                text = "\u5f85\u7f34\u8d39";
                break;
            case 2:
                text = "\u5f85\u5ba1\u6838";
                break;
            case 3:
                text = "\u62a5\u540d\u6210\u529f";
                break;
            case 4:
                text = "\u5ba1\u6838\u5931\u8d25";
                break;
            case 5:
                text = "\u8ba2\u5355\u5173\u95ed(\u672a\u7f34\u8d39)";
                break;
            default:
                break;
        }
        return text;
    }

    /** Status of a shop order. */
    public static String getMallOrderStatus(int status) {
        String text = "";
        // Gives five statuses one label each; 0, negatives and anything above 5 return "".
        switch (status) {
            case 1:
                text = "\u5f85\u652f\u4ed8";
                break;
            case 2:
                text = "\u5f85\u53d1\u8d27";
                break;
            case 3:
                text = "\u5df2\u53d1\u8d27";
                break;
            case 4:
                text = "\u5df2\u9000\u6b3e";
                break;
            case 5:
                text = "\u7cfb\u7edf\u5173\u95ed";
                break;
            default:
                break;
        }
        return text;
    }
}
