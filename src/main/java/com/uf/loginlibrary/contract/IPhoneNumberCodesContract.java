/*
 * The presenter/view contract for the verification-code step. The presenter reads its Bundle,
 * sends and checks the code, and watches input. The view shows the countdown count and moves to
 * the next screen with a Bundle.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

public interface IPhoneNumberCodesContract {
    interface Presenter{
        void initData(Bundle bundle);

        boolean isSendCode();

        void watchInput(String input);

        void sendCode();

        void checkCode(String code);

    }

    interface View{
        void setMobileText(String mobile);

        void setBlanceCount(int blanceCount);

        void codeTipsMessage(int blanceCount);

        void toCompleteInfo(Bundle bundle);

        void showToastMessage(String message);

        void loadingDismiss();

        void toSelectedCity();

        void toSetPassWord(Bundle bundle);

        void setNextButtonClick(boolean flag);

        void toMain();
    }
}
