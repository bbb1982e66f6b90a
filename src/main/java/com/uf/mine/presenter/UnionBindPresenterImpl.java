/*
 * Keeps the WeChat binding state for one account screen and runs the bind and unbind requests.
 * initData seeds phone, bind status, nickname and avatar URL from a Bundle. saveUnionInfo stores
 * the WeChat openid, name and image, downloads the avatar on a background thread and passes the
 * PNG bytes through a Handler to uploadAvatar; the upload's returned value becomes the image sent
 * by bindWeChat. The fields are shared across these steps, so bindWeChat sends whatever openId and
 * nickname the last saveUnionInfo set.
 */
package com.uf.mine.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.mine.contract.UnionBindContract;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnionBindPresenterImpl implements UnionBindContract.UnionBindPresenter {

    private String phone;
    /**
     * 1 means bound; set from the bundle, by setBindStatus, and after a successful bind.
     */
    private Integer bindStatus;
    private String nickname;
    private String avatarUrl;
    private String openId;

    private Context context;
    private UnionBindContract.UnionBindView view;
    public UnionBindPresenterImpl(Context context, UnionBindContract.UnionBindView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void initData(Bundle bundle) {
        phone = bundle.getString("phone");
        // getInt returns 0 when the key is absent, which reads as not bound.
        bindStatus = bundle.getInt("isBindWeChat");
        nickname = bundle.getString("unionNickname");
        avatarUrl = bundle.getString("unionPic");

        // Only an 11-character phone is masked and shown, keeping the first 3 and last 4
        // characters: "12345678901" becomes "123 **** 8901". Null or any other length shows
        // nothing.
        if(phone != null && phone.length() == 11) {
            String maskPhone = phone.substring(0, 3) + " **** " + phone.substring(7, 11);
            view.showMaskedPhone(maskPhone);
        }

        view.setBindState(bindStatus == 1);
    }

    @Override
    public void setBindStatus(int isBindWeChat) {
        this.bindStatus = isBindWeChat;
    }

    /**
     * Glide's get() blocks until the image loads, so it runs on a new thread rather than the
     * caller's.
     */
    private void downloadAvatar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE 表示按原图尺寸加载
                    Bitmap bitmap = Glide.with(context)
                            .load(avatarUrl)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("bitmap", bytes);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any failure an empty message is sent; its data has no "bitmap" entry, so
                    // uploadAvatar receives null and shows the avatar-download error.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * constructs the presenter; handleMessage and uploadAvatar run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] bytes = msg.getData().getByteArray("bitmap");
            uploadAvatar(bytes);
        }
    };

    private void uploadAvatar(byte[] bytes) {
        if(bytes == null) {
            view.showError("下载微信头像异常");
            return;
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // The bytes go as form part "file" with file name "wechatPic".
        multipartBuilder.addFormDataPart("file", "wechatPic",
                RequestBody.create(MediaType.parse("multipart/form-data"), bytes));
        HttpManager.getInstance()
                .getApi()
                .uploadFile(multipartBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    public void onSuccess(ApiModel<String> result) {
                        // The upload response data becomes the image value for binding.
                        bindWeChat(result.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void saveUnionInfo(String openid, String name, String image) {
        openId = openid;
        nickname = name;
        avatarUrl = image;

        downloadAvatar();
    }

    /**
     * Sends the openId and nickname stored by saveUnionInfo with the uploaded image; on success it
     * marks the state bound and reports the original WeChat avatar URL, not the uploaded one.
     * Errors go to showBindError rather than showError.
     */
    private void bindWeChat(String httpImage) {
        HttpManager.getInstance()
                .getApi()
                .bindWechat(HttpParams.getToken(), openId, nickname, httpImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    public void onSuccess(ApiModel result) {
                        bindStatus = 1;
                        view.onBindSuccess(nickname, avatarUrl);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showBindError(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public boolean isBindWeChat() {
        // True only when the stored status is 1.
        return bindStatus == 1;
    }

    @Override
    public Bundle getUnionBundle() {
        // Carries only nickname and avatar URL, under the same keys initData reads.
        Bundle bundle = new Bundle();
        bundle.putString("unionNickname", nickname);
        bundle.putString("unionPic", avatarUrl);
        return bundle;
    }

    @Override
    public void unbindWeChat() {
        HttpManager.getInstance()
                .getApi()
                .unbindWechat(HttpParams.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    // On success the stored token is replaced with an empty value before the view
                    // is told; bindStatus is not changed here.
                    public void onSuccess(ApiModel result) {
                        HttpParams.setToken("");
                        view.onUnbindSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
}
