/*
 * Declares the presenter and view for the AboutWar screen. AboutWarPresenterImpl reads the
 * fragment's arguments, then pushes one team and the captain to the view, and exposes the cached
 * team list and division id.
 */
package com.uf.publiclibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.match.AboutWarTeamInfoBean;

import java.util.ArrayList;

public interface AboutWarContract {
    interface Presenter {
        void readArguments(Bundle bundle);
        void loadTeams();
        ArrayList<AboutWarTeamInfoBean> getTeamList();
        String getDivisionId();
    }

    interface View2 {
        void showTeam(String teamId, String teamName, String colorName, String colorId, String teamPic);
        void resetInfo();
        void showCaptain(String captain, String phone);
    }
}
