/*
 * The presenter/view contract for phone-number entry. The presenter reads its Bundle, validates
 * the number, sends the code and exposes any WeChat details. The view toggles the next button and
 * protocol display.
 */
package com.uf.loginlibrary.contract;

import android.os.Bundle;

public interface IPhoneNumberContract {
    interface IPhoneNumberPresenter{
        void initData(Bundle bundle);

        void sendMobileCode(String mobile);

        String getWeChatId();

        String getWeChatNickName();

        String getWeChatPic();

        boolean checkMobile(String mobile);

        void watchInput(String input);
    }

    interface IPhoneNumberView{
        void setTitle(String title);

        void sendCodeSuccess(int tag);

        void showToast(String message);

        void showRegisterProtrol(boolean show);

        void loadingDismiss();

        void nextBtnClick(boolean clickable);
    }
}
