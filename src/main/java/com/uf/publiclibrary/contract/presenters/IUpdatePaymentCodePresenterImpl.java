/*
 * Sends the three payment-password requests (set, check and change) through the shared Retrofit
 * proxy, each carrying the current UFToken. Every request runs on the io scheduler, delivers on
 * the Android main thread and is bound to the activity's DESTROY event, so no callback reaches the
 * view once the activity is destroyed. Results go back only through the view: failures show the
 * ApiException's display message, and successes call the matching view method.
 */
package com.uf.publiclibrary.contract.presenters;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.publiclibrary.activity.UpdatePaymentCodeActivity;
import com.uf.publiclibrary.contract.IUpdatePaymentCodeContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IUpdatePaymentCodePresenterImpl implements IUpdatePaymentCodeContract.Presenter {

    /**
     * Used only to bind each request to this activity's lifecycle; every result is reported
     * through mView instead.
     */
    private UpdatePaymentCodeActivity mActivity;
    private IUpdatePaymentCodeContract.View mView;

    public IUpdatePaymentCodePresenterImpl(UpdatePaymentCodeActivity activity, IUpdatePaymentCodeContract.View view) {
        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * 设置支付密码
     */
    @Override
    public void setPayCode(String verifyCode, String passWord) {
        // Success here means any onNext; the ApiModel body is never read. Server or network
        // failures arrive in onRxError instead, which shows the exception's display message.
        RetrofitUtil.getInstance().getProxy()
                .setPayCode(UFToken.getToken(),verifyCode,passWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<ApiModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.setPayCodeSuccess();
                    }
                });
    }

    /**
     * 验证支付密码
     */
    @Override
    public void checkPayCode(String passWord) {
        // The server answers with an Integer code in the ApiModel data, and onNext turns that code
        // into a view action.
        RetrofitUtil.getInstance().getProxy()
                .checkPayCode(UFToken.getToken(),passWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<ApiModel<Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> integerApiModel) {
                        // Cases: null shows the wrong-password message; 1 passes the code on to
                        // checkPayCodeSuccess; 2 clears the input, then shows the wrong-password
                        // message; 3 shows the frozen-account message. Any other value, for
                        // example 4, falls through every branch and the view gets no call at all.
                        Integer result = integerApiModel.getData();
                        if(result == null){
                            mView.showMessage("密码不正确");
                        }else if(result == 1){
                            mView.checkPayCodeSuccess(integerApiModel.getData());
                        }else if(result == 2){
                            mView.clearInput();
                            mView.showMessage("密码不正确");
                        }else if(result == 3){
                            mView.showMessage("您的账户已被冻结");
                        }
                    }
                });
    }

    /**
     * 修改支付密码
     */
    @Override
    public void updatePayCode(String oldPassWord, String newPassWord) {
        // Old and new password are sent in one request; as with setPayCode, any onNext counts as
        // success and the payload is ignored.
        RetrofitUtil.getInstance().getProxy()
                .updatePayCode(UFToken.getToken(),oldPassWord,newPassWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.<ApiModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.updatePayCodeSuccess();
                    }
                });
    }
}
