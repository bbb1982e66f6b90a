package com.uf.mine.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

/**
 * Contract for the team list and the team-limit check before creating or joining a team.
 */
public interface MyTeamContract {
    interface MyTeamView {
        void showError(String msg);
        void showMessage(String msg);
        void showEmpty();
        void toCreateTeam();
        void showTeam(List<MyTeamBean> data);
        void toJoinTeam();
    }
    interface MyTeamPresenter {
        void loadTeam();
        void checkTeamFull(int type);
    }
}
