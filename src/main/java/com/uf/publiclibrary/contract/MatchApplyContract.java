package com.uf.publiclibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;

import java.util.List;

/**
 * Contract for a match application. getPlayerNames maps the players to their names, and the view
 * enables or disables submit as the selection changes.
 */
public interface MatchApplyContract {
    interface View2 {
        void showPlayers(List<MatchPlayersBean> players);
        void showApplyResult(MatchApplyBean data);
        void showError(String message);
        void showLoading();
        void hideLoading();

        void showSelectedPlayers(MatchSelectPlayersBean selectPlayersBeanList, Integer size);

        void setSubmitEnabled(boolean isEnabled);
    }

    interface Presenter {
        void loadPlayers();
        void setSelectedNames(List<String> names);
        void searchPlayers(String keyword);
        void readArguments(Bundle bundle);
        List<String> getPlayerNames(List<MatchPlayersBean> matchPlayersBeans);
    }
}
