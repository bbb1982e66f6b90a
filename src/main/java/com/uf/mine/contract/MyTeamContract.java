package com.uf.mine.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

/**
 * Contract for the team list, loaded whole or page by page.
 */
public interface MyTeamContract {
    interface MyTeamView {
        void showError(String msg);
        void showMessage(String msg);
        void showLoading();
        void hideLoading();
        void showTeam(List<MyTeamBean> data);
        void onLoadComplete();
    }
    interface MyTeamPresenter {
        void loadTeam();
        void loadTeamPage(int page);
    }
}
