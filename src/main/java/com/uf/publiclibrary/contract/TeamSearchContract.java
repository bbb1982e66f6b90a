package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;

import java.util.List;

/**
 * Contract for team search. This mirrors the player search: pages of matching teams come from
 * searchTeams, and loadTeamAgainstList fetches a chosen team's against list page by page.
 */
public interface TeamSearchContract {
    interface View2 {
        void showTeams(List<SearchTeamInfoBean> teams);

        void showAgainstList(List<TeamAgainstListBean> data);

        void showError(String message);
    }

    interface Presenter {
        void searchTeams(String teamName, int page);

        void loadTeamAgainstList(String teamId, int page);
    }
}
