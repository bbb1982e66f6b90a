/*
 * Declares the register screen's view and presenter pair. The presenter validates input, checks
 * whether a phone is registered and logs in. The view toggles its button, shows hints or errors,
 * and navigates.
 */
package com.uf.loginlibrary.contract;

public interface RegisterContract {

    interface RegisterView {

        void hideLoading();

        void showError(String msg);

        void setButtonEnabled(boolean enabled);

        void showRegisterHint(Integer code, String phone, String pwd, String verifyCode);
        
        void navigateToMain();

        void navigateToSetCity();
    }


    interface RegisterPresenter {

        void validateInput(String phone, String pwd);

        void checkPhoneRegistered(String phone, String pwd, String code);
        
        boolean isPhoneValid(String phone);

        boolean isPasswordValid(String password);

        void login(String phone, String pwd);
    }
}
