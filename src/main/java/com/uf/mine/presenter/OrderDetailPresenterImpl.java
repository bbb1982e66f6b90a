/*
 * Loads event and enroll order details, fills in display fields for status, pay style and date
 * range before handing the beans to the view, gates cancel and pay on the event order's current
 * status, and cancels event orders. Each load maps the ApiModel to the bare bean, so the view
 * receives the prepared bean rather than the wrapper. checkOrderStatus fetches the event detail
 * again rather than using what the screen already shows, and forwards to toCancel or toPay only
 * when that fresh status allows it.
 */
package com.uf.mine.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.ui.OrderDetailFragment;
import com.uf.basiclibrary.constant.StatusTextHelper;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;
import com.uf.mine.contract.OrderDetailContract;

import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for order details; load requests end on fragment DESTROY, while the status check and
 * the cancel are not bound to it.
 */
public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {

    private OrderDetailContract.OrderDetailView view;
    /**
     * Fragment used as the rxlifecycle provider for the two load requests.
     */
    private OrderDetailFragment lifecycleProvider;

    public OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView view, OrderDetailFragment lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void loadEventOrder(String id) {
        HttpManager.getInstance().getApi().loadEventOrderDetail(HttpParams.getToken(), id)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<EventOrderDetailBean>, EventOrderDetailBean>() {
                    @Override
                    public EventOrderDetailBean call(ApiModel<EventOrderDetailBean> eventOrderDetailBeanApiModel) {
                        return toEventDetail(eventOrderDetailBeanApiModel);
                    }

                    public EventOrderDetailBean toEventDetail(ApiModel<EventOrderDetailBean> eventOrderDetailBeanApiModel) {
                        EventOrderDetailBean bean = eventOrderDetailBeanApiModel.getData();
                        // 处理活动订单的状态
                        String status = StatusTextHelper.getOrderDetailStatusText(bean.getEventType(), bean.getStatus());
                        bean.setStatusName(status);
                        // 处理支付方式
                        if(bean.getPayStyle().equals("1")) {
                            bean.setPayStyleName("AA制");
                        } else if(bean.getPayStyle().equals("2")) {
                            bean.setPayStyleName("全额");
                        }
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // After map the stream carries the bean itself, so onNext casts to
                        // EventOrderDetailBean, not ApiModel.
                        onSuccess((EventOrderDetailBean) o);
                    }

                    public void onSuccess(EventOrderDetailBean result) {
                        view.showEventDetail(result);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void loadEnrollOrder(String id) {
        HttpManager.getInstance().getApi().loadEnrollOrderDetail(HttpParams.getToken(), id)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<EnrollOrderDetailBean>, EnrollOrderDetailBean>() {
                    @Override
                    public EnrollOrderDetailBean call(ApiModel<EnrollOrderDetailBean> enrollOrderDetailBeanApiModel) {
                        return toEnrollDetail(enrollOrderDetailBeanApiModel);
                    }

                    public EnrollOrderDetailBean toEnrollDetail(ApiModel<EnrollOrderDetailBean> enrollOrderDetailBeanApiModel) {
                        EnrollOrderDetailBean bean = enrollOrderDetailBeanApiModel.getData();
                        // 状态
                        bean.setStatusName(StatusTextHelper.getRegistrationStatusText(bean.getEnrollStatus()));
                        // 时间
                        bean.setFormatDate(DateUtils.formatDate(bean.getMatchBegin()) + "至" + DateUtils.formatDate(bean.getMatchEnd()));
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((EnrollOrderDetailBean) o);
                    }

                    public void onSuccess(EnrollOrderDetailBean enrollOrderDetailBean) {
                        view.showEnrollDetail(enrollOrderDetailBean);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void checkOrderStatus(String id, final int operateType) {
        // The check uses the event order detail endpoint, the same call as loadEventOrder, but
        // without the display mapping.
        HttpManager.getInstance().getApi().loadEventOrderDetail(HttpParams.getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    public void onSuccess(ApiModel<EventOrderDetailBean> result) {
                        int status = result.getData().getStatus();
                        // operateType 1 asks to cancel and 2 to pay; both are allowed only for
                        // status 1 or 3. Example: operateType 2 with status 3 calls toPay, while
                        // status 2 shows the cannot-pay message. Any other operateType gets no
                        // callback.
                        if(operateType == 1) {
                            if(status == 1 || status == 3) {
                                view.toCancel();
                            } else {
                                view.showError("订单不能被取消");
                            }
                        } else if(operateType == 2) {
                            if(status == 1 || status == 3) {
                                view.toPay();
                            } else {
                                view.showError("订单不能被支付");
                            }
                        }
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void cancelOrder(String id) {
        // No status check happens here; the status gate is in checkOrderStatus with operateType 1.
        HttpManager.getInstance().getApi().cancelEventOrder(HttpParams.getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    // The returned data is ignored; any successful response counts as cancelled.
                    public void onSuccess(ApiModel<String> result) {
                        view.onCancelSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
}
