/*
 * Drives the profile-editing screen by seeding the view from a profile passed in a Bundle,
 * checking the edited values, and then saving them. When a new avatar file is chosen, saveUserInfo
 * uploads it first and passes the server's returned string to submitProfile as the head image, so
 * the profile update starts only after the upload succeeds. Otherwise it submits straight away
 * with the existing headImage. Every request runs on the RxJava io scheduler and reports back on
 * the Android main thread, where API errors become toasts.
 */
package com.uf.mine.presenter;

import android.os.Bundle;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mine.contract.UserInfoEditContract;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditProfilePresenter implements UserInfoEditContract.UserInfoEditPresenter {
    private UserInfoEditContract.UserInfoEditView view;
    /**
     * Copied from the incoming profile by initData; the save path takes its values as parameters
     * and does not read these fields.
     */
    private Integer sex;
    private String cityId;
    private String districtId;
    private String provinceId;
    private String birthMonth;

    public EditProfilePresenter(UserInfoEditContract.UserInfoEditView view) {
        this.view = view;
    }

    @Override
    public void initData(Bundle bundle) {
        // The key must match the one UserInfoPresenter.buildProfileBundle writes. If the bundle
        // holds no profile under it, nothing is shown and these fields stay null.
        UserProfileBean user = (UserProfileBean) bundle.getSerializable("userInfo");
        if (user != null) {
            sex = user.getSex();
            cityId = user.getCid();
            provinceId = user.getPid();
            districtId = user.getDid();
            birthMonth = user.getBirthMonth();
            view.showUserInfo(user);
        }
    }

    /**
     * The checks run in order and stop at the first failure, so at most one error is shown per
     * call. For example, a valid nickname with height "350" and weight 70 fails at the height
     * check, shows the height message and returns false.
     */
    @Override
    public boolean validateInput(String nickname, String height, int weight) {
        boolean validate;
        if (Validator.isEmpty(nickname)) {
            validate = false;
            view.showError("请输入昵称");
        } else if (!Validator.isValidNickname(nickname)) {
            validate = false;
            view.showError("请输入2-10位昵称");
        }else if (StringUtils.isEmpty(height)) {
            validate = false;
            view.showError("请输入身高");
        } else if (Integer.valueOf(height) > 300) {
            validate = false;
            view.showError("输入正确的身高");
        }else if (weight <= 0) {
            validate = false;
            view.showError("请输入体重");
        } else if (weight > 300) {
            validate = false;
            view.showError("输入正确的体重");
        }else {
            validate = true;
        }
        return validate;
    }

    @Override
    public void saveUserInfo(int uploadType, File file, final String headImage, final String nickname,
                             final Integer sex,final String provinceId, final String cityId, final String districtId,
                             final String birthMonth, final String height, final int weight) {
        // Only type 1 with a file present takes the upload path. Any other type, or type 1 with a
        // null file, reuses headImage as given.
        if (uploadType == 1 && file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);// 设置类型为表单;
            // The file is sent as the form field "file" under its own file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), fileBody);
            HttpManager.getInstance().getLoggedService()
                    .uploadFile(builder.build())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ErrorSubscriber<ApiModel<String>>() {
                        @Override
                        protected void onApiError(ApiException e) {
                            view.showToast(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<String> stringApiModel) {
                            // The string from the upload response replaces headImage; every other
                            // argument is the captured final parameter.
                            EditProfilePresenter.this.submitProfile(stringApiModel.getData(), nickname, sex, provinceId, cityId, districtId, birthMonth, height, weight);
                        }
                    });
        } else {
            submitProfile(headImage, nickname, sex, provinceId,cityId,districtId, birthMonth, height, weight);
        }

    }

    /**
     * Sends the whole profile with the stored token. On success only onSaveSuccess is called; API
     * errors are shown as toasts.
     */
    private void submitProfile(String headImage, final String nickname,
                               Integer sex,String provinceId, String cityId, String districtId,
                               String birthMonth, String height, int weight) {
        HttpManager.getInstance().getLoggedService()
                .modifyInfo(HttpParams.getToken(), headImage, nickname, sex, birthMonth, provinceId, cityId, districtId, height, weight)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        view.onSaveSuccess();
                    }
                });
    }
}
