/*
 * Drives the account-security screen: it masks the stored phone number, tracks whether a WeChat
 * account is bound, binds a new one, and logs out. Binding runs as a chain. bindWeChat stores the
 * WeChat id, nickname and avatar URL, then a background thread fetches the avatar through Glide
 * and encodes it as PNG bytes. mHandler hands those bytes to uploadWeChatIcon, and the string the
 * upload returns is passed to submit, which calls the bind endpoint. The three WeChat fields are
 * shared by these steps, so they are set before the download starts.
 */
package com.uf.mylibrary.contract.presenter;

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
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.contract.IAccountSecurityContract;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountSecurityPresenter implements IAccountSecurityContract.Presenter{
    private IAccountSecurityContract.View mView;
    private String mPhone;
    /**
     * Bind flag where 1 means bound; it is boxed and stays null until initData or setIsBindWeChat
     * assigns it, and isBindWechat unboxes it.
     */
    private Integer mIsBindWeChat;
    private Context mContext;
    private String mWechatId;
    private String mWechatName;
    private String mWechatIcon;
    /**
     * The context is kept so the download thread can pass it to Glide.with.
     */
    public AccountSecurityPresenter(Context context, IAccountSecurityContract.View view){
        mView = view;
        mContext = context;
    }

    @Override
    public void initData(Bundle bundle) {
        mPhone = bundle.getString("phone");
        // Bundle.getInt returns 0 when the key is absent, so a missing flag reads as not bound.
        mIsBindWeChat = bundle.getInt("isBindWeChat");
        mWechatName = bundle.getString("unionNickname");
        mWechatIcon = bundle.getString("unionPic");
        // Only 11-character numbers are masked and shown: "13812345678" becomes "138 **** 5678";
        // any other length leaves the phone view untouched.
        if(mPhone!=null && mPhone.length()==11){
            String newPhone = mPhone.substring(0,3) + " **** " + mPhone.substring(7,11);
            mView.setPhoneView(newPhone);
        }
        mView.setWechatStatus(mIsBindWeChat==1?true:false);
    }

    @Override
    public void setIsBindWeChat(int isBindWeChat) {
        this.mIsBindWeChat = isBindWeChat;
    }

    /**
     * Glide's get() blocks, so the fetch runs on its own thread. The result always comes back
     * through mHandler: a success sends a message whose data holds the PNG bytes, and a failure
     * sends an empty message.
     */
    private void downloadWeChatIcon(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SIZE_ORIGINAL for both sides keeps the image at its source pixel size.
                    Bitmap bitmap = Glide.with(mContext).load(mWechatIcon).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
                    byte[] byteArray = baos.toByteArray();
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("bitmap",byteArray);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created during field initialisation, this Handler uses the looper of the thread that
     * constructs the presenter, so handleMessage runs there and not on the download thread. An
     * empty failure message has no "bitmap" entry, so a null array reaches uploadWeChatIcon, which
     * turns it into the download-error message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            byte[] byteArray1 = data.getByteArray("bitmap");
            uploadWeChatIcon(byteArray1);
        }
    };

    /**
     * Sends the avatar bytes as one form part named "file" with the filename "wechatPic". The
     * string in the response data is treated as the uploaded image's URL and handed to submit.
     */
    private void uploadWeChatIcon(byte[] byteArray){
        if(byteArray==null){
            mView.showMessage("下载微信头像异常");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"),byteArray);
        builder.addFormDataPart("file", "wechatPic", body);
        //上传文件
        RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        submit(stringApiModel.getData());
                    }
                });
    }

    @Override
    public void bindWeChat(String openId, String nickname, String headimg) {
        // Must be set here because submit and bindSuccess read these fields after the asynchronous
        // download and upload finish.
        this.mWechatId = openId;
        this.mWechatName = nickname;
        this.mWechatIcon = headimg;
        downloadWeChatIcon();
    }

    /**
     * Binds the account with the stored id and name and the uploaded image URL. On success the
     * flag becomes 1, so isBindWechat turns true, and the view receives the stored name and the
     * original avatar URL rather than the uploaded one.
     */
    private void submit(String imageUrl){
       RetrofitUtil.getInstance().getProxy().bindWeChat(UFToken.getToken(),mWechatId,mWechatName,imageUrl)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new AbsRxSubscriber<ApiModel>() {
                   @Override
                   protected void onRxError(ApiException ex) {
                       mView.bindError(ex.getDisplayMessage());
                   }

                   @Override
                   public void onNext(ApiModel apiModel) {
                       mIsBindWeChat = 1;
                       mView.bindSuccess(mWechatName,mWechatIcon);
                   }
               });
    }

    @Override
    public boolean isBindWechat() {
        return mIsBindWeChat == 1;
    }

    @Override
    public Bundle getBindWeChatParam() {
        Bundle bundle = new Bundle();
        bundle.putString("unionNickname", mWechatName);
        bundle.putString("unionPic", mWechatIcon);
        return bundle;
    }

    @Override
    public void loginOut() {
        RetrofitUtil.getInstance().getProxy().loginOut(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        // The token is cleared before the view is told to log out, so anything the
                        // view starts next no longer carries the old token.
                        UFToken.updateToken("");
                        mView.loginOut();
                    }
                });
    }
}
