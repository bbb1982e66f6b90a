package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;

import java.util.List;

/**
 * Contract for team search. This mirrors the player search, with a first page and then
 * loadMoreTeams for later pages.
 */
public interface TeamSearchContract {
    interface View2 {
        void showTeams(List<SearchTeamInfoBean> teams);

        void showAgainstList(List<TeamAgainstListBean> data);

        void showError(String message);
    }

    interface Presenter {
        void searchTeams(String teamName, int page);

        void loadMoreTeams(String teamName, int page);
    }
}
