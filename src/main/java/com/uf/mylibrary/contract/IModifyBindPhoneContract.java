/*
 * Declares the steps for rebinding a phone: the presenter checks the old and new numbers, sends a
 * code and binds with it, while the view shows messages and moves between steps.
 */
package com.uf.mylibrary.contract;

public interface IModifyBindPhoneContract {
    interface View {

        void bindSuccessful(String maskedPhone);

        void sendCode();

        void showToastMessage(String msg);

        // 去输入新手机
        void toInputNewPhone();

        // 去输入验证码
        void toSendCode();
    }

    interface Presenter {
        void bind(String code);

        void checkNewPhone(String phone);//检查新账号的真实性

        void checkOldPhone(String phone);//检查旧手机号的真实性

        void sendCode();
    }
}
