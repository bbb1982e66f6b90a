/*
 * Carries the payment id, amount, contact and match details for a team sign-up. All fields are
 * read-only strings, and the type is Serializable, so it can be handed along whole.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

/**
 * Result of a team sign-up that still has to be paid.
 */
public class MatchApplyBean implements Serializable {
    /**
     * payMoney is kept as a string, so parse it before doing any arithmetic.
     */
    private String payId;
    private String payMoney;
    private String createDate;
    private String teamName;
    private String phone;
    private String matchName;
    /**
     * matchBegin and matchEnd are unparsed strings, and no order between them is checked.
     */
    private String matchBegin;
    private String matchEnd;

    public String getPayId() {
        return payId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getPhone() {
        return phone;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchBegin() {
        return matchBegin;
    }

    public String getMatchEnd() {
        return matchEnd;
    }
}
