/*
 * Wraps the chosen MatchDivisionBean, set once in the constructor with no setter, for any
 * subscriber to read back.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

/**
 * A division was picked for a match sign-up.
 */
public class DivisionSelectedEvent {
    private MatchDivisionBean matchDivision;

    public DivisionSelectedEvent(MatchDivisionBean matchDivision) {
        this.matchDivision = matchDivision;
    }

    public MatchDivisionBean getMatchDivision() {
        return matchDivision;
    }
}
