/*
 * Loads one month of paged orders of three kinds, event, enrollment and shop, and hands each list
 * to its own view method. On the io scheduler, a map step fills display fields on every bean from
 * its createDate string: year-month, group type, weekday and date. It also sets a status label
 * from StatusTextHelper. The list then moves to the main thread. Each request is bound to the
 * fragment's lifecycle until DESTROY. The three methods differ only in endpoint, bean type and
 * status helper.
 */
package com.uf.mine.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.ui.OrderListFragment;
import com.uf.basiclibrary.constant.StatusTextHelper;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.mine.contract.OrderListContract;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class OrderListPresenter implements OrderListContract.OrderListPresenter {
    private OrderListContract.OrderListView view;
    /**
     * Supplies bindUntilEvent, which ends each request once the fragment is destroyed.
     */
    private OrderListFragment lifecycleProvider;

    public OrderListPresenter(OrderListContract.OrderListView view, OrderListFragment lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void loadEventOrders(String queryMonth, int page) {
        // The caller's queryMonth and page go to the server unchanged.
        HttpManager.getInstance().getLoggedService().loadEventOrders(HttpParams.getToken(), queryMonth, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<List<EventOrderBean>>, List<EventOrderBean>>() {
                    @Override
                    public List<EventOrderBean> call(ApiModel<List<EventOrderBean>> listApiModel) {
                        // The server's beans are changed in place and added to a fresh list in the
                        // same order. An empty data list gives an empty list, not an error.
                        List<EventOrderBean> list = new ArrayList<>();
                        for (EventOrderBean bean : listApiModel.getData()) {
                            bean.setYearMonth(DateUtils.getYearMonth(bean.getCreateDate()));
                            bean.setGroupType(DateUtils.getGroupType(bean.getCreateDate()));
                            // getWeek needs createDate as a long. A non-numeric createDate makes
                            // parseLong throw inside map, which ends the stream with an error
                            // instead of a list.
                            bean.setWeek(DateUtils.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(DateUtils.getDate(bean.getCreateDate()));
                            // Event orders take their label from both eventType and status. The
                            // enrollment and shop lists use status alone.
                            bean.setStatusName(StatusTextHelper
                                    .getOrderStatusText(bean.getEventType(), bean.getStatus()));
                            list.add(bean);
                        }
                        return list;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<EventOrderBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // API errors go to showError rather than a toast.
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<EventOrderBean> eventOrderBeen) {
                        view.showEventOrders(eventOrderBeen);
                    }
                });
    }

    @Override
    public void loadEnrollOrders(String queryMonth, int page) {
        HttpManager.getInstance().getLoggedService().loadEnrollOrders(HttpParams.getToken(), queryMonth, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<List<EnrollOrderBean>>, List<EnrollOrderBean>>() {
                    @Override
                    public List<EnrollOrderBean> call(ApiModel<List<EnrollOrderBean>> listApiModel) {
                        List<EnrollOrderBean> list = new ArrayList<>();
                        for (EnrollOrderBean bean : listApiModel.getData()) {
                            bean.setYearMonth(DateUtils.getYearMonth(bean.getCreateDate()));
                            bean.setGroupType(DateUtils.getGroupType(bean.getCreateDate()));
                            bean.setWeek(DateUtils.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(DateUtils.getDate(bean.getCreateDate()));
                            // Enrollment orders take their label from the sign-up-fee helper.
                            bean.setStatusName(StatusTextHelper
                                    .getSignUpFeeStatusText(bean.getStatus()));
                            list.add(bean);
                        }
                        return list;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<EnrollOrderBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<EnrollOrderBean> eventOrderBeen) {
                        // Enrollment results go to their own view method, separate from event
                        // orders.
                        view.showEnrollOrders(eventOrderBeen);
                    }
                });
    }

    @Override
    public void loadShopOrders(String queryMonth, int page) {
        // Same pipeline as the event orders, against the shop endpoint.
        HttpManager.getInstance().getLoggedService().loadShopOrders(HttpParams.getToken(), queryMonth, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<List<ShopOrderBean>>, List<ShopOrderBean>>() {
                    @Override
                    public List<ShopOrderBean> call(ApiModel<List<ShopOrderBean>> listApiModel) {
                        List<ShopOrderBean> list = new ArrayList<>();
                        for (ShopOrderBean bean : listApiModel.getData()) {
                            bean.setYearMonth(DateUtils.getYearMonth(bean.getCreateDate()));
                            bean.setGroupType(DateUtils.getGroupType(bean.getCreateDate()));
                            bean.setWeek(DateUtils.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(DateUtils.getDate(bean.getCreateDate()));
                            // Shop orders take their label from the goods helper.
                            bean.setStatusName(StatusTextHelper
                                    .getGoodsStatusText(bean.getStatus()));
                            list.add(bean);
                        }
                        return list;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<ShopOrderBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ShopOrderBean> eventOrderBeen) {
                        view.showShopOrders(eventOrderBeen);
                    }
                });
    }
}
