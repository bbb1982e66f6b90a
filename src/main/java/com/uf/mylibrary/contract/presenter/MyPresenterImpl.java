/*
 * Loads the signed-in user's profile, service contact details and pay-code state for the profile
 * screen. It caches the profile so later calls can read it, pack it into Bundles, or update it
 * after phone or WeChat binding changes. The cached bean is the shared state. The methods that
 * read it cope with its absence by returning null or empty data, while the setters assume loadData
 * has already succeeded.
 */
package com.uf.mylibrary.contract.presenter;

import android.os.Bundle;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mylibrary.contract.IMyContract;
import com.uf.mylibrary.fragment.MyLazyFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPresenterImpl implements IMyContract.Presenter {
    private IMyContract.View mView;
    private MyLazyFragment mFragment;
    /**
     * Filled by loadData's success callback; null before that or if loading failed.
     */
    private UserProfileBean mUserProfileBean;
    public MyPresenterImpl(IMyContract.View view, MyLazyFragment mFragment) {
        this.mView = view;
        this.mFragment = mFragment;
    }
    @Override
    public void loadData() {
        RetrofitUtil.getInstance()
                .getProxy()
                .getUserProfile(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<UserProfileBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<UserProfileBean>>() {
                    @Override
                    protected void onRxError(ApiException e) {
                        mView.loadError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<UserProfileBean> userProfileBeanApiModel) {
                        // Cached before the view is bound, so the getters and Bundle builders can
                        // use it afterwards.
                        mUserProfileBean = userProfileBeanApiModel.getData();
                        mView.bindUserData(userProfileBeanApiModel.getData());
                    }
                });
    }

    @Override
    public void loadServiceInfo() {
        RetrofitUtil.getInstance().getProxy()
                .getServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<ServiceInfoBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<ServiceInfoBean>>() {
                    // Service info failures are ignored, so setServiceInfo is simply not called.
                    @Override
                    protected void onRxError(ApiException e) {

                    }

                    @Override
                    public void onNext(ApiModel<ServiceInfoBean> serviceInfoBeanApiModel) {
                        mView.setServiceInfo(serviceInfoBeanApiModel.getData().getTel(), serviceInfoBeanApiModel.getData().getTime());
                    }
                });
    }

    @Override
    public UserProfileBean getUseProfile() {
        // Returns null until loadData has succeeded.
        return mUserProfileBean;
    }

    @Override
    public Bundle getUserInfoEditParam() {
        Bundle bundle = new Bundle();
        // Without a loaded profile an empty Bundle is returned, not null.
        if (mUserProfileBean != null){
            bundle.putSerializable("userInfo", mUserProfileBean);
        }
        return bundle;
    }

    @Override
    public Bundle getParams() {
        // Flattens selected profile fields into named entries; certStatus is stored under "status"
        // and balance under "money". Without a loaded profile the Bundle is empty.
        Bundle bundle = new Bundle();
        if (mUserProfileBean != null){
            bundle.putString("phone", mUserProfileBean.getPhone());
            bundle.putInt("isBindWeChat", mUserProfileBean.getIsBindWechat());
            bundle.putString("unionNickname", mUserProfileBean.getUnionNickname());
            bundle.putString("unionPic", mUserProfileBean.getUnionPic());
            bundle.putInt("status", mUserProfileBean.getCertStatus());
            bundle.putString("money", mUserProfileBean.getBalance());
            bundle.putString("userName", mUserProfileBean.getUserName());
        }

        return bundle;
    }

    @Override
    public void setBindNewPhone(String phone) {
        // Dereferences the cached bean without a null check, so loadData must have succeeded
        // first. Only the cached bean changes; no request is made.
        mUserProfileBean.setPhone(phone);
    }

    @Override
    public void checkPayCode() {
       RetrofitUtil.getInstance().getProxy()
               .checkPayCode(UFToken.getToken())
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(mFragment.<ApiModel<Integer>>bindUntilEvent(FragmentEvent.DESTROY))
               .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                   @Override
                   protected void onRxError(ApiException e) {
                        mView.loadError(e.getDisplayMessage());
                   }

                   @Override
                   public void onNext(ApiModel<Integer> payCodeResult) {
                        KLog.e(payCodeResult.getData());
                        // The raw integer result goes to the view, which decides what to show;
                        // errors share loadError with loadData.
                        mView.resultPayCodeType(payCodeResult.getData());
                   }
               });
    }

    @Override
    public void modifyWeChatStatus(int type, String name, String pic) {
        // Same precondition as setBindNewPhone: the cached bean must exist. Only the cached bean
        // is updated; nothing is sent to the server.
        mUserProfileBean.setIsBindWechat(type);
        mUserProfileBean.setUnionPic(pic);
        mUserProfileBean.setUnionNickname(name);
    }
}
