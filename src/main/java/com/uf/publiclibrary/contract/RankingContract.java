/*
 * Declares a ranking screen's presenter and view. The presenter loads one player's data in a
 * division, or a division ranking chosen by an int type, for the view to show.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;

import java.util.List;

public interface RankingContract {
    interface Presenter {
        void loadPlayerData(String playerId, String divisionId);
        void loadRanking(String divisionId, int type);
    }

    interface View2 {
        void hideLoading();
        void showPlayerData(RankPlayerDataBean bean);
        void showRanking(List<MatchRankingAllBean> rankingBeen);
        void showError(String error);
    }
}
