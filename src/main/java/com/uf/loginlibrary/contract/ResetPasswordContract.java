/*
 * Declares the reset-password screen's contract. The presenter is set up from a Bundle and holds
 * the phone, password and code. The view shows the phone, messages and a countdown, and toggles
 * its submit and send buttons.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

public interface ResetPasswordContract {

    interface ResetPasswordView {
        void hideLoading();

        void showMessage(String msg);

        void setButtonEnabled(boolean enabled);

        void setCountdown(int seconds);
        
        void showPhone(String phone);

        void setSendButtonEnabled(boolean enabled);
    }

    interface ResetPasswordPresenter {

        void init(Bundle bundle);

        String getPhone();

        boolean isPhoneValid(String phone);

        String getPassword();

        void setPassword(String password);

        String getCode();

        void setCode(String code);
    }
}
