package com.uf.mine.contract;

import android.os.Bundle;

import com.uf.beanlibrary.my.UserProfileBean;

import java.io.File;

/**
 * Contracts for editing user info; validateInput gates saveUserInfo.
 */
public interface UserInfoEditContract {
    interface UserInfoEditPresenter {
        void initData(Bundle bundle);
        boolean validateInput(String nickName, String name, int gender);
        void saveUserInfo(int id, File imageFile, String nickName, String name, Integer gender, String idCard, String mobile, String city, String email, String areaId, int i);
    }
    interface UserInfoEditView {
        void showError(String msg);
        void showLoading();
        void showUserInfo(UserProfileBean info);
        void showToast(String msg);
    }
}
