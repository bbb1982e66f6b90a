/*
 * Adds no state or behaviour: the division goes straight up the MatchDivisionHolder chain, so only
 * its type marks it as coming from the picker.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

/**
 * Posted when a division is chosen in the division picker; it is a {@link MatchDivisionHolder}.
 */
public class MatchDivisionHolderT extends MatchDivisionHolder {
    public MatchDivisionHolderT(MatchDivisionBean division) {
        super(division);
    }
}
