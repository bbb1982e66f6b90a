/*
 * Loads the city list from the server and keeps the chosen city in local storage through SPUtil,
 * under the keys "cityId" and "city". The constructor reads the stored city name once and shows
 * it. loadData maps the server response into CityOrderBean items, sorts them and hands them to the
 * view. isSelect reports whether a name was stored when the presenter was created, and setSelected
 * writes new values without changing that cached name.
 */
package com.uf.publiclibrary.contract.presenters;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.datastruts.CityOrderBean;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.CityListBean;
import com.uf.publiclibrary.contract.ICitySelectedContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CitySelectedPresenterImpl implements ICitySelectedContract.Presenter {
    private ICitySelectedContract.View mView;
    private SPUtil spUtil;
    private String mCName;

    public CitySelectedPresenterImpl(ICitySelectedContract.View mView) {
        this.mView = mView;
        // Opens the store named "spName" with the context held by InitContext. setSelected later
        // writes to the same store.
        spUtil = new SPUtil(InitContext.context,"spName");
        // Reads the saved city name, defaulting to an empty string. The constructor passes it to
        // showSelectedView at once, so the view must be ready to accept that call when the
        // presenter is built.
        mCName = spUtil.getString("city","");
        mView.showSelectedView(mCName);
    }

    @Override
    public void loadData() {
        // The request carries the UFToken token and runs on the io scheduler, while results are
        // delivered on the Android main thread, so the view callbacks below run there.
        RetrofitUtil.getInstance().getProxy().getCityList(UFToken.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<CityListBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showRetry();
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<CityListBean>> listApiModel) {
                        // Null or empty data goes to showEmpty. For example, a response with two
                        // cities yields two CityOrderBean items built from each city's id and
                        // name, while zero cities yields the empty state.
                        if(listApiModel.getData()!=null&&listApiModel.getData().size()!=0){
                            List<CityListBean> datas = listApiModel.getData();
                            int len = datas.size();
                            List<CityOrderBean> orderBean = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                CityListBean bean = datas.get(i);
                                orderBean.add(new CityOrderBean(bean.getCid(),bean.getCname()));
                            }
                            // Sorting uses CityOrderBean's natural ordering, so the view receives
                            // the list in that order rather than in the server's order.
                            Collections.sort(orderBean);
                            mView.setCityList(orderBean);
                        }else {
                            mView.showEmpty();
                        }
                    }
                });
    }

    @Override
    public boolean isSelect() {
        // True only when the name read at construction time was non-empty.
        return !StringUtils.isEmpty(mCName);
    }

    @Override
    public void setSelected(String cid, String cName) {
        // Stores the id under "cityId" and the name under "city", which is the key the constructor
        // reads back.
        spUtil.putString("cityId",cid);
        spUtil.putString("city",cName);
    }


}
