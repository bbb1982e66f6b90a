/*
 * Declares WeChat binding for the account: the presenter reads its starting state from a Bundle,
 * binds with union info or unbinds, and reports the masked phone, bind state and results to the
 * view.
 */
package com.uf.mine.contract;

import android.os.Bundle;

public interface UnionBindContract {
    interface UnionBindView {
        void showMaskedPhone(String maskedPhone);
        void setBindState(boolean isBind);
        void showError(String msg);
        void showBindError(String msg);
        void onUnbindSuccess();
        void onBindSuccess(String name, String image);
    }
    interface UnionBindPresenter {
        void initData(Bundle bundle);
        void setBindStatus(int isBindWeChat);
        void saveUnionInfo(String openid, String name, String image);
        boolean isBindWeChat();
        Bundle getUnionBundle();
        void unbindWeChat();
    }
}
