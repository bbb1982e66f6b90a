/*
 * Declares profile editing: the presenter is seeded from a Bundle, validates nickname, height and
 * weight, and saves the profile, taking an uploadType, a File and a headImage string for the
 * avatar.
 */
package com.uf.mine.contract;

import android.os.Bundle;

import com.uf.beanlibrary.my.UserProfileBean;

import java.io.File;

public interface UserInfoEditContract {
    interface UserInfoEditPresenter {
        void initData(Bundle bundle);
        boolean validateInput(String nickname, String height, int weight);
        void saveUserInfo(int uploadType, File file, String headImage, String nickname, Integer sex, String provinceId, String cityId, String districtId, String birthMonth, String height, int weight);
    }
    interface UserInfoEditView {
        void showError(String msg);
        void onSaveSuccess();
        void showUserInfo(UserProfileBean info);
        void showToast(String msg);
    }
}
