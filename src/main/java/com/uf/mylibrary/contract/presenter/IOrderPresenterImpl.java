/*
 * Fetches three kinds of paged, month-filtered order lists and hands them to the view. Each public
 * method sends the token, month and page to a different endpoint. On an IO thread it then fills
 * display fields on every returned bean from its createDate timestamp and a status label, and
 * collects the beans into a new list. Results and error messages are delivered on the main thread,
 * and each request stops when the fragment is destroyed.
 */
package com.uf.mylibrary.contract.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.mylibrary.contract.IOrderContract;
import com.uf.mylibrary.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IOrderPresenterImpl implements IOrderContract.Presenter {
    private IOrderContract.View mView;
    private OrderFragment mFragment;
    /**
     * The view receives results and messages; the fragment is used only to tie each request to its
     * lifecycle.
     */
    public IOrderPresenterImpl(IOrderContract.View view, OrderFragment mFragment) {
        this.mView = view;
        this.mFragment = mFragment;
    }

    @Override
    public void eventOrder(String queryMonth, int page) {
        // queryMonth and page are passed to the server unchanged, and the token is read at call
        // time rather than stored in the presenter.
        RetrofitUtil.getInstance().getProxy()
                .eventOrderList(UFToken.getToken(), queryMonth, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<EventOrderBean>>, List<EventOrderBean>>() {
                    @Override
                    public List<EventOrderBean> call(ApiModel<List<EventOrderBean>> listApiModel) {
                        // The map step sits after subscribeOn(io) and before
                        // observeOn(mainThread), so this formatting runs on the IO thread. An
                        // empty data list yields an empty list, which still reaches orderList.
                        List<EventOrderBean> eventOrderList = new ArrayList<>();

                        for (EventOrderBean bean : listApiModel.getData()){
                            // Four display fields come from the same createDate string: two
                            // year-month forms, one of them stored as the grouping key, plus the
                            // weekday and the month-day. getWeek takes a long, so createDate must
                            // be a numeric timestamp string. Otherwise parseLong throws inside map
                            // and the stream ends with an error instead of delivering a list.
                            bean.setYearMonth(TimeStampUtil.getYearMonthTwo(bean.getCreateDate()));
                            bean.setGroupType(TimeStampUtil.getYearMonth(bean.getCreateDate()));
                            bean.setWeek(TimeStampUtil.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(TimeStampUtil.getMonthDate(bean.getCreateDate()));
                            // Event orders get their label from both eventType and status; the
                            // enroll and shop variants use status alone.
                            bean.setStatusName(BaseConstant.eventType(bean.getEventType(), bean.getStatus()));
                            eventOrderList.add(bean);
                        }
                        return eventOrderList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<List<EventOrderBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<EventOrderBean>>() {

                    @Override
                    protected void onRxError(ApiException e) {
                        // On failure orderList is not called; only the message is shown.
                        mView.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<EventOrderBean> orderBeanList) {
                        mView.orderList(orderBeanList);
                    }
                });
    }

    @Override
    public void enrollOrder(String queryMonth, int page) {
        // Same pipeline as eventOrder but against the enrollment endpoint, with results going to
        // enrollList.
        RetrofitUtil.getInstance().getProxy()
                .enrollOrderList(UFToken.getToken(), queryMonth, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<EnrollOrderBean>>, List<EnrollOrderBean>>() {
                    @Override
                    public List<EnrollOrderBean> call(ApiModel<List<EnrollOrderBean>> listApiModel) {

                        List<EnrollOrderBean> enrollList = new ArrayList<>();
                        for (EnrollOrderBean bean : listApiModel.getData()){
                            bean.setYearMonth(TimeStampUtil.getYearMonthTwo(bean.getCreateDate()));
                            bean.setGroupType(TimeStampUtil.getYearMonth(bean.getCreateDate()));
                            bean.setWeek(TimeStampUtil.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(TimeStampUtil.getMonthDate(bean.getCreateDate()));
                            bean.setStatusName(BaseConstant.enrollType(bean.getStatus()));
                            enrollList.add(bean);
                        }
                        return enrollList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<List<EnrollOrderBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<EnrollOrderBean>>() {
                               @Override
                               protected void onRxError(ApiException e) {
                                   // Enrollment failures also go to showMessage, the one error
                                   // channel shared by all three lists.
                                   mView.showMessage(e.getDisplayMessage());

                               }

                               @Override
                               public void onNext(List<EnrollOrderBean> enrollOrderBeanList) {
                                    mView.enrollList(enrollOrderBeanList);
                               }
                           }
                );
    }

    @Override
    public void shopOrder(String queryMonth, int page) {
        // Same pipeline again for shop orders; results go to shopList and labels come from
        // shopType(status).
        RetrofitUtil.getInstance().getProxy()
                .shopOrderList(UFToken.getToken(), queryMonth, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<ShopOrderBean>>, List<ShopOrderBean>>() {
                    @Override
                    public List<ShopOrderBean> call(ApiModel<List<ShopOrderBean>> listApiModel) {

                        List<ShopOrderBean> shopOrderList = new ArrayList<>();
                        for (ShopOrderBean bean : listApiModel.getData()){
                            bean.setYearMonth(TimeStampUtil.getYearMonthTwo(bean.getCreateDate()));
                            bean.setGroupType(TimeStampUtil.getYearMonth(bean.getCreateDate()));
                            bean.setWeek(TimeStampUtil.getWeek(Long.parseLong(bean.getCreateDate())));
                            bean.setDate(TimeStampUtil.getMonthDate(bean.getCreateDate()));
                            bean.setStatusName(BaseConstant.shopType(bean.getStatus()));
                            shopOrderList.add(bean);
                        }
                        return shopOrderList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<List<ShopOrderBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<ShopOrderBean>>() {

                    @Override
                    protected void onRxError(ApiException e) {
                        mView.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ShopOrderBean> shopOrderBeen) {
                        mView.shopList(shopOrderBeen);
                    }
                });
    }
}
