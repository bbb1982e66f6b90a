package com.uf.mine.contract;

/**
 * Contract for changing the password through a verification code.
 */
public interface AccountSecurityContract {
    interface AccountSecurityView {
        void showToast(String msg);
        void showLoading();
        void onSuccess();
    }

    interface AccountSecurityPresenter {
        void sendVerifyCode(String phone);
        void changePassword(String password);
    }
}
