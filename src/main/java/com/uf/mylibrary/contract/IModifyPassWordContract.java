/*
 * Pairs a view for messages, the code step and success with a presenter that checks a phone and
 * sets the new password.
 */
package com.uf.mylibrary.contract;

/**
 * description:修改密码
 */

public interface IModifyPassWordContract {

    interface View {

        void modifySuccess();

        void showMessage(String msg);

        void toInputCode();
    }

    interface Presenter {

        void checkOldPhone(String phone);//检查旧手机号的真实性

        void modifyPwd(String pwd);//重置密码
    }


}
