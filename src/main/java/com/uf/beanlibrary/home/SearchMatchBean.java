/*
 * Describes one match group in search results by its id, logo and name, plus a flag for whether a
 * title is shown.
 */
package com.uf.beanlibrary.home;

/**
 * 分组搜索首页赛事
 */
public class SearchMatchBean {

    /**
     * Primitive boolean, so it defaults to false and can never be null.
     */
    private boolean isShowTitle;
    private String matchGroupId;
    private String matchLogo;
    private String matchName;

    /**
     * The accessor pair is isShowTitle and setShowTitle, so under JavaBeans naming the property is
     * showTitle, not the field's own name.
     */
    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }
}
