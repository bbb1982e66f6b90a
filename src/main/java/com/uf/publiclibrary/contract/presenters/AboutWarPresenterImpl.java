/*
 * Feeds the about-war screen from data passed in a Bundle rather than from a network call.
 * initData must run first, because it stores the AboutWarInfoBean and the division id that
 * loadAboutWarBasicData and getDivision read. loadAboutWarBasicData then shows the first team's
 * details and the initiator's name and phone. It also caches the team list that getTeamsList
 * returns.
 */
package com.uf.publiclibrary.contract.presenters;

import android.os.Bundle;

import com.socks.library.KLog;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.publiclibrary.contract.IAboutWarContract;
import com.uf.publiclibrary.fragment.aboutwar.AboutWarFragment;

import java.util.ArrayList;

public class AboutWarPresenterImpl implements IAboutWarContract.Presenter {

    private IAboutWarContract.View mView;
    ArrayList<AboutWarTeamInfoBean> mTeams ;
    private AboutWarInfoBean mAboutInfo;
    private String mDisvisionId;
    private AboutWarFragment mFragment;

    public AboutWarPresenterImpl(IAboutWarContract.View view, AboutWarFragment fragment) {
        this.mView = view;
        this.mFragment=fragment;
    }

    /**
     * Reads the serialized bean under "aboutWar" and the string under "divisionId", then logs the
     * division id. A null bundle throws at the first call.
     */
    @Override
    public void initData(Bundle bundle) {
        mAboutInfo = (AboutWarInfoBean) bundle.getSerializable("aboutWar");
        mDisvisionId = bundle.getString("divisionId");
        KLog.e("mDivisionId",mDisvisionId);
    }

    @Override
    public void loadAboutWarBasicData() {
        // The loading indicator is dismissed first, even when there is no about-war bean and
        // nothing else is shown.
        mView.loadingDismiss();
        if(mAboutInfo!=null){
            // mTeams is assigned only here, so getTeamsList returns null until this line runs with
            // a non-null bean.
            mTeams = (ArrayList<AboutWarTeamInfoBean>) mAboutInfo.getTeamList();
            // Only the first team's id, name, color name, color id and picture reach the view. An
            // empty or null list skips the team info but still shows the initiator.
            if(mTeams!=null&&mTeams.size()!=0) {
                String teamName = mTeams.get(0).getTeamName();
                String teamColor = mTeams.get(0).getTeamColorName();
                String teamLogo = mTeams.get(0).getTeamPic();
                String teamColorId = mTeams.get(0).getTeamColorId();
                mView.setTeamInfo(mTeams.get(0).getTeamId(),teamName,teamColor,teamColorId, teamLogo);
            }
            mView.setSendUserInfo(mAboutInfo.getNickname(),mAboutInfo.getPhone());
        }

    }

    @Override
    public ArrayList<AboutWarTeamInfoBean> getTeamsList() {
        return mTeams;
    }

    @Override
    public String getDivision() {
        return mDisvisionId;
    }

}
