/*
 * Links a presenter that only needs a load trigger with a view that takes two visibility flags and
 * an error message.
 */
package com.uf.service.contract;

public interface ServiceContract {

    interface Presenter {
        void loadData();
    }

    interface View2 {
        void setMatchManageVisible(boolean visible);

        void setStatisticsVisible(boolean visible);

        void showError(String errorInfo);
    }
}
