/*
 * Pairs the home screen view with its presenter: the presenter loads the user's teams and home
 * match data, drives the view's match, my-match, schedule and team menu parts, and checks team
 * limits before team creation or joining.
 */
package com.uf.library.contract;

import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.beanlibrary.my.MyTeamBean;

import java.util.ArrayList;
import java.util.List;

public interface IHomeContract {
    interface View {
        void showError();

        void showContent();

        void showMessage(String message);

        void setMatchAdapter(List<MatchListBean> dataSources);

        void setMyMatchView(List<MatchListBean> myMatchList, boolean isHasOtherData);

        void setMyScheduleView(List<ScheduleBean> agendaList, ArrayList<MatchListBean> successMatchList);

        void setMyTeamMenuPopup();

        void toJoinTeam();

        void toCreateTeam();

        void setAddress(String address);

        void showEmpty();
    }

    interface Presenter {
        String getSelectedCity();

        void loadMyTeam();

        void loadData(String teamId, int page);

        List<MyTeamBean> getMyTeams();

        /**
         * type 1 leads to creating a team, any other value to joining one.
         */
        void teamIsFull(int type);
    }
}
