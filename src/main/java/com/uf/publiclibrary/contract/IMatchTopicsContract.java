/*
 * Declares the presenter and view for a match topic page. Basic data is keyed by match group and
 * team, and dynamic data by division and team. There are two ad requests: the schedule ad by
 * division and the photo ad by match group. Each result feeds its own view setter, and retry and
 * empty states cover failures.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;

public interface IMatchTopicsContract {
    interface Presenter {
        //请求基本数据
        void loadBasicData(String matchGroupId, String teamId);
        //动态数据
        void loadDynamicData(String divisionId, String teamId);
        //比赛专题日程广告
        void matchScheduleAd(String divisionId);
        //赛事专题赛事相册广告
        void matchPhotosAd(String matchGroupId);
    }

    interface View {
        //专题相关信息
        void setBasicData(MatchDetailDataBean bean);
        //专题赛程动态数据
        void setDynamicData(MatchDetailDynamicDataBean datas);
        /**
         * 广告
         */
        //赛事日程广告
        void setScheduleAd(MatchScheduleAdBean adBean);
        //赛事相册广告
        void setPhotosAd(RecommendAdBean adBean);
        //展示toast
        void showMessage(String msg);
        void showRetry();
        void showEmpty();}
}
