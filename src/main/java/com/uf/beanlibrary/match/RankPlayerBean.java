/*
 * One entry of a player ranking: user id, nickname, team name and the ranked value, all read-only.
 */
package com.uf.beanlibrary.match;

public class RankPlayerBean {
    private String uid;
    private String nickname;
    private String tname;
    /**
     * dataValue is text, so parse it before numeric sorting.
     */
    private String dataValue;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTname() {
        return tname;
    }

    public String getDataValue() {
        return dataValue;
    }
}
