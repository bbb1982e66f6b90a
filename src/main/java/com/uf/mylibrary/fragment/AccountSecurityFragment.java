/*
 * Fragment for the account security screen. It shows the bound phone and WeChat status, opens the
 * phone and password change screens, binds or unbinds WeChat, and logs out.
 * AccountSecurityPresenter receives the arguments bundle, tracks the WeChat bind state and makes
 * the server calls, reporting back through setPhoneView, setWechatStatus, bindSuccess, bindError,
 * showMessage and loginOut. The WeChat authorization handler is registered in init, and two Rxbus
 * subscriptions keep the labels current while the view exists. The loading dialog is shown before
 * binding and logout, and the callbacks ending those calls close it.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.api.AuthorizeLogin;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.UserInfoData;
import com.common.loginlibrary.handler.LoginHandler;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.ModifyBindPhoneEvent;
import com.uf.basiclibrary.event.ModifyWeChatBindStatusEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IAccountSecurityContract;
import com.uf.mylibrary.contract.presenter.AccountSecurityPresenter;

import rx.schedulers.Schedulers;

public class AccountSecurityFragment extends SwipeBackBaseFragment implements IAccountSecurityContract.View{
    private ImageView mBackIcon;
    private TextView mTitle;
    private RelativeLayout mBindPhoneView;
    private TextView mBindPhone;
    private ImageView mPhoneIcon;
    private RelativeLayout mBindWechatView;
    private TextView mBindWechatStatus;
    private ImageView mStatusIcon;
    private RelativeLayout mModifyPassView;
    private Button mLoginOut;

    /**
     * The presenter holds the WeChat bind state. isBindWechat decides whether a tap on the WeChat
     * row unbinds or starts authorization, and setIsBindWeChat receives 1 after a bind and 2 after
     * an unbind.
     */
    private IAccountSecurityContract.Presenter mPresenter;
    private BasicDialog mDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * This shared authorization instance needs loginHandler set through initPlatform before login
     * is called.
     */
    private AuthorizeLogin loginShareInstance;
    public static AccountSecurityFragment newInstance(Bundle bundle) {
        AccountSecurityFragment fragment = new AccountSecurityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The presenter and the authorization handler are set up here, and initViews relies on
        // both.
        mPresenter = new AccountSecurityPresenter(getActivity(),this);
        initPlatform();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_account_security;
    }

    @Override
    protected void initViews() {
        // Each subscription made here ends at DESTROY_VIEW through bindUntilEvent, so it does not
        // outlive the views whose labels it writes.
        initEvent();
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("请稍等...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mBindPhoneView = (RelativeLayout) rootView.findViewById(R.id.bind_phone_view);
        mBindPhone = (TextView) rootView.findViewById(R.id.bind_phone);
        mPhoneIcon = (ImageView) rootView.findViewById(R.id.phone_icon);
        mBindWechatView = (RelativeLayout) rootView.findViewById(R.id.bind_wechat_view);
        mBindWechatStatus = (TextView) rootView.findViewById(R.id.bind_wechat_status);
        mStatusIcon = (ImageView) rootView.findViewById(R.id.status_icon);
        mModifyPassView = (RelativeLayout) rootView.findViewById(R.id.modify_pass_view);
        mLoginOut = (Button) rootView.findViewById(R.id.login_out);

        mPresenter.initData(getArguments());

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mBindPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ModifyBindPhoneFragment.newInstance());
            }
        });

        mBindWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If WeChat is bound, the unbind screen opens with the presenter's parameters. If
                // not, WeChat authorization starts and its outcome arrives in loginHandler.
                if(mPresenter.isBindWechat()){
                    start(UnBindWeChatFragment.newInstance(mPresenter.getBindWeChatParam()));
                }else{
                    loginShareInstance.login(Platform.WX);
                }
            }
        });

        mModifyPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ModifyPassWordFragment.newInstance());
            }
        });

        mLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginoutDialog();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Receives the WeChat authorization outcome. On success, the unionid, nickname and picture URL
     * go to the presenter's bindWeChat, and the loading dialog stays up until bindSuccess or
     * bindError. On error or cancel, the handler closes the dialog and shows a toast.
     */
    private LoginHandler loginHandler = new LoginHandler() {

        @Override
        public void complete(UserInfoData result) {
            KLog.e("unionID--->"+result.getUnionid());
            KLog.e("nickName--->"+result.getNickname());
            KLog.e("pic---->"+result.getPictureUrl());
            mLoadingDialog.show();
            mPresenter.bindWeChat(result.getUnionid(),result.getNickname(),result.getPictureUrl());
        }


        @Override
        public void error(String status) {
            mLoadingDialog.dismiss();
            Toast.showShort(getActivity(),status);
        }

        @Override
        public void cancel() {
            mLoadingDialog.dismiss();
            Toast.showShort(getActivity(),"取消登录");
        }

    };

    private void initPlatform(){
        loginShareInstance = AuthorizeLogin.getInstance();
        loginShareInstance.isPrintLog(true);
        loginShareInstance.setLoginHandler(getActivity(), loginHandler);
    }

    /**
     * A new confirmation dialog is built on each tap. Only confirming shows the loading dialog and
     * asks the presenter to log out, which ends in this view's loginOut.
     */
    private void loginoutDialog(){
        mDialog = new BasicDialog(getActivity());
        mDialog.setTitle(getString(R.string.loginout_comfir));
        mDialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                mLoadingDialog.show();
                mPresenter.loginOut();
            }
        });

        mDialog.show();
    }

    private void initEvent(){
        Rxbus.getDefault().toObservable(ModifyWeChatBindStatusEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<ModifyWeChatBindStatusEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<ModifyWeChatBindStatusEvent>() {
                    @Override
                    protected void onEvent(ModifyWeChatBindStatusEvent modifyWeChatBindStatusEvent) {
                        // Type 1 is posted by this fragment's own bindSuccess, which already sets
                        // the label. So only type 2 changes the label and the presenter state
                        // here.
                        if(modifyWeChatBindStatusEvent.getType() == 2){
                            mBindWechatStatus.setText("未绑定");
                            mPresenter.setIsBindWeChat(2);
                        }
                    }
                });

        Rxbus.getDefault().toObservable(ModifyBindPhoneEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<ModifyBindPhoneEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<ModifyBindPhoneEvent>() {
                    @Override
                    protected void onEvent(ModifyBindPhoneEvent modifyBindPhoneEvent) {
                        // The new number posted after a phone change is shown directly, without
                        // reloading the profile.
                        mBindPhone.setText(modifyBindPhoneEvent.getNewPhone());
                    }
                });
    }

    @Override
    public void setPhoneView(String mobile) {
        mBindPhone.setText(mobile);
    }

    @Override
    public void setWechatStatus(boolean status){
        if(status){
            mBindWechatStatus.setText("已绑定");
        }else{
            mBindWechatStatus.setText("未绑定");
        }
    }

    /**
     * This runs when the presenter finishes logging out. It closes both dialogs and clears the
     * stored city and isUpload flag in the "spName" preferences. It then opens the login screen
     * through the router and finishes the host activity, so going back does not return here.
     */
    @Override
    public void loginOut() {
        mLoadingDialog.dismiss();
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        SPUtil sp = new SPUtil(getActivity(),"spName");
        sp.putString("city","");
        sp.putBoolean("isUpload",false);
        Routers.open(getActivity(),"uf://login");
        getActivity().finish();
    }

    @Override
    public void showMessage(String message) {
        mLoadingDialog.dismiss();
        Toast.showShort(getActivity(),message);
    }

    @Override
    public void bindError(String message) {
        mLoadingDialog.dismiss();
        // showMessage also closes the dialog and shows the message as a toast.
        showMessage(message);
    }

    @Override
    public void bindSuccess(String name,String pic) {

        // Records state 1 in the presenter and posts the event with the WeChat name and picture to
        // other subscribers. This fragment's own subscriber ignores type 1.
        mPresenter.setIsBindWeChat(1);
        Rxbus.getDefault().post(new ModifyWeChatBindStatusEvent(1,name,pic));
        mBindWechatStatus.setText("已绑定");
        mLoadingDialog.dismiss();
    }
}
