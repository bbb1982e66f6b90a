/*
 * Declares the profile screen: the presenter loads and updates the profile and service contact
 * info, exposes the loaded profile, and builds profile and bind Bundles for other screens.
 */
package com.uf.mine.contract;

import android.os.Bundle;

import com.uf.beanlibrary.my.UserProfileBean;

public interface UserProfileContract {
    interface UserProfileView {
        void showProfile(UserProfileBean profile);
        void showError(String msg);
        void showServiceInfo(String phone, String time);
    }

    interface UserProfilePresenter {
        void loadProfile();
        void updateProfile(int bindWeChat, String nickname, String avatarUrl);
        void updateNickname(String nickname);
        void loadServiceInfo();
        UserProfileBean getProfile();
        Bundle buildProfileBundle();
        Bundle buildBindBundle();
    }
}
