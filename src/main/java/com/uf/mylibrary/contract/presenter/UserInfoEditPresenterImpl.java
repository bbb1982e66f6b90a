/*
 * Presenter for the profile edit screen. It binds the profile handed over in a Bundle, validates
 * the entered nickname, height and weight, and saves the profile. When a new picture is chosen,
 * saving is a chain of two requests: the file is uploaded first, and the returned string becomes
 * the picture value of the profile update. Otherwise the given picture value goes straight to the
 * update. Results reach the view on the main thread through modifySuccess or modifyError.
 */
package com.uf.mylibrary.contract.presenter;

import android.os.Bundle;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mylibrary.contract.IUserInfoEditContract;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoEditPresenterImpl implements IUserInfoEditContract.Presenter{
    private IUserInfoEditContract.View mView;

    /**
     * These fields are set from the incoming profile in initData and stay null if the bundle held
     * none.
     */
    private Integer mSex;
    private String mCid;
    private String mPid;
    private String mDid;
    private String mBirthMonth;
    public UserInfoEditPresenterImpl(IUserInfoEditContract.View view){
        this.mView = view;
    }

    @Override
    public void initData(Bundle bundle) {
        // The caller must put a UserProfileBean under "userInfo". A missing entry skips binding
        // without a message, and a null bundle throws here.
        UserProfileBean profileBean = (UserProfileBean) bundle.getSerializable("userInfo");
        if(profileBean != null){
            mSex = profileBean.getSex();
            mCid = profileBean.getCid();
            mPid = profileBean.getPid();
            mDid = profileBean.getDid();
            mBirthMonth = profileBean.getBirthMonth();
            mView.bindUserInfoTo(profileBean);
        }
    }

    @Override
    public boolean checkData(String nickName, String height, int weight) {
        if(DataVerification.isEmpty(nickName)){
            mView.showMessage("请输入昵称");
        }else if(!DataVerification.isNickname(nickName)){
            mView.showMessage("请输入2-10位昵称");
        }else if(StringUtils.isEmpty(height)){
            mView.showMessage("请输入身高");
        }else if(Integer.valueOf(height) > 300){
            mView.showMessage("输入正确的身高");
        }else if(weight <= 0){
            mView.showMessage("请输入体重");
        }else if(weight > 300){
            mView.showMessage("输入正确的体重");
        }else{
            return true;
        }
        return false;
    }

    @Override
    public void save(int pictureStatus, File file, String pic, final String nickname, final Integer sex,
                     final String birthMonth, final String pid, final String cid, final String did,
                     final String height, final int weight) {
        // Only pictureStatus 1 with a non-null file triggers an upload; any other combination
        // keeps the pic argument as it is. The file goes out as one multipart form part named
        // "file" under the file's own name.
        if(pictureStatus == 1 && file != null){
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody body =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file",file.getName(),body);
            RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            mView.modifyError(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<String> uploadResult) {
                            // The update starts only after the upload succeeds, using the returned
                            // data as pic. An upload failure reports modifyError and skips the
                            // update.
                            upload(uploadResult.getData(),nickname,sex,birthMonth,pid,cid,did,height,weight);
                        }
                    });
        }else{
            upload(pic,nickname,sex,birthMonth,pid,cid,did,height,weight);
        }
    }

    /**
     * All profile fields go out with the token in one request. Any response reaching onNext counts
     * as success, since the ApiModel is not inspected.
     */
    private void upload(String pic,String nickName,Integer sex,String birthMonth,
                        String pid,String cid,String did,
                        String height,int weight){
        RetrofitUtil.getInstance().getProxy().modifyUserProfile(UFToken.getToken(),
                pic,nickName,sex,birthMonth,pid,cid,did,height,weight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.modifyError(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.modifySuccess();
                    }
                });
    }
}
