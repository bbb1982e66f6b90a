package com.uf.mylibrary.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

/**
 * description:我的队伍
 */

public interface IMyTeamContract {

    interface View {

        void bindTeamsData(List<MyTeamBean> list);

        void showEmpty();

        void showMessage(String error);

        /**
         * showRetry carries an error message for a retryable failure, separate from showMessage.
         */
        void showRetry(String error);

        void toCreateTeam();

        void toJoinTeam();
    }

    interface Presenter {

        /**
         * isTeamFull takes the request type: 1 to create a team, 2 to join one.
         */
        void isTeamFull(int type); //队伍
        
        void loadData();
    }
}
