/*
 * Declares the phone-change flow: sending a verify code, checking the old and new numbers, and
 * changing the phone by code, with a view callback for each step.
 */
package com.uf.mine.contract;

public interface SettingsContract {
    interface SettingsView {
        void showToast(String msg);
        void onPhoneChanged(String maskedPhone);
        void toInputNewPhone();
        void toInputCode();
        void onCodeSent();
    }

    interface SettingsPresenter {
        void sendVerifyCode();
        void checkOldPhone(String phone);
        void checkNewPhone(String phone);
        void verifyAndChangePhone(String verifyCode);
    }
}
