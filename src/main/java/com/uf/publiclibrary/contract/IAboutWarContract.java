/*
 * Declares the view and presenter roles for the about-war screen. The presenter takes its input
 * from a Bundle and loads basic data, which the view shows as team and initiator details. The
 * presenter also exposes the team list and the division id.
 */
package com.uf.publiclibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.match.AboutWarTeamInfoBean;

import java.util.ArrayList;

public interface IAboutWarContract {
    interface View {
        //展示关于约战的基本信息
        void setTeamInfo(String teamId, String teamName, String teamColor, String teamColorId, String logoUrl);
        //展示发起人的基本信息  nickname 和phone
        void setSendUserInfo(String name, String phone);
        //展示toast
        void showMessage(String msg);
        //加载框隐藏
        void loadingDismiss();
    }

    interface Presenter {
        //加载约战的基本数据
        void loadAboutWarBasicData();
        //获取数据
        ArrayList<AboutWarTeamInfoBean> getTeamsList();
        //获取divisionId
        String getDivision();
        //初始化数据
        void initData(Bundle bundle);
    }
}
