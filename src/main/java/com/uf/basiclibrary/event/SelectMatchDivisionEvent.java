/*
 * Carries the MatchDivisionBean given to the constructor; getDivisionBean and setDivisionBean read
 * and replace that one reference, with null allowed.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

public class SelectMatchDivisionEvent {

    private MatchDivisionBean divisionBean;

    public SelectMatchDivisionEvent(MatchDivisionBean bean) {
        this.divisionBean = bean;
    }

    public MatchDivisionBean getDivisionBean() {
        return divisionBean;
    }

    public void setDivisionBean(MatchDivisionBean divisionBean) {
        this.divisionBean = divisionBean;
    }
}
