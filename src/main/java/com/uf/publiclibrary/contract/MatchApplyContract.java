package com.uf.publiclibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;

import java.util.List;

/**
 * Contract for a match application. checkSelectedPlayers turns the selected players into
 * "userId-clothNo" entries, and the view enables or disables submit as the selection changes.
 */
public interface MatchApplyContract {
    interface View2 {
        void showPlayers(List<MatchPlayersBean> players);
        void showApplyResult(MatchApplyBean data);
        void showError(String message);
        void showEmpty();
        void showRetry();

        void showSelectedPlayers(MatchSelectPlayersBean players, Integer applyType);

        void setSubmitEnabled(boolean isEnabled);
    }

    interface Presenter {
        void loadPlayers();
        void submit(List<String> entries);
        void searchPlayers(String keyword);
        void readArguments(Bundle bundle);
        List<String> checkSelectedPlayers(List<MatchPlayersBean> matchPlayersBeans);
    }
}
