/*
 * Pairs the more-schedule view with its presenter: loadData fills the rank, schedule list, share
 * and about-war state, and checkIsAboutWar fetches the about-war info for the division found by
 * loadData.
 */
package com.uf.library.contract;

import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.ScheduleBean;

import java.util.List;

public interface IMoreScheduleContract {
    interface View {
        void showLoading();

        void dismissLoading();

        void showEmptyView();

        void showMessage(String message);

        void showRetry(String message);

        void setRankMessage(String msg);

        void setDataSource(List<ScheduleBean> dataSource);

        void isCanShare(boolean isCan);

        void setIsAboutWar(boolean isAboutWar);

        /**
         * divisionId is the one the presenter kept from loadData.
         */
        void toAboutWar(AboutWarInfoBean bean, String divisionId);
    }

    interface Presenter {
        void loadData(String matchId, String teamId);

        void checkIsAboutWar();

        String getDivision();
    }
}
