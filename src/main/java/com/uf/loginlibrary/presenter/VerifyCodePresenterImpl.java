/*
 * Runs the verification-code step that several flows share, chosen by phoneTag from the Bundle: 1
 * register, 2 reset, 3 login, and 4 to 6 the WeChat cases. sendCode and submitCode both map
 * phoneTag to the same scene number for the server. Once checkVerifyCode accepts a code,
 * submitCode does one of four things: logs in by code, forwards a Bundle to the register or WeChat
 * bind screen, uploads the WeChat picture and binds, or logs in with WeChat. Every login ends in
 * saveLoginAndNavigate. init must run before the other calls.
 */
package com.uf.loginlibrary.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.VerifyCodeContract;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class VerifyCodePresenterImpl implements VerifyCodeContract.VerifyCodePresenter {

    private VerifyCodeContract.VerifyCodeView view;
    PreferenceHelper preferences;
    /**
     * Values 4 to 6 are the WeChat cases: 4 forwards to the bind screen, 5 binds and logs in here,
     * and 6 logs in with WeChat.
     */
    private int phoneTag; //1：注册，2：重置，3：登录
    private String phone;
    private String wechatPic;
    private String wechatNickname;
    private String wechatUnionId;
    /**
     * Used to load the WeChat picture and to decode the fallback image in bindWechatAndLogin.
     */
    private Context context;

    public VerifyCodePresenterImpl(VerifyCodeContract.VerifyCodeView view, Context context) {
        this.view = view;
        preferences = new PreferenceHelper(AppGlobals.appContext, "spName");
        this.context = context;
    }

    /**
     * The WeChat fields are read only for tags 4 to 6 and stay null otherwise. The view always
     * receives scene type 3, whatever phoneTag is.
     */
    @Override
    public void init(Bundle bundle) {
        phoneTag = bundle.getInt("phoneTag");
        phone = bundle.getString("phone");
        if (phoneTag == 6 || phoneTag == 5 || phoneTag == 4) {
            wechatUnionId = bundle.getString("weChatUnionId");
            wechatNickname = bundle.getString("weChatNickname");
            wechatPic = bundle.getString("weChatPic");
        }
        view.showPhone(phone);
        view.setSceneType(3);
    }

    @Override
    public void updateSubmitState(String code) {
        boolean enabled = Validator.isEmpty(code);
        view.setButtonEnabled(!enabled);
    }

    @Override
    public boolean canSendCode() {
        return true;
    }

    @Override
    public void sendCode() {
        Integer type = 0;
        if (phoneTag == 3) { // 登录
            type = 1;
        } else if (phoneTag == 1) { // 注册
            type = 2;
        } else if (phoneTag == 2) { // 重置
            type = 3;
        } else if (phoneTag == 4 || phoneTag == 5 || phoneTag == 6) { // 微信绑定页获取验证码
            type = 4;
        }
        HttpManager.getInstance().getLoggedService().sendVerifyCode(phone, type)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .b(new ErrorSubscriber<ApiModel<?>>() {
                    @Override
                    public void onNext(ApiModel<?> defaultModelApiModel) {
                        view.hideLoading();
                        view.showMessage("发送验证码成功");
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void submitCode(final String code) {
        if (!Validator.isShortCode(code)) {
            view.showMessage("验证码不正确");
            view.hideLoading();
        } else {
            Integer sceneType = 0;
            if (phoneTag == 3) { // 登录
                sceneType = 1;
            } else if (phoneTag == 1) { // 注册
                sceneType = 2;
            } else if (phoneTag == 2) { // 重置
                sceneType = 3;
            } else if (phoneTag == 4 || phoneTag == 5 || phoneTag == 6) { // 微信绑定页获取验证码
                sceneType = 4;
            }
            HttpManager.getInstance().getLoggedService().checkVerifyCode(phone, code, sceneType)
                    .b(Schedulers.d())
                    .a(AndroidSchedulers.a())
                    .b(new ErrorSubscriber<ApiModel<Integer>>() {
                        @Override
                        public void onNext(ApiModel<Integer> integerApiModel) {
                            view.hideLoading();
                            // Accepted code: tag 3 logs in, and tags 1 and 2 carry phone and code
                            // to the register screen. Tag 4 also adds the WeChat fields for the
                            // bind screen. Tag 5 binds and logs in, and tag 6 logs in with WeChat.
                            if (integerApiModel.getData() == 1) {
                                if (phoneTag == 3) {  //短信验证码登录
                                    loginWithPhoneCode(code);
                                } else if (phoneTag == 1 || phoneTag == 2) {
                                    // 1注册，2重置密码
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("phoneTag", phoneTag);
                                    bundle.putString("phone", phone);
                                    bundle.putString("verifyCode", code);
                                    view.navigateToRegister(bundle);
                                } else if (phoneTag == 4) {
                                    //前往微信绑定页
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("phoneTag", phoneTag);
                                    bundle.putString("phone", phone);
                                    bundle.putString("verifyCode", code);
                                    bundle.putString("weChatUnionId", wechatUnionId);
                                    bundle.putString("weChatNickname", wechatNickname);
                                    bundle.putString("weChatPic", wechatPic);
                                    view.navigateToWechatBind(bundle);
                                } else if (phoneTag == 5) {
                                    //绑定并登陆
                                    bindWechatAndLogin(code);
                                } else if (phoneTag == 6) {
                                    //微信登录
                                    loginWithWechat(code);
                                }
                            } else {
                                // Any data value other than 1 counts as a wrong code.
                                view.showMessage("验证码不正确");
                            }
                        }

                        @Override
                        protected void onApiError(ApiException e) {
                            view.hideLoading();
                            view.showMessage(e.getDisplayMessage());
                        }
                    });
        }
    }

    /**
     * Chains three steps. First the WeChat picture becomes a PNG multipart part named file,
     * falling back to default_w_img if loading throws. uploadImage then sends it. Finally
     * bindWechat receives phone, code, union id, nickname and the returned URL. bindWechat
     * therefore runs only after the upload has produced a URL.
     */
    private void bindWechatAndLogin(final String code) {
        Observable.a(wechatPic)
                .a(Schedulers.d())
                .c(new Func1<String, MultipartBody.Builder>() {
                    @Override
                    public MultipartBody.Builder call(String s) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.c(context).a(wechatPic).j().d(100, 100).get();
                        } catch (Exception e) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_w_img);
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        byte[] bytes = baos.toByteArray();
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                        builder.addFormDataPart("file", "wechatPic", body);
                        return builder;
                    }
                })
                .b(new Func1<MultipartBody.Builder, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(MultipartBody.Builder builder) {
                        return HttpManager.getInstance()
                                .getLoggedService()
                                .uploadImage(builder.build());
                    }
                })
                .b(new Func1<ApiModel<String>, Observable<ApiModel<PhoneLogin>>>() {
                    @Override
                    public Observable<ApiModel<PhoneLogin>> call(ApiModel<String> iconUrlModel) {
                        return HttpManager.getInstance()
                                .getLoggedService()
                                .bindWechat(phone, code, wechatUnionId, wechatNickname, iconUrlModel.getData());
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
                        view.hideLoading();
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Logs in with the phone, the verified code and the WeChat union id from init.
     */
    private void loginWithWechat(String code) {
        HttpManager.getInstance().getLoggedService().wechatLogin(phone, code, wechatUnionId)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        saveLoginAndNavigate(phoneLoginApiModel.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Logs in by SMS code: the code fills the password slot of login and type 2 marks it, whereas
     * the register presenter passes 1 with a password.
     */
    private void loginWithPhoneCode(final String code) {
        HttpManager.getInstance().getLoggedService().login(phone, code, 2)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        saveLoginAndNavigate(phoneLoginApiModel.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Expects non-null data. It stores the token on HttpParams and userId in the spName
     * preferences. A city that was never saved reads back as "" and leads to navigateToSetCity;
     * any stored city leads to navigateToMain.
     */
    private void saveLoginAndNavigate(PhoneLogin data) {
        HttpParams.setToken(data.getToken());
        PreferenceHelper spHelperForLogin = new PreferenceHelper(AppGlobals.appContext, "spName");
        spHelperForLogin.putString("userId", data.getUserId());
        if (spHelperForLogin.getString("city","").equals("")){
            view.navigateToSetCity();
        }else{
            view.navigateToMain();
        }
    }
}
