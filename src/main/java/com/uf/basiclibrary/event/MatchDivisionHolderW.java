/*
 * Adds no state or behaviour; the division goes straight to the DivisionSelectedEvent constructor,
 * so it differs from that event only in type.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

/**
 * Posted when a division is picked from the list; it is a {@link DivisionSelectedEvent}.
 */
public class MatchDivisionHolderW extends DivisionSelectedEvent {
    public MatchDivisionHolderW(MatchDivisionBean division) {
        super(division);
    }
}
