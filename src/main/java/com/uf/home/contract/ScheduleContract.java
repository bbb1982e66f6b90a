/*
 * Defines the schedule screen's presenter, which loads a team's schedules in a match group and the
 * info for a launch division, and the view that takes rank, list, empty, launch-entry and error
 * updates.
 */
package com.uf.home.contract;

import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.ScheduleBean;

import java.util.List;

/**
 * Contract for the schedule screen, which pages schedules by match group and team.
 */
public interface ScheduleContract {
    interface SchedulePresenter{
        void loadMoreSchedules(String matchGroupId,String teamId);
        void loadAboutWarInfo();
    }

    interface ScheduleView{
        void setRankVisible(boolean visible);
        void showTeamRank(String teamRank);
        void showScheduleList(List<ScheduleBean> schedules);
        void showEmptySchedules();
        void showLaunchEntry(boolean visible);
        void showAboutWarInfo(AboutWarInfoBean aboutWarInfoBean,String launchDivisionId);
        void hideProgress();
        void showError(String msg);
        /**
         * Receives failures of the schedule load, while showError serves the launch-division
         * request.
         */
        void showMoreError(String msg);
    }
}
