/*
 * Declares the home screen's view and presenter pair: the presenter loads the user's teams and the
 * home match data and checks the team-join limit, and the view receives lists, prompts, progress
 * and errors.
 */
package com.uf.home.contract;

import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.beanlibrary.my.MyTeamBean;

import java.util.ArrayList;
import java.util.List;

public interface HomeContract {
    interface HomeView{
        void showToast(String msg);
        void showMatchList(List<MatchListBean> datas);
        void showSchedules(List<ScheduleBean> datas,ArrayList<MatchListBean> myMatches);
        void showMyMatches(List<MatchListBean> matches,boolean hasMatches);
        void hideProgress();
        void showError(String msg);
        void onTeamsLoaded();
        void clearMatches();
        void showInvitePrompt();
        void showJoinPrompt();
    }

    interface HomePresenter{
        void loadMyTeams();
        void loadMatches(String teamId,int gameID);
        /**
         * The implementation compares this value with 1 to choose the invite prompt over the join
         * prompt.
         */
        void joinTeam(int teamCount);
        String getCity();
        List<MyTeamBean> getTeams();
    }
}
