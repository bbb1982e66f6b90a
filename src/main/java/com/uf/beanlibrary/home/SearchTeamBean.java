/*
 * A team search result whose server values are read-only; showTitle is the one field a screen can
 * set.
 */
package com.uf.beanlibrary.home;

public class SearchTeamBean {
    private String teamId;
    private String teamName;
    private String teamPic;
    private String cname;
    /**
     * The only field with a setter; it starts false, so a screen flags the rows it wants.
     */
    private boolean showTitle;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public String getCname() {
        return cname;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
