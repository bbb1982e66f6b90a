/*
 * Event for a chosen match division that stores nothing itself. getMatchDivision is only another
 * name for the inherited getDivisionBean.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

/**
 * A division of a match was chosen; it is a {@link SelectMatchDivisionEvent}.
 */
public class MatchDivisionHolder extends SelectMatchDivisionEvent {
    public MatchDivisionHolder(MatchDivisionBean division) {
        super(division);
    }

    public MatchDivisionBean getMatchDivision() {
        return getDivisionBean();
    }
}
