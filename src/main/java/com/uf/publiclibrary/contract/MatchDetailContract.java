/*
 * Declares the presenter and view for a match detail screen. The presenter loads the detail and
 * dynamic data and subscribes or unsubscribes a match. The view receives the detail, the dynamic
 * data, errors and two kinds of ad. Only unsubscribeMatch and loadDynamic take a user id;
 * subscribeMatch takes just the match id.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;

public interface MatchDetailContract {
    interface Presenter {
        void loadDetail(String matchId);
        void loadDynamic(String userId, String matchId);
        void subscribeMatch(String matchId);
        void unsubscribeMatch(String userId, String matchId);
    }

    interface View2 {
        void showDetail(MatchDetailDataBean matchDetail);
        void showDynamic(MatchDetailDynamicDataBean matchDetailDynamic);
        void showError(String message);
        void hideLoading();

        void showScheduleAd(MatchScheduleAdBean matchScheduleAdBean);

        void showRecommendAd(RecommendAdBean adBean);
    }
}
