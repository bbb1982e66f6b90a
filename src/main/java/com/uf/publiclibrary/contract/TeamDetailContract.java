/*
 * Declares a team detail screen's presenter and view. The presenter pages through players, removes
 * a player at a list position, sets a player's type and nickname, and saves the team. The view
 * gets matching paging, progress and removal callbacks.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;

import java.util.List;

public interface TeamDetailContract {
    interface View2 {
        void showPlayers(List<TeamPlayerInfoBean> playerInfoBeanList);
        void showError(String message);
        void showRetry();
        void showNoMore();

        void showProgress(boolean show);
        void removePlayerAt(int position);
        void onTeamReady();

        void resetPage();
    }

    interface Presenter {
        void loadPlayers(int page);
        void removePlayer(String userId, int position);
        void setPlayerType(String userId, int playerType, String nickname);
        void saveTeam(TeamDetailBean dataBean);
    }
}
