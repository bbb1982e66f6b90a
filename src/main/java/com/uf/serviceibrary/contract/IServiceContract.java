/*
 * Pairs a presenter that loads data with a view that toggles two entries and shows messages.
 */
package com.uf.serviceibrary.contract;

public interface IServiceContract {
    interface Presenter{
        void loadData();
    }

    interface View{

        void setAppointMemberVisibily(boolean show);
        void setMatchManagerVisibily(boolean show);
        void showMessage(String message);
    }
}
