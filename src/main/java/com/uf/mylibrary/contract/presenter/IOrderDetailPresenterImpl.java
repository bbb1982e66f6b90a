/*
 * Loads and prepares order details for the order-detail fragment, and checks or cancels event
 * orders. The two detail loaders fetch on io, fill display-only fields such as the status name,
 * pay-style name and date range inside map while still off the main thread, then deliver on the
 * main thread until the fragment is destroyed. checkOrderStatus re-reads an event order and lets
 * the view cancel or pay only when its status is 1 or 3. cancleOrder calls the cancel endpoint and
 * reports success. Neither of these last two is bound to the fragment lifecycle.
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
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;
import com.uf.mylibrary.contract.IOrderDetailContract;
import com.uf.mylibrary.fragment.OrderDetailFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IOrderDetailPresenterImpl implements IOrderDetailContract.Presenter {
    private IOrderDetailContract.View mView;
    private OrderDetailFragment mFragment;

    public IOrderDetailPresenterImpl(IOrderDetailContract.View view, OrderDetailFragment fragment) {
        mView = view;
        mFragment = fragment;
    }

    @Override
    public void eventDetailOrder(String eventId) {
        // map runs after subscribeOn(io) and before observeOn(mainThread), so the bean is finished
        // on the background thread and the view receives it ready to show.
        RetrofitUtil.getInstance().getProxy()
                .eventOrderDetail(UFToken.getToken(), eventId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<EventOrderDetailBean>, EventOrderDetailBean>() {
                    @Override
                    public EventOrderDetailBean call(ApiModel<EventOrderDetailBean> eventOrderDetailBeanApiModel) {
                        EventOrderDetailBean eventDetail = eventOrderDetailBeanApiModel.getData();
                        // The status label depends on both the event type and the status, as
                        // computed by BaseConstant.eventDetailType.
                        eventDetail.setStatusName(BaseConstant.eventDetailType(eventDetail.getEventType(), eventDetail.getStatus()));
                        // Pay style "1" is labelled "AA制" and "2" is labelled "全额"; any other
                        // value leaves the pay-style name unset.
                        if(eventDetail.getPayStyle().equals("1")){
                            eventDetail.setPayStyleName("AA制");
                        }else if(eventDetail.getPayStyle().equals("2")){
                            eventDetail.setPayStyleName("全额");
                        }
                        return eventDetail;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<EventOrderDetailBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<EventOrderDetailBean>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(EventOrderDetailBean eventOrderDetailBean) {
                        mView.eventDetail(eventOrderDetailBean);
                    }
                });
    }

    @Override
    public void enrollDetailOrder(String enrollId) {
        RetrofitUtil.getInstance().getProxy()
                .enrollOrderDetail(UFToken.getToken(), enrollId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<EnrollOrderDetailBean>, EnrollOrderDetailBean>() {
                    @Override
                    public EnrollOrderDetailBean call(ApiModel<EnrollOrderDetailBean> enrollOrderDetailBeanApiModel) {
                        EnrollOrderDetailBean enrollDetail = enrollOrderDetailBeanApiModel.getData();
                        enrollDetail.setStatusName(BaseConstant.enrollDetailType(enrollDetail.getEnrollStatus()));
                        // Joins the formatted match start and end dates with "至" into a single
                        // range string for display.
                        enrollDetail.setFormatDate(TimeStampUtil.getYearMonthDate(enrollDetail.getMatchBegin()) + "至"+TimeStampUtil.getYearMonthDate(enrollDetail.getMatchEnd()));
                        return enrollDetail;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<EnrollOrderDetailBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<EnrollOrderDetailBean>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(EnrollOrderDetailBean enrollOrderDetailBean) {
                         mView.enrollDetail(enrollOrderDetailBean);
                    }
                });
    }

    @Override
    public void checkOrderStatus(String orderId,int type) {
        // Fetches the live order through the event-detail endpoint so the decision uses the
        // server's current status instead of the one on screen.
        RetrofitUtil.getInstance().getProxy()
                .eventOrderDetail(UFToken.getToken(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<EventOrderDetailBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<EventOrderDetailBean> eventOrderDetailBeanApiModel) {
                        int orderStatus = eventOrderDetailBeanApiModel.getData().getStatus();
                        if(type == 1){
                            // Statuses 1 and 3 are the only ones that allow either action. For
                            // example, status 3 with type 2 calls toPay, while status 2 with type
                            // 1 shows the cannot-cancel message.
                            if(orderStatus == 1 || orderStatus == 3){
                                mView.toCancel();
                            }else{
                                mView.showMessage("订单不能被取消");
                            }
                        }else if(type == 2){
                            if(orderStatus == 1 || orderStatus == 3){
                                mView.toPay();
                            }else{
                                mView.showMessage("订单不能被支付");
                            }
                        }
                    }
                });
    }

    @Override
    public void cancleOrder(String orderId) {
        RetrofitUtil.getInstance().getProxy()
                .cancaleEventOrder(UFToken.getToken(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        mView.cancleSuccess();
                    }
                });
    }
}
