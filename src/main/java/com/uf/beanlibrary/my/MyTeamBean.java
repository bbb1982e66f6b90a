package com.uf.beanlibrary.my;

import java.io.Serializable;

/**
 * A team of the user; flag 1 = the user has already joined it.
 */
public class MyTeamBean implements Serializable {
    private String teamId;
    private String teamName;
    private String teamPic;
    /**
     * Boxed, so it may be null. Compare with equals, or unbox only after a null check, because
     * unboxing null throws.
     */
    private Integer flag;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * This is the only setter, so the display name is the one field that can change after the
     * object is filled.
     */
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public Integer getFlag() {
        return flag;
    }
}
