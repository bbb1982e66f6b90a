/*
 * Loads the logged-in user's profile and the service contact details for the profile screen, and
 * caches the profile in userProfile. getProfile, buildProfileBundle and buildBindBundle read that
 * cache. Until loadProfile has delivered a result, they return null or empty bundles. The update
 * methods change the cached bean in place, so they need it loaded. Both requests are bound to the
 * fragment until DESTROY.
 */
package com.uf.mine.presenter;

import android.os.Bundle;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.ui.MyFragment;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mine.contract.UserProfileContract;

public class UserInfoPresenter implements UserProfileContract.UserProfilePresenter {
    private UserProfileContract.UserProfileView view;
    /**
     * Holds the result of the last successful loadProfile and is null before that. It is the same
     * object passed to showProfile.
     */
    private UserProfileBean userProfile;
    private MyFragment provider;

    public UserInfoPresenter(UserProfileContract.UserProfileView view, MyFragment provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    public void loadProfile() {
        HttpManager.getInstance().getLoggedService()
                .loadUserProfile(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<UserProfileBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<UserProfileBean> profileBeanApiModel) {
                        // The profile is cached before it is shown, so later bundles and
                        // getProfile return the object the view displays.
                        userProfile = profileBeanApiModel.getData();
                        view.showProfile(profileBeanApiModel.getData());
                    }
                });
    }

    @Override
    public void loadServiceInfo() {
        HttpManager.getInstance().getLoggedService()
                .loadServiceInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<ServiceInfoBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                    }

                    @Override
                    public void onNext(ApiModel<ServiceInfoBean> serviceInfoBeanApiModel) {
                        // The phone number and the service hours both come from the same data
                        // object.
                        view.showServiceInfo(serviceInfoBeanApiModel.getData().getTel(), serviceInfoBeanApiModel.getData().getTime());
                    }
                });
    }

    @Override
    public UserProfileBean getProfile() {
        return userProfile;
    }

    @Override
    public Bundle buildProfileBundle() {
        Bundle bundle = new Bundle();
        // The key matches the one EditProfilePresenter.initData reads. With no profile loaded, the
        // bundle is empty.
        if (userProfile != null) bundle.putSerializable("userInfo", userProfile);
        return bundle;
    }

    @Override
    public Bundle buildBindBundle() {
        Bundle bundle = new Bundle();
        // Seven values are copied under separate keys. With no profile loaded, none are set and
        // the receiver sees the Bundle's defaults.
        if (userProfile != null) {
            bundle.putString("phone", userProfile.getPhone());
            bundle.putInt("isBindWeChat", userProfile.getIsBindWechat());
            bundle.putString("unionNickname",userProfile.getUnionNickname());
            bundle.putString("unionPic",userProfile.getUnionPic());
            bundle.putInt("status",userProfile.getCertStatus());
            bundle.putString("money",userProfile.getBalance());
            bundle.putString("userName",userProfile.getUserName());
        }
        return bundle;
    }

    @Override
    public void updateNickname(String nickname) {
        userProfile.setPhone(nickname);
    }

    @Override
    public void updateProfile(int isBindWechat,String unionNickname,String unionPic){
        userProfile.setIsBindWechat(isBindWechat);
        userProfile.setUnionPic(unionPic);
        userProfile.setUnionNickname(unionNickname);
    }
}
