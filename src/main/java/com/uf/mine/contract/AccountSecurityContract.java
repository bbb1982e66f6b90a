/*
 * Declares the view and presenter for an old-phone check and a password change, with toast,
 * next-step and success callbacks.
 */
package com.uf.mine.contract;

public interface AccountSecurityContract {
    interface AccountSecurityView {
        void showToast(String msg);
        void toInputNewPassword();
        void onSuccess();
    }

    interface AccountSecurityPresenter {
        void checkOldPhone(String phone);
        void changePassword(String password);
    }
}
