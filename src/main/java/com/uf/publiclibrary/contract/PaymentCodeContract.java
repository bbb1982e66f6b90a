/*
 * Declares pay-password verify, change and reset. PaymentCodePresenter passes 1 to
 * onVerifySuccess, and on a result of 2 it calls onPasswordWrong before showError.
 */
package com.uf.publiclibrary.contract;

public class PaymentCodeContract {
    public interface Presenter {
        void verifyPassword(String oldPwd);
        void updatePaymentCode(String newPwd, String confirmPwd);
        void resetPaymentCode(String newPwd, String confirmPwd);
    }

    public interface View2 {
        void showError(String message);
        void onVerifySuccess(int state);
        void onUpdateSuccess();
        void onResetSuccess();

        void onPasswordWrong();
    }
}
