package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;

import java.util.List;

/**
 * Contract for a match's fight list. loadFights takes a boxed Integer page, so it can be null.
 */
public interface MatchFightContract {
    interface Presenter {
        void loadAboutWarInfo(String divisionId);
        void loadFights(String divisionId, Integer page);
        void setScheduleAd(MatchScheduleAdBean adBean);
    }

    interface View2 {
        void showAboutWar(AboutWarInfoBean aboutWarInfoBean, String divisionId);
        void showFights(List<MatchFightBean> fights);
        void showRetry();
        void hideLoading();
        void showError(String error);
    }
}
