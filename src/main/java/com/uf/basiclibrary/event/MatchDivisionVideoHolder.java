/*
 * Wraps a MatchDivisionBean set at construction, with no setter. It shares its shape with
 * MatchDivisionBigVideoHolder, so the two are told apart only by class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

public class MatchDivisionVideoHolder {

  private MatchDivisionBean matchDivision;

  public MatchDivisionVideoHolder(MatchDivisionBean matchDivision) {
    this.matchDivision = matchDivision;
  }

  public MatchDivisionBean getMatchDivision() {
    return matchDivision;
  }
}
