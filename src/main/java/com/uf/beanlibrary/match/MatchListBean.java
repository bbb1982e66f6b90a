/*
 * One match in the home list, with name, cover picture, date range, hot flag and groups. All
 * fields are read-only.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;
import java.util.List;

/**
 * One match on the home list; isHot 1 = hot; matchGroup lists its groups.
 */
public class MatchListBean implements Serializable {
    private String matchName;
    private String themePic;
    private String beginDate;
    private String endDate;
    /**
     * isHot is a boxed Integer and may be null, so compare it with equals or check for null before
     * unboxing. Unboxing a null throws a NullPointerException.
     */
    private Integer isHot;
    private List<MatchGroupBean> matchGroup;

    public String getMatchName() {
        return matchName;
    }

    public String getThemePic() {
        return themePic;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getIsHot() {
        return isHot;
    }

    public List<MatchGroupBean> getMatchGroup() {
        return matchGroup;
    }
}
