/*
 * Declares the view and presenter for division rankings. loadData fetches a ranking page for a
 * division, and loadPlayerData fetches player data for a group within a division. Only the player
 * request has its own error callback.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;

import java.util.List;

public interface IMatchRankingContract {
    interface View {
        void loadSuccess(List<MatchRankingAllBean> bean);
        void loadPlayerSuccess(RankPlayerDataBean bean);
        void loadPlayerError();
        void showMessage(String msg);
    }

    interface Presenter {
        void loadData(String divisionId, int page);
        void loadPlayerData(String groupId, String divisionId);
    }
}
