/*
 * Describes one team offered in a challenge: its id, name, picture and kit colour, given both as
 * an id and as a display name.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class AboutWarTeamInfoBean implements Serializable {
    private String teamId;
    private String teamName;
    private String teamPic;
    /**
     * The colour id and colour name are separate strings, and nothing here checks that they agree.
     */
    private String teamColorId;
    private String teamColorName;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public String getTeamColorId() {
        return teamColorId;
    }

    public String getTeamColorName() {
        return teamColorName;
    }
}
