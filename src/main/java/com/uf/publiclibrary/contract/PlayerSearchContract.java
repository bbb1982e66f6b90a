package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;

import java.util.List;

/**
 * Contract for player search. The view gets pages of matching players from searchPlayers, and
 * loadPlayerAgainstList fetches a chosen player's against list page by page.
 */
public interface PlayerSearchContract {
    interface View2 {
        void showPlayers(List<SearchPlayerInfoBean> playerInfo);

        void showAgainstList(List<PlayerAgainstListBean> data);

        void showError(String message);


    }

    interface Presenter {
        void searchPlayers(String playerName, int page);

        void loadPlayerAgainstList(String userId, int page);
    }
}
