package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;

import java.util.List;

/**
 * Contract for team detail. Some methods take the team id as an int and others as a String, so
 * callers have to convert.
 */
public interface TeamDetailContract {
    interface View2 {
        void showPlayers(List<TeamPlayerInfoBean> playerInfoBeanList);
        void showError(String message);
        void showLoading();
        void hideLoading();

        void setFollowed(boolean isFollowed);
        void showFollowCount(int count);
        void onTeamReady();

        void showEmpty();
    }

    interface Presenter {
        void loadTeamDetail(int teamId);
        void loadPlayers(String sid, int teamId);
        void followTeam(String teamId, int teamIcon, String userId);
        void saveTeam(TeamDetailBean dataBean);
    }
}
