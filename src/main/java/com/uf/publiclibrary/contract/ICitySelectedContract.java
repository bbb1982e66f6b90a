/*
 * Declares the city picker's view and presenter. The presenter loads cities and stores a choice,
 * and the view shows the sorted list, retry, empty, a message or the current selection.
 */
package com.uf.publiclibrary.contract;

import com.uf.basiclibrary.datastruts.CityOrderBean;

import java.util.List;

public interface ICitySelectedContract {
    interface View
    {
        void setCityList(List<CityOrderBean> cityList);
        void showRetry();
        void showEmpty();
        void showMessage(String s);
        void showSelectedView(String name);
    }

    interface Presenter
    {
        void loadData();
        boolean isSelect();
        void setSelected(String id,String name);
    }
}
