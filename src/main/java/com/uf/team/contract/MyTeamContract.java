/*
 * Pairs a presenter that loads and holds a team list with a view told of success or failure.
 */
package com.uf.team.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

public interface MyTeamContract {
    interface Presenter{
        void loadTeams();

        List<MyTeamBean> getTeams();
    }

    interface View{

        void showTeams();

        void showError(String msg);
    }
}
