/*
 * Drives the cashier desk's payments and wallet queries against the server and the WeChat and
 * Alipay payment handlers, reporting outcomes to the view. Each network chain runs on the io
 * scheduler, delivers on the main thread and is bound to the activity until DESTROY, so results
 * that arrive after destruction are dropped. WeChat payment has two steps: payWechat fetches
 * prepay data, then wechatPay hands it to WeChatPayHandler. Wallet payment verifies the pay
 * password first and calls the server's walletPay only when that check passes.
 */
package com.uf.publiclibrary.contract.presenters;

import com.common.alipay.AliPayHandler;
import com.common.callback.PayCallBack;
import com.common.entity.AlipayBody;
import com.common.entity.WeChatPayBody;
import com.common.wechatpay.WeChatPayHandler;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.WechatOrderBean;
import com.uf.publiclibrary.activity.CashierDeskActivity;
import com.uf.publiclibrary.contract.ICashierDeskContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ICashierDeskPresenterImpl implements ICashierDeskContract.Presenter{

    private ICashierDeskContract.View mView;
    /**
     * Serves both as the lifecycle source for bindUntilEvent and as the activity passed to the
     * Alipay and WeChat handlers.
     */
    private CashierDeskActivity mActivity;

    public ICashierDeskPresenterImpl(ICashierDeskContract.View view,
                                     CashierDeskActivity activity) {
        this.mView = view;
        this.mActivity = activity;
    }


    @Override
    public void payWechat(String tradeId) {
        // Requests prepay parameters for the trade, sending the fixed value "ufapppay" with the
        // trade id and no token.
        RetrofitUtil.getInstance().getProxy().wechatPrepay("ufapppay",tradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<WechatOrderBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<WechatOrderBean> wechatOrderBeanApiModel) {
                        // Success here only means prepay data arrived; wechatPay completes the
                        // payment and reports the result.
                        wechatPay(wechatOrderBeanApiModel.getData());
                    }
                });
    }

    @Override
    public void payALi(String tradeId, String subject, String amount) {
        // Builds the order from the caller's subject, amount and trade id. The handler then calls
        // back with success, processing or error.
        AlipayBody alipayBody = new AlipayBody(subject, "", amount, tradeId);
        AliPayHandler.aliPay(mActivity, alipayBody, new PayCallBack() {
            @Override
            public void success(String string) {
                mView.paySuccess();
            }

            // The processing state is ignored, so the view gets no callback for it.
            @Override
            public void processing(String string) {

            }

            @Override
            public void error(String error_code, String error_msg) {
                // Only the error message reaches the view; the error code is dropped.
                mView.showMessage(error_msg);
            }
        });
    }

    @Override
    public void checkPayCode() {
        // Asks for the pay-password status using just the token. The integer result goes straight
        // to setWalletPayUi without being interpreted here.
        RetrofitUtil.getInstance().getProxy().checkPayCode(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> stringApiModel) {
                        mView.setWalletPayUi(stringApiModel.getData());
                    }
                });
    }

    @Override
    public void getBalance() {
        // Fetches the wallet balance as a string and passes it unchanged to setBalance.
        RetrofitUtil.getInstance().getProxy().walletBalance(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        mView.setBalance(stringApiModel.getData());
                    }
                });
    }

    @Override
    public void walletPay(final String payCode, final String tradeId, final String tradeType) {
        // Step one uses the two-argument checkPayCode to verify the entered password before any
        // payment is made. observeOn comes before filter, so the view calls made inside the filter
        // run on the main thread.
        RetrofitUtil.getInstance().getProxy().checkPayCode(UFToken.getToken(),payCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ApiModel<Integer>, Boolean>() {
                    @Override
                    public Boolean call(ApiModel<Integer> integerApiModel) {
                        // The filter passes a response only when ec is 200 and data is 1. With ec
                        // 200, data 3 asks the view to offer password recovery, and any other data
                        // shows the wrong-password message. A non-200 code shows the server's
                        // message. For example, ec 200 with data 2 shows the wrong-password
                        // message, drops the response and makes no payment request.
                        if(integerApiModel.getEc()==200&&integerApiModel.getData()==1){
                            return true;
                        }else if(integerApiModel.getEc()==200&&integerApiModel.getData()==3){
                            mView.forgotPayPWD();
                            return false;
                        }else if(integerApiModel.getEc()==200){
                            mView.showMessage("支付密码输入有误");
                            return false;
                        }else {
                            mView.showMessage(integerApiModel.getEm());
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiModel<Integer>, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(ApiModel<Integer> integerApiModel) {
                        // Step two runs only after a passing check. It pays the trade with the
                        // same token, password, trade id and type, again running on io and
                        // delivering on the main thread.
                        return RetrofitUtil.getInstance().getProxy()
                                .walletPay(UFToken.getToken(),payCode,tradeId,tradeType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Errors from either request land here, because flatMap forwards failures
                        // from both the password check and the payment call.
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> integerApiModel) {
                        // The payment response's string data is not read; reaching onNext is
                        // treated as paid.
                        mView.paySuccess();
                    }
                });
    }

    /**
     * Wraps the prepay id, nonce, timestamp and signature into a WeChatPayBody and launches the
     * WeChat payment. It is called only from payWechat's onNext, so data is always the prepay bean
     * returned by the server.
     */
    private void wechatPay(WechatOrderBean data) {
        WeChatPayBody weChatPayBody = new WeChatPayBody(data.getPrepayId(), data.getNonceStr(), data.getTimeStamp(), data.getPaySign());
        WeChatPayHandler.weChatPay(mActivity, weChatPayBody,  new PayCallBack() {
            @Override
            public void success(String string) {
                KLog.e();
                mView.paySuccess();
            }

            @Override
            public void processing(String string) {

            }

            @Override
            public void error(String error_code, String error_msg) {
                // The error message is logged and shown to the user; the error code is not used.
                KLog.e( error_msg);
                mView.showMessage(error_msg);
            }
        });
    }


}
