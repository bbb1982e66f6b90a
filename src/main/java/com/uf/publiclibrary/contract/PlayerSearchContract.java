package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;

import java.util.List;

/**
 * Contract for player search. The view gets the first page from searchPlayers, and loadMorePlayers
 * fetches the following pages.
 */
public interface PlayerSearchContract {
    interface View2 {
        void showPlayers(List<SearchPlayerInfoBean> playerInfo);

        void showAgainstList(List<PlayerAgainstListBean> data);

        void showError(String message);


    }

    interface Presenter {
        void searchPlayers(String playerName, int page);

        void loadMorePlayers(String playerName, int page);
    }
}
