/*
 * Declares the verification-code screen's contract. The presenter is set up from a Bundle, tracks
 * whether a code can be submitted, and sends and checks codes. The view then navigates to
 * register, WeChat binding, city setup or main.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

public interface VerifyCodeContract {

    interface VerifyCodeView {
        void hideLoading();

        void showMessage(String msg);

        void navigateToRegister(Bundle bundle);

        void setButtonEnabled(boolean submitEnabled);

        void showPhone(String phone);

        void navigateToMain();

        void navigateToSetCity();

        void setSceneType(int sceneType);

        void navigateToWechatBind(Bundle bundle);
    }

    interface VerifyCodePresenter {

        void init(Bundle bundle);

        void updateSubmitState(String code);

        boolean canSendCode();

        void sendCode();

        void submitCode(String code);
    }
}
