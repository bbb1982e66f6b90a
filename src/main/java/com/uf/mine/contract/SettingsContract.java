package com.uf.mine.contract;

/**
 * Contract for the settings screen and its presenter.
 */
public interface SettingsContract {
    interface SettingsView {
        void showToast(String msg);
        void showError(String msg);
        void showLoading();
        void hideLoading();
        void onSuccess();
    }

    interface SettingsPresenter {
        void logout();
        void changeNickname(String nickname);
        void changePhone(String phone);
        void changeAvatar(String avatarUrl);
    }
}
