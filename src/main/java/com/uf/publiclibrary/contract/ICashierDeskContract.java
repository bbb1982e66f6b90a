/*
 * Groups the cashier desk's view, presenter and empty model interfaces. The presenter starts
 * WeChat, Alipay or wallet payments and queries the balance or pay-password status. It reports
 * back through the view's balance, success, wallet-UI, forgotten-password and message callbacks.
 */
package com.uf.publiclibrary.contract;

public class ICashierDeskContract {
    public interface View
    {
        void setBalance(String balance);
        void paySuccess();
        void setWalletPayUi(int status);
        void forgotPayPWD();

        void showMessage(String s);
    }

    public interface Presenter
    {
        void payWechat(String tradeId);

        void payALi(String tradeId,String subject,String amount);

        // 查询支付密码状态并交给界面处理
        void checkPayCode();

        void getBalance();

        /***
         * @param payCode 支付密码
         * @param tradeId 交易ID
         * @param tradeType 交易类型
         */
        void walletPay(String payCode,String tradeId,String tradeType);
    }
    public interface Model
    {

    }
}
