/*
 * Declares the city picker's presenter and view. CitySelectPresenter calls the view's loadCities
 * when the list comes back empty and its hasCity when the request fails, then shows the error.
 */
package com.uf.publiclibrary.contract;

import com.uf.basiclibrary.model.PinyinSortItem;

import java.util.List;

public interface CitySelectContract {
    interface Presenter {
        void loadCities();
        void saveCity(String cityId, String cityName);
        boolean hasCity();
    }

    interface View2 {
        void showCities(List<PinyinSortItem> cities);
        void showError(String error);
        void loadCities();
        void hasCity();
        void showCity(String city);
    }
}
