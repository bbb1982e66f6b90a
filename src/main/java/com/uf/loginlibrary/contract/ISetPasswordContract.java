package com.uf.loginlibrary.contract;

import android.os.Bundle;

/**
 * Contract for the screen where the user sets a password.
 */
public interface ISetPasswordContract {
    interface Presenter{
        /**
         * watchInput is called as the password input changes, to toggle the next button.
         */
        void checkInput(String password);

        void watchInput(String password);

        void initData(Bundle arguments);
    }

    interface View{
        void toLogin();

        void toCompleteInfo(Bundle bundle);

        void showToastMessage(String message);

        void setNextButtonClick(boolean inputEmpty);
    }
}
