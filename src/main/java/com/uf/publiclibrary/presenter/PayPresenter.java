/*
 * Drives the cashier desk's payment flows and reports each outcome to the view. WeChat pay first
 * asks the server for a prepay order, then hands its fields to WechatPayHelper. Wallet pay first
 * verifies the pay password, and only if that passes does it send the wallet payment. Each
 * successful payment callback ends in the view's getPayState. Each HttpManager request here runs
 * on an io thread, delivers on the main thread, and is bound to the activity's DESTROY event, so
 * its callbacks stop once the activity is destroyed.
 */
package com.uf.publiclibrary.presenter;

import com.common.crypto.OrderPayHelper;
import com.common.entity.PayOrder;
import com.common.entity.WechatPayOrder;
import com.common.listener.LoginListener;
import com.common.wechatpay.WechatPayHelper;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.WechatOrderBean;
import com.uf.publiclibrary.activity.CashierDeskActivity;
import com.uf.publiclibrary.contract.PayContract;

public class PayPresenter implements PayContract.Presenter {
    private PayContract.View2 view;
    /**
     * The activity is both the lifecycle source for bindUntilEvent and the context handed to
     * OrderPayHelper and WechatPayHelper.
     */
    private CashierDeskActivity activity;

    public PayPresenter(PayContract.View2 view, CashierDeskActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void payWithWechat(String price) {

        // The argument goes to prepayWechatOrder as its second value after a fixed first string. A
        // success passes the returned order straight to startWechatPay; a failure only shows the
        // display message.
        HttpManager.getInstance().getLoggedService().prepayWechatOrder("ufapppay", price)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel<WechatOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<WechatOrderBean>>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<WechatOrderBean> responseModel) {
                        startWechatPay(responseModel.getData());
                    }
                });
    }

    @Override
    public void payWithOrder(String pwd, String orderId, String tradeId) {
        PayOrder bean = new PayOrder(orderId, "", tradeId, pwd);
        OrderPayHelper.pay(activity, bean, new LoginListener() {
            // A token result counts as success and asks the view to refresh the pay state.
            @Override
            public void onResult(String token) {
                view.getPayState();
            }

            @Override
            public void onError(String errorMsg) {

            }

            // This two-argument result carries a failure, and only its message is shown.
            @Override
            public void onResult(String errorCode, String errorMsg) {
                view.showError(errorMsg);
            }
        });
    }

    @Override
    public void getPayState() {
        // Asks hasPayCode with the token and passes the returned integer to showPayState.
        HttpManager.getInstance().getLoggedService().hasPayCode(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel<Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {

                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> responseModel) {
                        view.showPayState(responseModel.getData());
                    }
                });
    }

    @Override
    public void getPayCode() {
        // Requests loadWalletBalance and hands the returned string to the view's payWithWechat.
        HttpManager.getInstance().getLoggedService().loadWalletBalance(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> responseModel) {
                        view.payWithWechat(responseModel.getData());
                    }
                });
    }

    @Override
    public void verifyPayPassword(String password, String orderId, String tradeId) {
        // Runs two requests in sequence. verifyMatchPayCode checks the password first. Only a
        // passing answer lets flatMap send payWithWallet with the same password, orderId and
        // tradeId. compose comes after flatMap, so the DESTROY binding covers the inner request
        // too. A failure of either request reaches the same ErrorSubscriber.
        HttpManager.getInstance().getLoggedService().verifyMatchPayCode(HttpParams.getToken(), password)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                // only a correct password lets the payment request go on
                .filter(new rx.functions.Func1<ApiModel<Integer>, Boolean>() {

                    @Override
                    public Boolean call(ApiModel<Integer> responseModel) {
                        return checkPassword(responseModel);

                    }

                    // Only ec 200 with data 1 returns true. With ec 200, data 3 calls the view's
                    // getPayCode, and any other data shows a fixed message. Any other ec shows the
                    // server's em text. For example, ec 200 with data 2 shows the fixed message,
                    // and the false result drops the item, so no payment request is made. This
                    // runs on the main thread because observeOn comes before filter, which lets it
                    // call the view directly.
                    Boolean checkPassword(ApiModel<Integer> responseModel) {
                        Boolean result = false;
                        if (responseModel.getEc() == 200 && responseModel.getData() == 1) {
                            result = true;
                        } else if (responseModel.getEc() == 200 && responseModel.getData() == 3) {
                            view.getPayCode();
                        } else if (responseModel.getEc() == 200) {
                            view.showError("支付密码输入有误");
                        } else {
                            view.showError(responseModel.getEm());
                        }
                        return result;
                    }
                })
                .flatMap(new rx.functions.Func1<ApiModel<Integer>, rx.Observable<ApiModel<String>>>() {
                    @Override
                    public rx.Observable<ApiModel<String>> call(ApiModel<Integer> responseModel) {
                        return verifyOrder(responseModel);
                    }

                    // The verification response is not read. The payment uses the enclosing
                    // method's password, orderId and tradeId. The inner request sets its own
                    // schedulers, so its result also arrives on the main thread.
                    rx.Observable<ApiModel<String>> verifyOrder(ApiModel<Integer> responseModel) {
                        return HttpManager.getInstance().getLoggedService().payWithWallet(HttpParams.getToken(), password, orderId, tradeId)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .compose(activity.<ApiModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<String>>() {

                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> responseModel) {
                        // A successful wallet payment only refreshes the pay state; the returned
                        // string is not used.
                        view.getPayState();
                    }
                });
    }

    private void startWechatPay(WechatOrderBean data) {
        // Copies prepayId, nonceStr, timeStamp and paySign, in that order, into the WechatPayOrder
        // that WechatPayHelper launches with the activity.
        WechatPayOrder bean = new WechatPayOrder(data.getPrepayId(),
                data.getNonceStr(),
                data.getTimeStamp(),
                data.getPaySign());

        WechatPayHelper.pay(activity, bean, new LoginListener() {
            @Override
            public void onResult(String token) {
                // A token result is taken as a completed payment. It is logged, and the view
                // refreshes the pay state.
                com.socks.library.KLog.i();
                view.getPayState();
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String errorCode, String errorMsg) {
                // The failure message is logged and also shown to the user.
                com.socks.library.KLog.e(errorMsg);
                view.showError(errorMsg);
            }
        });
    }

}
