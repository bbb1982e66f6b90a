/*
 * Declares team search and join. In MyTeamPresenter the int passed to showTeams, onTeamListEmpty
 * and onTeamLoadFailed is 1 for a first load and 2 for a load-more.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

public interface MyTeamContract {
    interface Presenter {
        void loadTeams(String keyword, int page, boolean loadMore);
        void joinTeam(String teamId, String code);
    }

    interface View2 {
        void showTeams(int fromWhere, List<MyTeamBean> teams);
        void onTeamLoadFailed(int state);
        void onTeamListEmpty(int type);
        void showTeam(MyTeamBean myTeam);
        void showMessage(String message);
    }
}
