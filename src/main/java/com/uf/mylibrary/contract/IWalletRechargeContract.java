package com.uf.mylibrary.contract;

import com.uf.beanlibrary.my.RechargeBean;

public class IWalletRechargeContract {

    public interface Model {

    }

    public interface View {
        void onError(String msg);

        void toCashier(RechargeBean bean);
    }

    /**
     * recharge takes the amount of money, and the view then receives a RechargeBean through
     * toCashier.
     */
    public interface Presenter {

        void recharge(String money);
    }
}
