/*
 * Reads an AboutWarInfoBean and a division id from the fragment's arguments, then fills the view
 * with the first team and the captain's name and phone. readArguments must run before loadTeams.
 * loadTeams also caches the team list that getTeamList returns.
 */
package com.uf.publiclibrary.presenter;

import android.os.Bundle;

import com.socks.library.KLog;

import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.publiclibrary.contract.AboutWarContract;
import com.uf.publiclibrary.fragment.aboutwar.AboutWarFragment;

import java.util.ArrayList;

public class AboutWarPresenterImpl implements AboutWarContract.Presenter {

    private AboutWarContract.View2 view;
    private AboutWarFragment fragment;

    private AboutWarInfoBean warInfo;
    private String divisionId;

    ArrayList<AboutWarTeamInfoBean> teamList;

    public AboutWarPresenterImpl(AboutWarContract.View2 view, AboutWarFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void readArguments(Bundle arguments) {
        // The bundle keys are aboutWar for the serialized info bean and divisionId for the string.
        warInfo = (AboutWarInfoBean) arguments.getSerializable("aboutWar");
        divisionId = arguments.getString("divisionId");
        KLog.e("mDivisionId", divisionId);
    }

    @Override
    public void loadTeams() {
        // The reset runs before the null check, so when no info was passed the view is left
        // cleared.
        view.resetInfo();
        if (warInfo == null) {
            return;
        }
        teamList = (ArrayList) warInfo.getTeamList();
        // Only index 0 is shown. The captain is shown even when the list is null or empty.
        if (teamList != null && teamList.size() != 0) {
            String teamName = teamList.get(0).getTeamName();
            String colorName = teamList.get(0).getTeamColorName();
            String teamLogo = teamList.get(0).getTeamPic();
            String colorId = teamList.get(0).getTeamColorId();
            view.showTeam(teamList.get(0).getTeamId(), teamName, colorName, colorId, teamLogo);
        }
        view.showCaptain(warInfo.getNickname(), warInfo.getPhone());
    }

    @Override
    public ArrayList<AboutWarTeamInfoBean> getTeamList() {
        // This is null until loadTeams has run with non-null info.
        return teamList;
    }

    @Override
    public String getDivisionId() {
        return divisionId;
    }
}
