/*
 * Fetches the city list, sorts it for the picker, and stores the user's choice in shared
 * preferences. The constructor reads the saved city name once, shows it at once, and keeps it in a
 * field that hasCity checks. saveCity writes new values to preferences without touching that
 * field, so hasCity keeps the answer from construction time.
 */
package com.uf.publiclibrary.presenter;

import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.model.PinyinSortItem;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.CityListBean;
import com.uf.publiclibrary.contract.CitySelectContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelectPresenter implements CitySelectContract.Presenter {
    private CitySelectContract.View2 view;
    private PreferenceHelper prefs;
    private String city;

    public CitySelectPresenter(CitySelectContract.View2 view) {
        this.view = view;
        // saveCity writes to the same preference file. It stores the name under city and the id
        // under cityId.
        prefs = new PreferenceHelper(AppGlobals.appContext, "spName");

        city = prefs.getString("city", "");
        view.showCity(city);
    }

    @Override
    public void loadCities() {
        HttpManager.getInstance().getLoggedService().loadCityList(HttpParams.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<CityListBean>>>() {

                    @Override
                    protected void onApiError(ApiException exception) {
                        // On failure the view's hasCity runs before the error message is shown.
                        view.hasCity();
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<CityListBean>> responseModel) {
                        // A null or empty list sends the view to its loadCities instead of
                        // showCities.
                        if (responseModel.getData() == null || responseModel.getData().size() == 0) {
                            view.loadCities();
                        } else {
                            List<CityListBean> cities = responseModel.getData();
                            int count = cities.size();
                            List<PinyinSortItem> sortItems = new ArrayList<>();
                            // Each CityListBean becomes a PinyinSortItem built from its cid and
                            // cname. The list is then sorted by PinyinSortItem's own ordering, so
                            // the view gets the cities already in order.
                            for (int i = 0; i < count; i++) {
                                CityListBean bean = cities.get(i);
                                sortItems.add(new PinyinSortItem(bean.getCid(), bean.getCname()));
                            }
                            Collections.sort(sortItems);
                            view.showCities(sortItems);
                        }
                    }
                });
    }

    @Override
    public boolean hasCity() {
        // Nothing saved yields the default empty string, so this returns false.
        return !StringUtils.isEmpty(city);
    }

    @Override
    public void saveCity(String cityId, String cityName) {
        prefs.putString("cityId", cityId);
        prefs.putString("city", cityName);
    }
}
