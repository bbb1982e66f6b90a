/*
 * Runs the verification-code step of the phone flows. initData must run first: it stores the phone
 * tag, the mobile number and, for tags 4 to 6, the WeChat profile fields that every later call
 * reads. sendCode and checkCode map the tag to a request type and call the remote proxy on an IO
 * thread, with results handled on the main thread. After a code is verified, the tag picks the
 * next step: phone login, password setup, profile completion or one of two WeChat binding
 * requests. Every path that logs the user in ends in saveAndLogin, which stores the token and user
 * id and then chooses the next screen.
 */
package com.uf.loginlibrary.contract.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.contract.IPhoneNumberCodesContract;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneNumberCodePresenterImpl implements IPhoneNumberCodesContract.Presenter {
    private IPhoneNumberCodesContract.View mView;
    private Context mContext;
    /**
     * Flow selector read from the arguments; tags 1 to 6 have branches, and any other value sends
     * request type 0 and leads nowhere after a verified code.
     */
    private int mPhoneTag;
    private String mMobile;
    SPUtil mSp;
    /**
     * The three WeChat fields are filled only for tags 4, 5 and 6; for other tags they stay null.
     */
    private String mWeChatId;
    private String mWeChatNickName;
    private String mWeChatPic;

    public PhoneNumberCodePresenterImpl(IPhoneNumberCodesContract.View view,Context context) {
        mView = view;
        // Uses the same "spName" preferences store that saveAndLogin opens, so both read and write
        // the same keys.
        mSp = new SPUtil(InitContext.context, "spName");
        mContext = context;
    }

    @Override
    public void initData(Bundle arg) {

        // Bundle.getInt returns 0 when "phoneTag" is missing, which matches no tag branch in this
        // class.
        mPhoneTag = arg.getInt("phoneTag");
        mMobile = arg.getString("phone");
        if (mPhoneTag == 6 || mPhoneTag== 5 || mPhoneTag == 4) {
            mWeChatId = arg.getString("weChatUnionId");
            mWeChatNickName = arg.getString("weChatNickname");
            mWeChatPic = arg.getString("weChatPic");
        }
        mView.setMobileText(mMobile);
        mView.setBlanceCount(3);
    }

    @Override
    public void watchInput(String input) {
        // The button is enabled only when the input is not empty.
        boolean inputEmpty = DataVerification.isEmpty(input);
        mView.setNextButtonClick(!inputEmpty);
    }

    @Override
    public boolean isSendCode() {
        // Always true, whatever the current tag or state.
        return true;
    }

    @Override
    public void sendCode() {
        // Tag to request type: 3 gives 1, 1 gives 2, 2 gives 3, and 4, 5 or 6 give 4. For example,
        // tag 2 sends type 3; an unknown tag keeps 0.
        Integer type = 0;
        if (mPhoneTag == 3) {
            type = 1;
        } else if (mPhoneTag == 1) {
            type = 2;
        } else if (mPhoneTag == 2) {
            type = 3;
        } else if (mPhoneTag == 4||mPhoneTag==5||mPhoneTag==6) {
            type = 4;
        }
        // The error and success callbacks both dismiss the loading indicator, so the screen is
        // never left waiting after either outcome.
        RetrofitUtil.getInstance().getProxy()
                .sendCode(mMobile, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showToastMessage(ex.getDisplayMessage());
                        mView.loadingDismiss();
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.loadingDismiss();
                        mView.showToastMessage("发送验证码成功");
                    }
                });

    }

    @Override
    public void checkCode(final String code) {
        // A code that fails the local format check never reaches the server; the user gets a toast
        // and the loading indicator is closed here instead.
        if (!DataVerification.isMobileCode(code)) {
            mView.showToastMessage("验证码不正确");
            mView.loadingDismiss();
        } else {
            // Keep this mapping identical to the one in sendCode, so a given tag uses the same
            // type when the code is sent and when it is verified.
            Integer type = 0;
            if (mPhoneTag == 3) {
                type = 1;
            } else if (mPhoneTag == 1) {
                type = 2;
            } else if (mPhoneTag == 2) {
                type = 3;
            }else if (mPhoneTag == 4||mPhoneTag==5||mPhoneTag==6) {
                type = 4;
            }
            RetrofitUtil.getInstance().getProxy()
                    .verifyCode(mMobile,code,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            mView.loadingDismiss();
                            mView.showToastMessage(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<Integer> integerApiModel) {
                            // Loading is dismissed before branching, so the follow-up requests for
                            // tags 3, 5 and 6 run without a loading indicator.
                            mView.loadingDismiss();
                            // Only a data value of 1 counts as verified; any other value shows the
                            // wrong-code toast.
                            if(integerApiModel.getData() == 1){
                                if(mPhoneTag == 3){
                                    //快捷登录
                                    toLogin(code);
                                }else if(mPhoneTag == 1 || mPhoneTag == 2){
                                    //验证掉成功
                                    Bundle bundle = new Bundle();
                                    // SetPasswordPresenterImpl.initData reads these same three
                                    // keys, so renaming any of them breaks the password step.
                                    bundle.putInt("phoneTag",mPhoneTag);
                                    bundle.putString("phone",mMobile);
                                    bundle.putString("verifyCode",code);
                                    mView.toSetPassWord(bundle);
                                }else if(mPhoneTag==4){
                                    // Tag 4 forwards the WeChat fields under the same keys
                                    // initData reads, together with the phone and the verified
                                    // code.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("phoneTag",mPhoneTag);
                                    bundle.putString("phone",mMobile);
                                    bundle.putString("verifyCode",code);
                                    bundle.putString("weChatUnionId",mWeChatId);
                                    bundle.putString("weChatNickname",mWeChatNickName);
                                    bundle.putString("weChatPic",mWeChatPic);
                                    mView.toCompleteInfo(bundle);

                                }else if(mPhoneTag==5){
                                    wechatUnRegisterPhoneBind(code);
                                }else if(mPhoneTag==6){
                                    wechatRegisterPhineUnBind(code);
                                }
                            }else{
                                mView.showToastMessage("验证码不正确");
                            }
                        }
                    });
        }
    }
    /**
     * Runs a three-stage chain: it fetches the WeChat avatar as a 100x100 bitmap, uploads it as a
     * PNG multipart file, then binds the phone using the upload result, the code and the stored
     * WeChat id and nickname.
     */
    private void wechatUnRegisterPhoneBind(final String code) {

        // observeOn(io) placed before map makes the blocking Glide fetch run on an IO thread and
        // not on the caller's thread.
        Observable.just(mWeChatPic)
                .observeOn(Schedulers.io())
                .map(new Func1<String, MultipartBody.Builder>() {
                    @Override
                    public MultipartBody.Builder call(String s) {
                        Bitmap bit;
                        try {
                             // get() blocks until the image is loaded; mWeChatPic is the same
                             // value that the chain emits as s.
                             bit = Glide.with(mContext).load(mWeChatPic).asBitmap().into(100,100).get();
                        }catch (Exception e){
                            // If loading fails with any exception, the bundled default image is
                            // uploaded instead, so the binding still goes ahead.
                            bit = BitmapFactory.decodeResource(mContext.getResources(), com.uf.loginlibrary.R.drawable.default_w_img);
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
                        multipartBody.setType(MultipartBody.FORM);
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), stream.toByteArray());
                        // The single form part is named "file", with "wechatPic" as its filename.
                        multipartBody.addFormDataPart("file", "wechatPic", body);
                        return multipartBody;
                    }
                })
                .flatMap(new Func1<MultipartBody.Builder, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(MultipartBody.Builder builder) {
                        return RetrofitUtil.getInstance().getProxy().filesUpload(builder.build());
                    }
                })
                .flatMap(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                    @Override
                    public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> stringApiModel) {
                        // The data string returned by the upload is passed as the final argument,
                        // in place of the original avatar URL.
                        return RetrofitUtil.getInstance().getProxy().weChatUnRegisterBindPhone(mMobile,code,mWeChatId,mWeChatNickName,stringApiModel.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadingDismiss();
                        mView.showToastMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        mView.loadingDismiss();
                        saveAndLogin(phoneLoginApiModel.getData());
                    }
                });
    }
    /**
     * Used for tag 6: it binds with only the phone, code and WeChat id, with no upload. The
     * loading indicator was already dismissed in checkCode.
     */
    private void wechatRegisterPhineUnBind(String code) {
        RetrofitUtil.getInstance().getProxy()
                .wechatBindUnRegisterPhone(mMobile,code,mWeChatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showToastMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        saveAndLogin(phoneLoginApiModel.getData());
                    }
                });
    }
    /**
     * Used for tag 3: it logs in with the verified code and a fixed third argument of 2, then
     * continues through saveAndLogin.
     */
    private void toLogin(String code) {
        RetrofitUtil.getInstance().getProxy()
                .phoneLogin(mMobile,code,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showToastMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        saveAndLogin(phoneLoginApiModel.getData());
                    }
                });
    }
    /**
     * Updates the token, saves the user id, and sends the user to city selection or the main
     * screen depending on whether a city is stored.
     */
    private void saveAndLogin(PhoneLogin phoneLogin) {
        UFToken.updateToken(phoneLogin.getToken());
        SPUtil sp = new SPUtil(InitContext.context, "spName");
        sp.putString("userId", phoneLogin.getUserId());
        String city = sp.getString("city", "");
        // getString defaults to "", so a missing city key and an empty stored city both lead to
        // city selection.
        if (city.equals("")) {
            mView.toSelectedCity();
        } else {
            mView.toMain();
        }
    }
}
