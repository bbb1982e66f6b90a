/*
 * Declares the view and presenter for a paged list of matches within a division. The presenter
 * loads pages, accepts a schedule ad and checks about-war status. The view shows content, error or
 * empty states, or opens the about-war screen with the bean and division id.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;

import java.util.List;

public interface IMatchFightContract {
    interface View {
        //加载框隐藏
        void loadingDismiss();
        void showContent(List<MatchFightBean> mList);
        void showError();
        void showEmpty();
        //展示toast
        void showMessage(String msg);
        //页面跳转
        void toAboutWar(AboutWarInfoBean bean, String divisionId);
    }

    interface Presenter {
        void loadData(String divisionId, Integer page);
        void setAdData(MatchScheduleAdBean adBean);
        void checkIsAboutWar(String divisionId);
    }
}
