package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;

import java.util.List;

/**
 * Contract for a match's fight list. loadFights takes a boxed Integer division id, so it can be
 * null.
 */
public interface MatchFightContract {
    interface Presenter {
        void loadFightList(String matchId);
        void loadFights(String matchId, Integer divisionId);
        void submitScheduleAd(MatchScheduleAdBean adBean);
    }

    interface View2 {
        void showAboutWar(AboutWarInfoBean aboutWarInfoBean, String date);
        void showFights(List<MatchFightBean> fights);
        void showLoading();
        void hideLoading();
        void showError(String error);
    }
}
