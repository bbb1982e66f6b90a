/*
 * Declares the cashier payment presenter and view. PayPresenter calls back into the view's
 * getPayState after a successful payment, and the view's getPayCode when password verification
 * returns 3.
 */
package com.uf.publiclibrary.contract;

public class PayContract {
    public interface Presenter {
        void payWithWechat(String orderId);
        void payWithOrder(String orderId, String trade, String money);
        void getPayState();
        void getPayCode();
        void verifyPayPassword(String orderId, String tradeId, String pwd);
    }

    public interface View2 {
        void payWithWechat(String orderId);
        void showError(String error);
        void showPayState(int state);
        void getPayState();
        void getPayCode();
    }
}
