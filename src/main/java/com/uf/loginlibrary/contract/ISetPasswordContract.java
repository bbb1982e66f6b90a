package com.uf.loginlibrary.contract;

import android.os.Bundle;

/**
 * Contract for the screen where the user sets a password.
 */
public interface ISetPasswordContract {
    interface Presenter{
        /**
         * Despite the name codes, this is the password input; watchInput is called as it changes
         * to toggle the next button.
         */
        void checkInput(String codes);

        void watchInput(String codes);

        void initData(Bundle arguments);
    }

    interface View{
        void toLogin();

        void toCompleteInfo(Bundle bundle);

        void showToastMessage(String message);

        void setNextButtonClick(boolean inputEmpty);
    }
}
