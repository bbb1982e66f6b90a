/*
 * Wraps a MatchDivisionBean set at construction, with no setter. It shares its shape with
 * MatchDivisionVideoHolder, so the two are told apart only by class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

public class MatchDivisionBigVideoHolder {

  private MatchDivisionBean matchDivision;

  public MatchDivisionBigVideoHolder(MatchDivisionBean matchDivision) {
    this.matchDivision = matchDivision;
  }

  public MatchDivisionBean getMatchDivision() {
    return matchDivision;
  }
}
