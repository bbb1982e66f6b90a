/*
 * Shows account security settings: the masked phone, WeChat bind status, password change and
 * logout, backed by a UnionBindPresenter that holds the data and bind state. init creates the
 * presenter and registers wechatLoginListener with the login manager. initViews calls the
 * presenter, so init must have run before it. initViews subscribes to bus events, finds the views,
 * passes the fragment arguments to presenter.initData and wires the clicks. The presenter answers
 * through the UnionBindView methods at the bottom. RxBus events keep the phone and WeChat labels
 * in step with other screens until the view is destroyed. A single loading dialog is shown before
 * each presenter call and dismissed by the callbacks that report back.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.login.LoginManager;
import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.handler.AuthListener;
import com.github.mzule.activityrouter.router.Routers;
import com.uf.account.R2;
import com.uf.mine.contract.UnionBindContract;
import com.uf.mine.presenter.UnionBindPresenterImpl;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.BindPhoneEvent;
import com.uf.basiclibrary.event.UnionBindEvent;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.ToastUtils;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.schedulers.Schedulers;

public class AccountSecurityFragment extends SwipeBackBaseFragment implements UnionBindContract.UnionBindView {
    private ImageView backIcon;
    private TextView titleText;

    private RelativeLayout bindPhoneView, bindWechatView, modifyPassView;
    private TextView bindPhoneText, bindWechatStatusText;
    private ImageView phoneIcon, statusIcon;

    private Button logoutButton;

    /**
     * Created in init; it answers whether WeChat is bound and supplies the bundle handed to the
     * unbind screen.
     */
    private UnionBindContract.UnionBindPresenter presenter;

    private LoadingDialog loadingDialog;

    /**
     * Kept in a field so onUnbindSuccess can close it; each logout tap replaces it with a new
     * dialog.
     */
    private TwoButtonDialog logoutDialog;

    /*********************************
     * 微信登录
     *******************************/
    private LoginManager loginManager;

    /**
     * The bundle is stored as arguments and later handed unchanged to presenter.initData in
     * initViews.
     */
    public static AccountSecurityFragment newInstance(Bundle bundle) {
        AccountSecurityFragment fragment = new AccountSecurityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        presenter = new UnionBindPresenterImpl(getActivity(), this);
        initWechatLogin();
    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_account_security;
    }

    @Override
    protected void initViews() {
        // Runs on every initViews, and both subscriptions end at DESTROY_VIEW, so a rebuilt view
        // gets fresh subscriptions instead of duplicates.
        subscribeEvents();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请稍等...");

        backIcon = rootView.findViewById(R2.id.back_icon);
        titleText = rootView.findViewById(R2.id.title);

        bindPhoneView = rootView.findViewById(R2.id.bind_phone_view);
        bindPhoneText = rootView.findViewById(R2.id.bind_phone);
        phoneIcon = rootView.findViewById(R2.id.phone_icon);

        bindWechatView = rootView.findViewById(R2.id.bind_wechat_view);
        bindWechatStatusText = rootView.findViewById(R2.id.bind_wechat_status);
        statusIcon = rootView.findViewById(R2.id.status_icon);

        modifyPassView = rootView.findViewById(R2.id.modify_pass_view);
        logoutButton = rootView.findViewById(R2.id.login_out);

        // Must follow the view lookups, because the presenter reports through showMaskedPhone and
        // setBindState, which write to these views.
        presenter.initData(getArguments());

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        bindPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ModifyBindPhoneFragment.newInstance());
            }
        });

        bindWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's bind status picks the branch. When bound, the row opens the
                // unbind screen with the presenter's bundle. When unbound, it starts WeChat
                // authorization, and the result comes back in wechatLoginListener.
                if (presenter.isBindWeChat()) {
                    //已绑定微信
                    start(UnbindWechatFragment.newInstance(presenter.getUnionBundle()));
                } else {
                    //绑定微信
                    loginManager.login(Platform.WX);
                }
            }
        });

        modifyPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ModifyPasswordFragment.newInstance());
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

    }

    /**
     * 初始化微信登录
     */
    private void initWechatLogin() {
        // Initialised with this fragment's activity and wechatLoginListener, so WeChat
        // authorization results are delivered to this screen.
        loginManager = LoginManager.getInstance();
        loginManager.setLogEnabled(true);
        loginManager.init(getActivity(), wechatLoginListener);

    }

    /**
     * On success, shows the loading dialog and passes the union ID, nickname and avatar URL to
     * presenter.saveUnionInfo, which answers via onBindSuccess or showBindError. Failure and
     * cancel dismiss the dialog and show a toast.
     */
    private AuthListener wechatLoginListener = new AuthListener() {
        @Override
        public void onSuccess(LoginUserInfo loginUserInfo) {
            KLog.d("unionID--->" + loginUserInfo.getUnionId());
            KLog.d("nickName--->" + loginUserInfo.getNickname());
            KLog.d("pic---->" + loginUserInfo.getAvatarUrl());

            loadingDialog.show();
            presenter.saveUnionInfo(loginUserInfo.getUnionId(), loginUserInfo.getNickname(), loginUserInfo.getAvatarUrl());

        }


        @Override
        public void onFailure(String errMsg) {
            loadingDialog.dismiss();
            ToastUtils.show(getActivity(), errMsg);
        }

        @Override
        public void onCancel() {
            loadingDialog.dismiss();
            ToastUtils.show(getActivity(), "取消登录");
        }

    };


    /**
     * 退出登录弹窗
     */
    private void showLogoutDialog() {
        // A new dialog per tap, stored in logoutDialog so the unbind result can close the one
        // currently on screen.
        logoutDialog = new TwoButtonDialog(getActivity());
        logoutDialog.setTitleText(getString(R2.string.loginout_comfir));
        logoutDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {
                //退出登录
                loadingDialog.show();
                // Logging out goes through unbinding WeChat; the presenter answers with
                // onUnbindSuccess or showError.
                presenter.unbindWeChat();
            }
        });
        logoutDialog.show();
    }


    @Override
    protected void initDataBind() {

    }

    private void subscribeEvents() {

        // Only status 2 is handled. It sets the label to unbound and records status 2 in the
        // presenter so the row's next tap takes the bind branch. Status 1 events, such as the one
        // onBindSuccess posts, are ignored here because that method already updates this screen
        // directly.
        RxBus.getInstance().observeEvent(UnionBindEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<UnionBindEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new EventSubscriber<UnionBindEvent>() {
                    @Override
                    protected void onEvent(UnionBindEvent event) {
                        if (event.getStatus() == 2) {
                            bindWechatStatusText.setText("未绑定");
                            presenter.setBindStatus(2);
                        }

                    }
                });

        // Replaces the phone label with whatever text the event carries, overriding the value
        // shown by showMaskedPhone.
        RxBus.getInstance().observeEvent(BindPhoneEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<BindPhoneEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new EventSubscriber<BindPhoneEvent>() {
                    @Override
                    protected void onEvent(BindPhoneEvent event) {
                        bindPhoneText.setText(event.getText());
                    }
                });

    }

    @Override
    public void showMaskedPhone(String phone) {
        bindPhoneText.setText(phone);
    }

    @Override
    public void setBindState(boolean isBind) {
        if (isBind) {
            //已经绑定
            bindWechatStatusText.setText("已绑定");
        } else {
            //未绑定
            bindWechatStatusText.setText("未绑定");
        }
    }

    /**
     * Finishes logout in order. It closes the loading and confirmation dialogs, resets the cached
     * city to empty and isUpload to false in the "spName" preferences, then opens the login route.
     * Only after that does it finish the host activity, because getActivity is still needed for
     * the preferences and the route.
     */
    @Override
    public void onUnbindSuccess() {
        loadingDialog.dismiss();
        //弹窗消失
        if (logoutDialog != null) {
            if (logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
        }

        //清空City常驻缓存数据
        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity(), "spName");
        preferenceHelper.putString("city", "");
        preferenceHelper.putBoolean("isUpload", false);

        //退出登录
        Routers.open(getActivity(), "uf://login");
        getActivity().finish();
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), msg);
    }


    /**
     * Same result as showError, which dismisses the loading dialog again before showing the toast.
     */
    @Override
    public void showBindError(String msg) {
        loadingDialog.dismiss();
        showError(msg);
    }

    /**
     * Records status 1 in the presenter and posts a status-1 UnionBindEvent carrying the union ID
     * and name so other subscribers refresh. The label is set directly because this screen's own
     * subscriber ignores status 1.
     */
    @Override
    public void onBindSuccess(String unionId, String name) {
        presenter.setBindStatus(1);
        //刷新绑定页面
        RxBus.getInstance().post(new UnionBindEvent(1, unionId, name));
        bindWechatStatusText.setText("已绑定");
        loadingDialog.dismiss();

    }
}
