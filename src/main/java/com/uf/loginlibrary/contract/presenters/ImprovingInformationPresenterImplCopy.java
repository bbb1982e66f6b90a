/*
 * Finishes a new account's profile (nickname, sex, birth month, region, avatar) after a phone
 * sign-up or a WeChat login, then registers it and stores the session. initData must run first: it
 * reads phone, code, password and the login mode from the Bundle. In mode 4 it also shows the
 * WeChat name and picture and starts a background download of that picture; a main-thread Handler
 * uploads the bytes and replaces mWeChatPic with the string the server returns. register checks
 * the fields in order and then picks a request by mode (1 or 4), first uploading a chosen local
 * file and chaining its returned string into the request. Each success goes through saveAndLogin,
 * which stores the token and user id and routes the view.
 */
package com.uf.loginlibrary.contract.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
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
 * 完善信息
 */
public class ImprovingInformationPresenterImplCopy implements IImprovingInformationContract.Presenter {
    /**
     * Every message, loading state and navigation call goes to mView; mContext serves Glide
     * loading and the SPUtil store.
     */
    private IImprovingInformationContract.View mView;
    private Context mContext;

    /**
     * mPhone, mCode and mPwd come from initData and are sent unchanged; mPwd is only passed in the
     * mode 1 register call.
     */
    private String mPhone;
    private String mCode;
    private String mPwd;        //手机登录时，完善信息需要，微信登录用不上

    /**
     * 1 selects the register request and 4 the WeChat requests plus the picture download; any
     * other value, including 0 from a missing key, makes register validate and then send nothing.
     */
    private int mPhoneTag;    //登录方式

    /**
     * Set only in mode 4; they stay null otherwise and are sent as the last three arguments of
     * every WeChat request.
     */
    private String mWeChatId;
    private String mWeChatNickName;
    /**
     * Starts as the picture value from the Bundle and is overwritten by the uploaded file's
     * returned string; until that upload succeeds, register sends the Bundle value.
     */
    private String mWeChatPic;


    public ImprovingInformationPresenterImplCopy(IImprovingInformationContract.View view, Context context) {
        this.mView = view;
        this.mContext = context;

    }

    @Override
    public void initData(Bundle extras) {
        // Bundle.getString gives null for absent keys and getInt gives 0, so a missing "phoneTag"
        // skips the WeChat setup entirely.
        mPhone = extras.getString("phone");
        mCode = extras.getString("verifyCode");
        mPwd = extras.getString("pwd");

        mPhoneTag = extras.getInt("phoneTag");
        if (mPhoneTag == 4) {
            mWeChatId = extras.getString("weChatUnionId");
            mWeChatNickName = extras.getString("weChatNickname");
            mWeChatPic = extras.getString("weChatPic");

            // The view shows the WeChat nickname and picture at once, before the download and
            // upload finish.
            mView.setWeChatData(mWeChatNickName, mWeChatPic);

            downloadWeChatIcon();

        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * uploadWeChatIcon runs on that thread, not on the download thread.
     */
    private  Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the key "bitmap", the same key downloadWeChatIcon writes.
            byte[] image = msg.getData().getByteArray("bitmap");

            uploadWeChatIcon(image);
        }
    };

    /**
     * Glide's get() blocks until the image is decoded, so the load runs on its own thread; any
     * failure is only printed, no message is sent, and mWeChatPic keeps its Bundle value.
     */
    private void downloadWeChatIcon() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SIZE_ORIGINAL for both sides requests the image at its full source
                    // resolution.
                    Bitmap bitmap = Glide.with(mContext)
                            .load(mWeChatPic)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bitmapByte = baos.toByteArray();

                    Message message=new Message();
                    Bundle data=new Bundle();
                    data.putByteArray("bitmap",bitmapByte);
                    message.setData(data);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //上传微信头像
    private void uploadWeChatIcon(byte[] image) {
        // A message without bytes stops here with an error message and no upload.
        if (image == null) {
            mView.showMessage("下载微信头像异常");
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The bytes go in one form part named "file" with the file name "wechatPic".
        RequestBody bodyPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        builder.addFormDataPart("file", "wechatPic", bodyPhoto);


        RetrofitUtil.getInstance()
                .getProxy()
                .filesUpload(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        // The server's returned string becomes the WeChat picture that later mode
                        // 4 register calls send.
                        mWeChatPic=stringApiModel.getData();
                    }
                });
    }


    /**
     * avatarsFile is a new local picture to upload first; avatars is an existing picture string
     * used when no file is given.
     */
    @Override
    public void register(final File avatarsFile, String avatars, final String nickName, final Integer sex, final String birthMonth,
                         final String pid, final String cid, final String did) {
        // Checks run nickname, format, sex, birth month, region; the first failing one shows its
        // message and returns, so one call shows at most one message. cid and did are not checked.
        if (StringUtils.isEmpty(nickName)) {
            mView.showMessage("请输入昵称");
            return;
        }

        if (!DataVerification.isNickname(nickName)) {
            mView.showMessage("昵称格式不正确");
            return;
        }

        // Stops when StringUtils.toInt(sex) returns 0.
        if (StringUtils.toInt(sex) == 0) {
            mView.showMessage("请选择性别");
            return;
        }

        if (StringUtils.isEmpty(birthMonth)) {
            mView.showMessage("请选择出生年月");
            return;
        }

        if (StringUtils.isEmpty(pid)) {
            mView.showMessage("请选择地区");
            return;
        }

        // Mode 1 needs a non-empty avatars string or a file; with neither it shows "请选择头像" and
        // sends nothing.
        if (mPhoneTag == 1) {
            if (!StringUtils.isEmpty(avatars) || avatarsFile != null) {
                if (avatarsFile != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);

                    RequestBody bodyPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), avatarsFile);
                    builder.addFormDataPart("file", avatarsFile.getName(), bodyPhoto);

                    RetrofitUtil.getInstance()
                            .getProxy()
                            .filesUpload(builder.build())
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                                @Override
                                public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> stringApiModel) {


                                    return RetrofitUtil.getInstance()
                                            .getProxy()
                                            .register("809693417218121728", mPhone, mPwd, mCode, stringApiModel.getData(), nickName, sex,
                                                    birthMonth, pid, cid, did);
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
                                    mView.loadingDismiss();
                                    saveAndLogin(phoneLoginApiModel.getData());
                                }
                            });
                } else {
                    // Without a file, the avatars string is sent as the avatar directly.
                    RetrofitUtil.getInstance()
                            .getProxy()
                            .register("809693417218121728", mPhone, mPwd, mCode, avatars, nickName, sex,
                                    birthMonth, pid, cid, did)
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
            } else
                mView.showMessage("请选择头像");
        } else if (mPhoneTag == 4) {
            // Here only null counts as missing, so an empty avatars string with no file still
            // takes the string request below.
            if (avatars != null || avatarsFile != null) {
                if (avatarsFile != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);

                    RequestBody bodyPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), avatarsFile);
                    builder.addFormDataPart("file", avatarsFile.getName(), bodyPhoto);

                    RetrofitUtil.getInstance()
                            .getProxy()
                            .filesUpload(builder.build())
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                                @Override
                                public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> stringApiModel) {
                                    // The WeChat request carries the uploaded avatar plus the
                                    // WeChat id, nickname and current mWeChatPic, but not mPwd.
                                    return RetrofitUtil.getInstance()
                                            .getProxy()
                                            .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode, nickName,
                                                    sex, stringApiModel.getData(), birthMonth, pid, cid, did, mWeChatId, mWeChatNickName, mWeChatPic);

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
                                    mView.loadingDismiss();
                                    saveAndLogin(phoneLoginApiModel.getData());
                                }
                            });
                } else {
                    RetrofitUtil.getInstance()
                            .getProxy()
                            .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode, nickName, sex,
                                    avatars, birthMonth, pid, cid, did, mWeChatId, mWeChatNickName, mWeChatPic)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                                @Override
                                protected void onRxError(ApiException ex) {
                                    mView.showMessage(ex.getDisplayMessage());
                                    mView.loadingDismiss();
                                }

                                @Override
                                public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                    mView.loadingDismiss();
                                    saveAndLogin(phoneLoginApiModel.getData());
                                }
                            });
                }
            } else {
                // With no avatar given at all, mWeChatPic fills both the avatar and the WeChat
                // picture argument.
                RetrofitUtil.getInstance()
                        .getProxy()
                        .weChatUnRegisterBindUnRegisterPhone("809693417218121728", mPhone, mCode, nickName,
                                sex, mWeChatPic, birthMonth, pid, cid, did, mWeChatId, mWeChatNickName, mWeChatPic)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            protected void onRxError(ApiException ex) {
                                mView.showMessage(ex.getDisplayMessage());
                                mView.loadingDismiss();
                            }

                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                mView.loadingDismiss();
                                saveAndLogin(phoneLoginApiModel.getData());
                            }
                        });
            }
        }
    }

    //保存信息，并登录
    private void saveAndLogin(PhoneLogin phoneLogin) {
        // A response without data stores nothing and navigates nowhere.
        if (phoneLogin == null) {
            return;
        }
        //保存信息，并登录
        UFToken.updateToken(phoneLogin.getToken());

        // The user id goes into the "spName" store; getString's default "" means a city that was
        // never stored also leads to city selection.
        SPUtil spUtil = new SPUtil(mContext, "spName");
        spUtil.putString("userId", phoneLogin.getUserId());
        String city = spUtil.getString("city", "");
        if (city.equals("")) {
            mView.toCitySelected();
        } else {
            mView.registerSuccess();
        }
    }
}
