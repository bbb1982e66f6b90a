/*
 * Declares the WeChat binding screen's contract. The presenter checks a phone and binds with a
 * password, while the view toggles its button and navigates to main with a Bundle.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

public interface WechatBindContract {
    public interface WechatBindView {
        void hideLoading();

        void showMessage(String msg);

        void setButtonEnabled(boolean emptyPhone);

        void navigateToMain(Bundle bundle);
    }

    public interface WechatBindPresenter {
        void init(Bundle bundle);

        void checkPhone(String phone);

        void bindWechat(String pwd);
    }
}
