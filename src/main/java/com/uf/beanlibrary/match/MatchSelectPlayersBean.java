/*
 * Bundles a team's player list with the rules a squad must meet: whether certification is
 * required, and the minimum and maximum squad size.
 */
package com.uf.beanlibrary.match;

import java.util.List;

/**
 * isCert 1 = players must be certified; minPlayer/maxPlayer bound the squad (0 = no maximum).
 */
public class MatchSelectPlayersBean {
    private Integer isCert;
    private Integer minPlayer;
    /**
     * All three rules are boxed Integers that may be null, and unboxing a null throws.
     */
    private Integer maxPlayer;
    private List<MatchPlayersBean> playerList;

    public Integer getIsCert() {
        return isCert;
    }

    public Integer getMinPlayer() {
        return minPlayer;
    }

    public Integer getMaxPlayer() {
        return maxPlayer;
    }

    public List<MatchPlayersBean> getPlayerList() {
        return playerList;
    }
}
