package com.uf.loginlibrary.contract;

import android.os.Bundle;

import java.io.File;

/**
 * Contract for the screen where a new user finishes their profile and registers.
 */
public interface IImprovingInformationContract {
    interface Presenter{
        /**
         * Registration takes the profile fields together with the phone, password and verification
         * code gathered on earlier screens.
         */
        void register(File file, String nickName, String gender, Integer headId, String cityId, String pwd, String phone, String verifyCode);

        void initData(Bundle bundle);
    }

    interface View{
        void registerSuccess();

        void loadingDismiss();

        void showMessage(String message);

        void toCitySelected();

        void setWeChatData(String weChatNickname, String weChatPic);
    }
}
