/*
 * Completes a sign-up by sending the user's profile. init copies phone, code, password and
 * phoneTag from the Bundle; for phoneTag 4 it also takes the WeChat data and starts uploading the
 * WeChat picture. submitProfile validates the form, then picks a request by phoneTag and by
 * whether a new picture file or an existing headUrl is given. When a file is given, it is uploaded
 * first and the returned URL is used as the avatar. Every successful submit ends in
 * saveLoginAndNavigate, which stores the session and chooses the city or main screen. init must be
 * called before submitProfile.
 */
package com.uf.loginlibrary.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.ProfileContract;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ProfilePresenterImpl implements ProfileContract.ProfilePresenter {

    private ProfileContract.ProfileView view;
    private String phone;
    private String verifyCode;
    private String pwd;
    /**
     * Copied from the Bundle in init. A value of 1 sends submitPhoneProfile and 4 sends
     * submitWechatProfile; any other value passes validation but sends nothing.
     */
    private int phoneTag;
    /**
     * Starts as the picture taken from the Bundle and is replaced by the URL from uploadImage once
     * uploadWechatPic succeeds. submitWechatProfile reads whatever value it holds at the moment of
     * the call.
     */
    private String wechatPic;
    private String wechatNickname;
    private String wechatUnionId;
    /**
     * Used to load the WeChat picture, to decode the fallback image resource and to open the login
     * preferences.
     */
    private Context context;

    public ProfilePresenterImpl(ProfileContract.ProfileView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Every request field comes from here, so this must run first. A missing key leaves a String
     * field null and phoneTag at 0. For phoneTag 4 it also shows the WeChat nickname and picture
     * and starts the picture upload.
     */
    @Override
    public void init(Bundle bundle) {
        phone = bundle.getString("phone");
        verifyCode = bundle.getString("verifyCode");
        pwd = bundle.getString("pwd");
        phoneTag = bundle.getInt("phoneTag");
        if (phoneTag==4){
            wechatUnionId = bundle.getString("weChatUnionId");
            wechatNickname = bundle.getString("weChatNickname");
            wechatPic = bundle.getString("weChatPic");
            view.showWechatInfo(wechatNickname, wechatPic);
            uploadWechatPic();
        }
    }

    /**
     * Uploads the WeChat picture: it is loaded through Glide into a Bitmap, PNG-encoded into
     * memory and wrapped as a multipart part named file with filename wechatPic. uploadImage then
     * sends it. The URL in the response replaces wechatPic, and an API error is shown through
     * showError.
     */
    private void uploadWechatPic() {
        rx.Observable.a(wechatPic)
                .a(Schedulers.d())
                .c(new Func1<String, MultipartBody.Builder>() {
                    @Override
                    public MultipartBody.Builder call(String s) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.c(context).a(wechatPic).j().d(100, 100).get();
                        } catch (Exception e) {
                            // If loading throws an exception, the bundled default_w_img image is
                            // used instead, so a picture is still uploaded.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_w_img);
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        byte[] bytes = baos.toByteArray();
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                        builder.addFormDataPart("file", "wechatPic", body);
                        return builder;
                    }
                })
                .b(new Func1<MultipartBody.Builder, rx.Observable<ApiModel<String>>>() {
                    @Override
                    public rx.Observable<ApiModel<String>> call(MultipartBody.Builder builder) {
                        return HttpManager.getInstance()
                                .getLoggedService()
                                .uploadImage(builder.build());
                    }
                })
                .a(AndroidSchedulers.a())
                .b(new ErrorSubscriber<ApiModel<String>>() {
                    @Override
                    public void onNext(ApiModel<String> iconUrlModel) {
                        wechatPic = iconUrlModel.getData();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a message: nickname present,
     * nickname valid, gender non-zero, birthday present, location present. For example, a null
     * gender becomes 0 through nullToZero and produces the choose-gender message. After
     * validation, the request depends on phoneTag and on which avatar source was supplied.
     */
    @Override
    public void submitProfile(File file, String headUrl, final String nickName, final Integer gender, final String birthday, final String location, final String isCityElite, final String trainingPlace) {
        if (StringUtils.isEmpty(nickName)){
            view.showError("请输入昵称");
            return;
        }
        if (!Validator.isValidNickname(nickName)){
            // The message promises 2 to 10 characters; the actual rule is whatever
            // Validator.isValidNickname enforces.
            view.showError("请输入2-10位昵称");
            return;
        }
        if (StringUtils.nullToZero(gender)==0){
            view.showError("请选择性别");
            return;
        }
        if (StringUtils.isEmpty(birthday)){
            view.showError("请选择出生年月");
            return;
        }
        if (StringUtils.isEmpty(location)){
            view.showError("请选择地区");
            return;
        }
        // Phone path: an avatar is required, either a newly picked file or an existing headUrl. An
        // empty headUrl with no file stops here with the choose-avatar message.
        if (phoneTag==1){
            if (StringUtils.isEmpty(headUrl) && file==null){
                view.showError("请选择头像");
                return;
            }
            // A picked file takes priority over headUrl. It is uploaded first, and the Func1
            // chains submitPhoneProfile so it runs only after uploadImage returns, using the
            // returned URL as the avatar.
            if (file != null) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                //设置解析类型
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file); //构建body
                builder.addFormDataPart("file", file.getName(), body);//添加图片数据body
                HttpManager.getInstance()
                        .getLoggedService()
                        .uploadImage(builder.build())
                        .b(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                            @Override
                            public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> iconUrlModel) {
                                return HttpManager.getInstance()
                                        .getLoggedService()
                                        .submitPhoneProfile("809693417218121728", phone, pwd, verifyCode, iconUrlModel.getData(), nickName, gender, birthday, location, isCityElite, trainingPlace);
                            }
                        })
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.a())
                        .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                view.hideLoading();
                                // Success passes the login data to saveLoginAndNavigate, which
                                // stores the session and chooses the next screen.
                                saveLoginAndNavigate(phoneLoginApiModel.getData());
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                view.showError(e.getDisplayMessage());
                            }
                        });
            } else {//没选择头像时
                HttpManager.getInstance()
                        .getLoggedService()
                        .submitPhoneProfile("809693417218121728", phone, pwd, verifyCode, headUrl, nickName, gender, birthday, location, isCityElite, trainingPlace)
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.a())
                        .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                view.hideLoading();
                                saveLoginAndNavigate(phoneLoginApiModel.getData());
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                view.hideLoading();
                                view.showError(e.getDisplayMessage());
                            }
                        });
            }
        }else if (phoneTag==4){
            // Only a null headUrl together with no file falls back to wechatPic as the avatar.
            // wechatPic also fills the last argument of each WeChat request.
            if (headUrl==null && file==null){
                HttpManager.getInstance()
                        .getLoggedService()
                        .submitWechatProfile("809693417218121728", phone, verifyCode, nickName, gender, wechatPic, birthday, location, isCityElite, trainingPlace, wechatUnionId, wechatNickname, wechatPic)
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.a())
                        .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                view.hideLoading();
                                saveLoginAndNavigate(phoneLoginApiModel.getData());
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                view.showError(e.getDisplayMessage());
                                view.hideLoading();
                            }
                        });
            }else if (file!=null){
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                //设置解析类型
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file); //构建body
                builder.addFormDataPart("file", file.getName(), body);//添加图片数据body
                HttpManager.getInstance()
                        .getLoggedService()
                        .uploadImage(builder.build())
                        .b(Schedulers.d())
                        .b(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                            @Override
                            public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> iconUrlModel) {
                                return HttpManager.getInstance()
                                        .getLoggedService()
                                        .submitWechatProfile("809693417218121728", phone, verifyCode, nickName, gender, iconUrlModel.getData(), birthday, location, isCityElite, trainingPlace, wechatUnionId, wechatNickname, wechatPic);
                            }
                        })
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.a())
                        .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                view.hideLoading();
                                saveLoginAndNavigate(phoneLoginApiModel.getData());
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                view.showError(e.getDisplayMessage());
                            }
                        });
            }else{
                HttpManager.getInstance()
                        .getLoggedService()
                        .submitWechatProfile("809693417218121728", phone, verifyCode, nickName, gender, headUrl, birthday, location, isCityElite, trainingPlace, wechatUnionId, wechatNickname, wechatPic)
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.a())
                        .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                            @Override
                            public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                                view.hideLoading();
                                saveLoginAndNavigate(phoneLoginApiModel.getData());
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                view.showError(e.getDisplayMessage());
                                view.hideLoading();
                            }
                        });
            }
        }
    }

    /**
     * Does nothing when the response carries no data. Otherwise it sets the token on HttpParams
     * and stores userId in the spName preferences. It then routes by the saved city: a missing
     * city reads back as the default "" and leads to navigateToSetCity, while any other value
     * leads to navigateToMain.
     */
    private void saveLoginAndNavigate(PhoneLogin data) {
        if (data != null) {
            HttpParams.setToken(data.getToken());
            PreferenceHelper spHelperForLogin = new PreferenceHelper(context, "spName");
            spHelperForLogin.putString("userId", data.getUserId());
            if (spHelperForLogin.getString("city","").equals("")){
                view.navigateToSetCity();
            }else{
                view.navigateToMain();
            }
        }
    }

}
