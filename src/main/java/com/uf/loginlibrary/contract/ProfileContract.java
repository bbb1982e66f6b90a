/*
 * Pairs the profile screen's view callbacks with its presenter: init reads a Bundle, submitProfile
 * receives the form fields, and the view reports errors, shows WeChat info and chooses the next
 * screen.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

import java.io.File;

public interface ProfileContract {

    interface ProfileView {
        void hideLoading();

        void showError(String msg);

        void showWechatInfo(String wechatNickname,String wechatPic);
        
        void navigateToMain();

        void navigateToSetCity();
    }

    interface ProfilePresenter {
        void init(Bundle bundle);
        
        void submitProfile(File file,String headUrl, String nickName, Integer gender, String birthday, String location, String isCityElite, String trainingPlace);
    }
}
