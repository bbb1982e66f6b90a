/*
 * Handles the password step after a code is verified. initData takes the tag, phone and code from
 * the bundle that PhoneNumberCodePresenterImpl builds. checkInput validates the password format,
 * then either forwards everything to profile completion (tag 1) or resets the password on the
 * server and returns to login (tag 2). With any other tag, a valid password triggers nothing.
 */
package com.uf.loginlibrary.contract.presenters;

import android.os.Bundle;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.beanlibrary.ApiModel;
import com.uf.loginlibrary.contract.ISetPasswordContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPasswordPresenterImpl implements ISetPasswordContract.Presenter{
    private ISetPasswordContract.View mView;
    private int mPhoneFlag;
    private String mPhone;
    private String mCode;
    public SetPasswordPresenterImpl(ISetPasswordContract.View view) {
        mView = view;
    }

    @Override
    public void initData(Bundle bundle) {
        // These keys must match the ones PhoneNumberCodePresenterImpl puts into the bundle it
        // passes to toSetPassWord.
        mPhoneFlag = bundle.getInt("phoneTag");
        mPhone = bundle.getString("phone");
        mCode = bundle.getString("verifyCode");
    }

    @Override
    public void watchInput(String input) {
        mView.setNextButtonClick(DataVerification.isEmpty(input));
    }

    @Override
    public void checkInput(final String input) {
        // An invalid password is rejected locally with a toast, and no request is sent.
        if(!DataVerification.isPassWord(input)){
            mView.showToastMessage("密码格式不正确");
        }else {
            if(mPhoneFlag == 1){
                Bundle bundle = new Bundle();
                bundle.putInt("phoneTag",mPhoneFlag);
                bundle.putString("phone",mPhone);
                bundle.putString("verifyCode",mCode);
                // The chosen password is added under "pwd" to the data already received, for the
                // completion step to use.
                bundle.putString("pwd",input);
                mView.toCompleteInfo(bundle);
            }else if(mPhoneFlag == 2){
                // Resets the password using the code verified in the previous step. On success the
                // user is sent back to login; errors only show a toast.
                RetrofitUtil.getInstance().getProxy()
                        .forgetPwd(mPhone,mCode,input)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbsRxSubscriber<ApiModel>() {
                            @Override
                            protected void onRxError(ApiException ex) {
                                mView.showToastMessage(ex.getDisplayMessage());
                            }

                            @Override
                            public void onNext(ApiModel apiModel) {
                                mView.showToastMessage("修改密码成功");
                                mView.toLogin();
                            }
                        });
            }
        }
    }
}
