/*
 * Full details of a challenge order: ids, status, amounts, site, payment style, per-side fees,
 * contacts, time left to pay and a service product. Only statusName and payStyleName have setters,
 * so a screen can attach labels after the object is filled. Both sides use the nested TeamBean
 * type.
 */
package com.uf.beanlibrary.my;

import com.uf.beanlibrary.match.MatchServiceBean;

/**
 * A challenge order. status 1 or 3 = payable; eventType 2 = a guest team has joined (guestTeam
 * filled); siteType 1 = online site fee, 2/3 = offline; payStyle "1" AA, "2" full; timeLeft =
 * seconds left to pay; fees are decimal strings.
 */
public class EventOrderDetailBean {
    private String eventId;
    private String payId;
    /**
     * eventType, status and siteType are primitive ints, so an absent value reads 0, which matches
     * none of the codes above.
     */
    private int eventType;
    private int status;
    private String statusName;
    /**
     * amount and each fee are decimal strings. Add them with BigDecimal, so "10.50" plus "4.50"
     * gives exactly 15.00, because double arithmetic can leave rounding error.
     */
    private String amount;
    private String createDate;
    private String beginDate;
    private String siteName;
    private int siteType;
    private String siteFee;
    /**
     * payStyle is a string code, so test it with "1".equals(payStyle) rather than as an int.
     * payStyleName is its label and is set separately.
     */
    private String payStyle;
    private String payStyleName;
    private String homeSiteFee;
    private String homeServiceFee;
    private String guestSiteFee;
    private String guestServiceFee;
    /**
     * timeLeft is text. Parse it to a number before counting down, so "90" means 1 minute 30
     * seconds.
     */
    private String timeLeft;
    private TeamBean homeTeam;
    /**
     * guestTeam is null when it was never filled, so null-check it before reading its fields.
     */
    private TeamBean guestTeam;
    /**
     * product is read-only and null if never filled, so check it before calling its getters.
     */
    private MatchServiceBean product;

    public String getEventId() {
        return eventId;
    }

    public String getPayId() {
        return payId;
    }

    public int getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getSiteName() {
        return siteName;
    }

    public int getSiteType() {
        return siteType;
    }

    public String getSiteFee() {
        return siteFee;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public String getPayStyleName() {
        return payStyleName;
    }

    public void setPayStyleName(String payStyleName) {
        this.payStyleName = payStyleName;
    }

    public String getHomeSiteFee() {
        return homeSiteFee;
    }

    public String getHomeServiceFee() {
        return homeServiceFee;
    }

    public String getGuestSiteFee() {
        return guestSiteFee;
    }

    public String getGuestServiceFee() {
        return guestServiceFee;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public TeamBean getHomeTeam() {
        return homeTeam;
    }

    public TeamBean getGuestTeam() {
        return guestTeam;
    }

    public MatchServiceBean getProduct() {
        return product;
    }

    /**
     * One side's team name, contact nickname and phone, kit colour name and free-text remark, all
     * read-only.
     */
    public static class TeamBean {
        private String teamName;
        private String userNickname;
        private String userPhone;
        private String colorName;
        private String remark;

        public String getTeamName() {
            return teamName;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getColorName() {
            return colorName;
        }

        public String getRemark() {
            return remark;
        }
    }
}
