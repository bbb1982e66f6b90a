package com.uf.loginlibrary.contract;

import android.os.Bundle;

import java.io.File;

/**
 * Contract for the screen where a new user finishes their profile and registers.
 */
public interface IImprovingInformationContract {
    interface Presenter{
        /**
         * Registration takes the avatar and profile fields; the phone, password and verification
         * code gathered on earlier screens come through initData.
         */
        void register(File file, String photo, String nickname, Integer sex, String birthMonth, String pid, String cid, String did);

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
