/*
 * Describes a match group by name and id, with an Integer enrollment value; it implements
 * Serializable, and all three fields are serializable types.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class MatchGroupBean implements Serializable{

    private String matchGroupName;
    private String matchGroupId;
    /**
     * Boxed, so null means not yet set, which is distinct from any numeric value.
     */
    private Integer isEnroll;

    public String getMatchGroupName() {
        return matchGroupName;
    }

    public void setMatchGroupName(String matchGroupName) {
        this.matchGroupName = matchGroupName;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }

    public Integer getIsEnroll() {
        return isEnroll;
    }

    public void setIsEnroll(Integer isEnroll) {
        this.isEnroll = isEnroll;
    }
}
