/*
 * The presenter/view contract for the login screen. The presenter validates input, toggles the
 * login button through loginButtonIsClick and runs the phone or WeChat login. The view reports the
 * outcome.
 */
package com.uf.loginlibrary.contract;

public interface ILoginContract {
    interface Presenter{
        boolean checkMobile(String phone);

        boolean checkPassWord(String password);

        void watchLoginInput(String phone, String pwd);

        void login(String phone, String pwd);

        void weChatLogin(String weChatId, String weChatNickname, String weChatPic);

    }

    interface View{
        void loginSuccess();

        void loadingDismiss();

        void showMessage(String message);

        void loginButtonIsClick(boolean flag);

        void toSelectedCity();

        void weChatLogin(Integer code,String weChatId,String weChatNickname,String weChatPic);
    }
}
