/*
 * Groups the view, presenter and empty model interfaces for the payment password. The presenter
 * checks a code, changes an old code to a new one, or sets a code with a confirmation. The view
 * receives the matching success callback, clears input or shows a message.
 */
package com.uf.publiclibrary.contract;

public class IUpdatePaymentCodeContract {
    public interface View
    {
        void checkPayCodeSuccess(int status);
        void updatePayCodeSuccess();
        void clearInput();
        void setPayCodeSuccess();
        void showMessage(String s);
    }

    public interface Presenter
    {
        void checkPayCode(String code);
        void updatePayCode(String newCode,String oldCode);
        void setPayCode(String newCode,String confirmCode);
    }
    public interface Model
    {

    }
}
