/*
 * Declares the view and presenter for finding and joining teams. The result, empty and retry
 * callbacks carry the requested page number back to the view, and a successful join returns the
 * joined team's bean.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

public interface IJoinTeamContract {
    interface View {
        void setResult(int page, List<MyTeamBean> teamList);

        void showMessage(String msg);

        void joinTeamSuccess(MyTeamBean bean);

        void showEmpty(int page);

        void showRetry(int page);
    }

    interface Presenter {
        void loadData(String keyword, int page, boolean isSearch);

        void joinTeam(String teamId, String invitationCode);
    }
}
