/*
 * Drives the profile-completion step of signup: it takes the phone, verification code, password
 * and a mode tag from a Bundle, checks the form the view submits, and registers or binds the
 * account through the Retrofit proxy. initData must run before register, because register reads
 * the phone, code, password, tag and WeChat fields that initData fills. Tag 1 registers by phone,
 * with an optional avatar upload first. Tag 4 binds a WeChat identity, and initData then starts a
 * background re-upload of the WeChat picture whose returned address replaces mWeChatPic. Each
 * successful registration ends in saveAndLogin, which stores the session and tells the view which
 * screen comes next.
 */
package com.uf.loginlibrary.contract.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.IImprovingInformationContract;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * describe：完善资料
 */

public class ImprovingInformationPresenterImpl implements IImprovingInformationContract.Presenter {

    private IImprovingInformationContract.View mView;
    private Context mContext;

    private String mPhone;
    private String mCode;
    private String mPwd;
    /**
     * Registration mode. register only sends a request for 1 (phone) and 4 (WeChat); any other
     * value, including 0 from a Bundle without "phoneTag", passes validation and then does
     * nothing.
     */
    private int mPhoneTag;
    private String mWeChatId;
    private String mWeChatNickName;
    /**
     * Holds the WeChat picture address from the Bundle until downloadPic's upload succeeds, then
     * the uploaded copy's address; register sends whichever value is current when it runs.
     */
    private String mWeChatPic;

    public ImprovingInformationPresenterImpl(IImprovingInformationContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void initData(Bundle data) {
        mPhone = data.getString("phone");
        mCode = data.getString("verifyCode");
        mPwd = data.getString("pwd");
        mPhoneTag = data.getInt("phoneTag");

        // Only WeChat mode carries identity data. The view is filled before the upload starts, so
        // nickname and picture show at once.
        if (mPhoneTag == 4) {
            mWeChatId = data.getString("weChatUnionId");
            mWeChatNickName = data.getString("weChatNickname");
            mWeChatPic = data.getString("weChatPic");
            mView.setWeChatData(mWeChatNickName, mWeChatPic);

            downloadPic();
        }
    }

    /**
     * 当微信未绑定时，下载图片
     */
    private void downloadPic() {

        // The emitted value is not used; map reads mWeChatPic directly. observeOn(io) moves the
        // map and upload off the main thread, which Glide's blocking get() needs.
        Observable.just(mWeChatPic)
                .observeOn(Schedulers.io())
                .map(new Func1<String, MultipartBody.Builder>() {
                    @Override
                    public MultipartBody.Builder call(String s) {
                        Bitmap bit;
                        try {
                            // Loads the picture scaled to fit 100x100 pixels and waits until it is
                            // decoded. Any failure, such as a null or unreachable address, falls
                            // back to the bundled default drawable, so an upload still happens.
                            bit = Glide.with(mContext)
                                    .load(mWeChatPic)
                                    .asBitmap()
                                    .into(100, 100)
                                    .get();
                        } catch (Exception e) {
                            bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_w_img);
                        }

                        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect; the whole
                        // image is written into the in-memory stream that becomes the request
                        // body.
                        bit.compress(Bitmap.CompressFormat.PNG, 100, bStream);
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), bStream.toByteArray());
                        // Uses the same form field name, "file", as the avatar uploads in
                        // register, with a fixed filename because there is no local file.
                        builder.addFormDataPart("file", "wechatPic", fileBody);
                        return builder;
                    }
                })
                .flatMap(new Func1<MultipartBody.Builder, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(MultipartBody.Builder builder) {
                        // flatMap starts the upload only after the builder is ready; the response
                        // data is the address of the stored image.
                        return RetrofitUtil.getInstance().getProxy().filesUpload(builder.build());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // On failure mWeChatPic keeps the original address from the Bundle, and
                        // register sends that instead.
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        mWeChatPic = stringApiModel.getData();
                    }
                });
    }


    /**
     * The checks run in order and only the first failing one shows a message. For example, an
     * empty nickname reports "请输入昵称", and the later checks for sex, birth date and region are not
     * reached.
     */
    @Override
    public void register(File file, String photo, final String nickname, final Integer sex, final String borth,
                         final String pid, final String cid, final String did) {
        if (StringUtils.isEmpty(nickname)) {
            mView.showMessage("请输入昵称");
        } else if (DataVerification.isNickname(nickname) == false) {
            mView.showMessage("请输入2-10位昵称");
        } else if (StringUtils.toInt(sex) == 0) {
            mView.showMessage("请选择性别");
        } else if (StringUtils.isEmpty(borth)) {
            mView.showMessage("请选择出生年月");
        } else if (StringUtils.isEmpty(pid)) {
            // Only pid is required; cid and did are passed on as given, even if empty.
            mView.showMessage("请选择地区");
        } else if (mPhoneTag == 1) {//手机号注册
            // Phone mode needs an avatar, given either as a local file or as an existing address
            // string; when both are given, the file is used.
            if (StringUtils.isEmpty(photo) && file == null) {
                mView.showMessage("请选择头像");
            } else {
                if (file != null) {//手机号注册上传了头像
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addFormDataPart("file", file.getName(), fileBody);
                    // Chains upload and registration, so registration starts only after the upload
                    // emits and uses the returned address as the avatar.
                    RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                            .flatMap(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                                @Override
                                public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> stringApiModel) {
                                    // Every register and bind call in this class passes the same
                                    // literal as its first argument.
                                    return RetrofitUtil.getInstance().getProxy().register("809693417218121728",
                                            mPhone, mPwd, mCode,
                                            stringApiModel.getData(),
                                            nickname, sex, borth, pid, cid, did);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                                @Override
                                protected void onRxError(ApiException ex) {
                                    mView.showMessage(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                    // The loading state is closed before saveAndLogin, which may
                                    // switch screens.
                                    mView.loadingDismiss();
                                    saveAndLogin(phoneLoginApiModel.getData());
                                }
                            });
                } else {//手机号注册未上传头像
                    // With no file, photo is sent unchanged as the avatar address.
                    RetrofitUtil.getInstance().getProxy().register("809693417218121728",
                            mPhone, mPwd, mCode, photo,
                            nickname, sex, borth, pid, cid, did)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                                @Override
                                protected void onRxError(ApiException ex) {
                                    mView.loadingDismiss();
                                    mView.showMessage(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                    mView.loadingDismiss();
                                    saveAndLogin(phoneLoginApiModel.getData());
                                }
                            });
                }
            }
        } else if (mPhoneTag == 4) {//微信登录
            // Null photo and null file mean no avatar was picked, so the WeChat picture is sent as
            // the avatar. An empty, non-null photo goes to the else branch and, with no file, is
            // sent as it is.
            if (photo == null && file == null) {
                RetrofitUtil.getInstance().getProxy()
                        .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode,
                                nickname, sex,
                                mWeChatPic,//微信头像
                                borth, pid, cid, did, mWeChatId,
                                mWeChatNickName, mWeChatPic)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            protected void onRxError(ApiException ex) {
                                mView.showMessage(ex.getDisplayMessage());
                                mView.loadingDismiss();
                            }

                            @Override
                            public void onNext(ApiModel<PhoneLogin> loginApiModel) {
                                mView.loadingDismiss();
                                saveAndLogin(loginApiModel.getData());
                            }
                        });
            } else {
                // A picked file is uploaded first and its address becomes the avatar, while
                // mWeChatPic is still sent as the separate WeChat picture argument.
                if (file != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addFormDataPart("file", file.getName(), fileBody);
                    RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                                @Override
                                public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> stringApiModel) {
                                    return RetrofitUtil.getInstance().getProxy()
                                            .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode,
                                                    nickname, sex,
                                                    stringApiModel.getData(),//上传后的头像地址
                                                    borth, pid, cid, did, mWeChatId,
                                                    mWeChatNickName,
                                                    mWeChatPic);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                                @Override
                                protected void onRxError(ApiException ex) {
                                    mView.showMessage(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(ApiModel<PhoneLogin> loginApiModel) {
                                    mView.loadingDismiss();
                                    saveAndLogin(loginApiModel.getData());
                                }
                            });
                } else {
                    // photo is non-null and there is no file, so photo is sent as the avatar as
                    // given.
                    RetrofitUtil.getInstance().getProxy()
                            .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode,
                                    nickname, sex,
                                    photo,
                                    borth, pid, cid, did, mWeChatId,
                                    mWeChatNickName, mWeChatPic)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                                @Override
                                protected void onRxError(ApiException ex) {
                                    mView.showMessage(ex.getDisplayMessage());
                                    mView.loadingDismiss();
                                }

                                @Override
                                public void onNext(ApiModel<PhoneLogin> loginApiModel) {
                                    mView.loadingDismiss();
                                    saveAndLogin(loginApiModel.getData());
                                }
                            });
                }
            }
        }
    }

    /**
     * Runs after any successful registration or bind. A null result is ignored, and the view gets
     * no callback. The token is updated first so later requests carry it. The user id is saved in
     * the "spName" preferences. The city check uses "" as its default, so a missing city key and a
     * stored empty city both lead to city selection; any other value ends with registerSuccess.
     */
    private void saveAndLogin(PhoneLogin phoneLogin) {
        if (phoneLogin != null) {
            UFToken.updateToken(phoneLogin.getToken());
            SPUtil spUtil = new SPUtil(mContext, "spName");
            spUtil.putString("userId", phoneLogin.getUserId());
            //尚未保存城市时跳转到城市选择
            if (spUtil.getString("city", "").equals("")) {
                mView.toCitySelected();
            } else {
                mView.registerSuccess();
            }
        }
    }
}
