package com.uf.videolibrary.contract;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

/**
 * MVP contract for the video screen's "my teams" menu.
 */
public interface IVideoContract {

    interface Presenter{
        void loadMyTeam();

        /**
         * Returns the teams cached by the last successful loadMyTeam; empty until one has arrived.
         */
        List<MyTeamBean> getMyTeams();
    }

    interface View {
        void setMyTeamMenuPopup();

        void showMessage(String msg);
    }
}
