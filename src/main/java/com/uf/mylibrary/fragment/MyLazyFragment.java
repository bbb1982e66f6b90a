/*
 * Shows the signed-in user's profile summary (avatar, name, gender, age, area, certification
 * badge) with entry rows that open related screens, and keeps it current. onLazyInitView creates
 * the presenter, looks up the views, subscribes to event-bus events, sets up the tip popup and
 * starts the first load. Results come back through the IMyContract.View callbacks: bindUserData
 * fills the views, loadError reports failure, and resultPayCodeType chooses the withdrawal path.
 * Bus handlers update the presenter's profile object in place or trigger a reload. The
 * certification status saved by the last bind decides which dialog resultPayCodeType shows.
 */
package com.uf.mylibrary.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayout;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.AddTeamSuccessEvent;
import com.uf.basiclibrary.event.DeleteTeamSuccessEvent;
import com.uf.basiclibrary.event.ModifyBindPhoneEvent;
import com.uf.basiclibrary.event.ModifyCertificationStatusEvent;
import com.uf.basiclibrary.event.ModifyUserInfoEvent;
import com.uf.basiclibrary.event.ModifyWeChatBindStatusEvent;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IMyContract;
import com.uf.mylibrary.contract.presenter.MyPresenterImpl;

import me.yokeyword.fragmentation.SupportFragment;

import q.rorbin.badgeview.Badge;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the view side of IMyContract and as the pull-to-refresh listener, so a manual refresh
 * and the first load both end in bindUserData or loadError.
 */
public class MyLazyFragment extends BaseFragment implements IMyContract.View,SwipyRefreshLayout.OnRefreshListener {

    private SwipyRefreshLayout mSwipyView;
    private RelativeLayout mUserInfoView;
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mUserGender;
    private TextView mUserAge;
    private TextView mUserArea;
    private TextView mUserWithballAgeText;
    private TextView mUserWithballAge;
    private TextView mCheckStatus;
    private TextView mMyTeamView;
    private TextView mMyMatchView;
    private TextView mFavVideoView;
    private RelativeLayout mMyOrderView;
    private RelativeLayout mMyWalletView;
    private RelativeLayout mAccoutSafeView;
    private RelativeLayout mSettingView;
    private RelativeLayout mFeedBackView;


    /**
     * Created in onLazyInitView before initView and initEvent, because the click listeners and bus
     * handlers read params and the profile from it.
     */
    private IMyContract.Presenter mPresneter;

    /**
     * Dialogs built once in onLazyInitView and only shown later by resultPayCodeType.
     */
    private BasicDialog dialogPayCode;
    private BasicDialog dialogCertStatus;

    private LoadingDialog mLoadingDialog;
    private Badge mBadge;
    /**
     * userId is the last non-empty id seen in bindUserData and is put into the player-detail route
     * by the avatar and match rows.
     */
    private String phone;
    private String userId;
    /**
     * Certification status from the most recent bindUserData, 0 before any bind; only the value 2
     * lets resultPayCodeType go on to the pay-code check.
     */
    private int mCertStatus;
    /**
     * Preferences store holding the "myTip" flag that limits the certification tip popup to one
     * showing.
     */
    private SPUtil mSp;
    private PopupMenu mPopupMenu;
    /**
     * Kept so each bindUserData can drop the previous wallet-balance subscription before it makes
     * a new one.
     */
    private Subscription mWalletSubscription;

    /**
     * The Bundle is never attached, so the fragment is created without arguments.
     */
    public static  MyLazyFragment newInstance() {
        Bundle args = new Bundle();
        MyLazyFragment fragment = new MyLazyFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }

    /**
     * Left empty; the real setup runs in onLazyInitView so views and data load only when the
     * fragment is first lazily initialised.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void initDataBind() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * The order matters: the presenter must exist before initView and initEvent read it, and
     * initView creates mLoadingDialog, which loadData shows. initTipPopup also runs before
     * loadData so mPopupMenu exists if bindUserData runs.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        KLog.e("TAG", "onLazyInitView() : getUserVisibleHint():" + getUserVisibleHint());
        mPresneter = new MyPresenterImpl(this, this);
        initView();
        initEvent();
        initTipPopup();
        loadData();
        // Service info is requested separately from the profile; its callback setServiceInfo is
        // empty here.
        mPresneter.loadServiceInfo();

        dialogPayCode = new BasicDialog(getActivity());
        dialogPayCode.setTitle("请先设置钱包支付密码");
        dialogPayCode.setOkText("去设置");
        dialogPayCode.setCancleText("稍后设置");
        // The OK action opens the pay-password setup route and then closes the dialog; cancel is
        // left to BasicDialog.
        dialogPayCode.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                Routers.open(getActivity(), "uf://payVerifyCode/7");
                dialogPayCode.dismiss();
            }
        });
        dialogCertStatus = new BasicDialog(getActivity());
        dialogCertStatus.setTitle("申请提现请先完成实名认证");
        dialogCertStatus.setOkText("去认证");
        dialogCertStatus.setCancleText("稍后认证");
        // The OK action pushes the certification screen onto the parent fragment's stack, because
        // this fragment is hosted inside a SupportFragment parent.
        dialogCertStatus.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                ((SupportFragment) getParentFragment()).start(CertificationFragment.newInstance(mPresneter.getParams()));
                dialogCertStatus.dismiss();
            }
        });
    }

    /**
     * Inflates the tip layout with no parent and wraps it in PopupMenu; bindUserData shows it
     * anchored to the certification badge.
     */
    private void initTipPopup() {
        View menuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.my_tip, null);
        mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        // A measure spec of 0 is UNSPECIFIED, so the layout measures itself at its natural size
        // before it is first shown.
        menuLayout.measure(0, 0);
    }

    /**
     * Resolves every view from rootView, which the base class must have inflated from fragment_my
     * before this runs. It then wires each row either to a fragment pushed on the parent's stack
     * or to a router URI.
     */
    public void initView() {
        mSp =new SPUtil(getActivity(),"spName");
        KLog.e("MyLazyFragment", "MyLazyFragment");
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");

        mSwipyView = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyview);
        mSwipyView.setColorSchemeResources(R.color.common_red);
        mUserInfoView = (RelativeLayout) rootView.findViewById(R.id.user_info_view);
        mUserImage = (ImageView) rootView.findViewById(R.id.user_image);
        mUserName = (TextView) rootView.findViewById(R.id.user_name);
        mUserGender = (TextView) rootView.findViewById(R.id.user_gender);
        mUserAge = (TextView) rootView.findViewById(R.id.user_age);
        mUserArea = (TextView) rootView.findViewById(R.id.user_area);
        mUserWithballAgeText = (TextView) rootView.findViewById(R.id.user_withball_age_text);
        mUserWithballAge = (TextView) rootView.findViewById(R.id.user_withball_age);
        mCheckStatus = (TextView) rootView.findViewById(R.id.cert_status);
        mMyTeamView = (TextView) rootView.findViewById(R.id.my_team_view);
        mMyMatchView = (TextView) rootView.findViewById(R.id.my_match_view);
        mFavVideoView = (TextView) rootView.findViewById(R.id.fav_video_view);
        mMyOrderView = (RelativeLayout) rootView.findViewById(R.id.my_order_view);
        mMyWalletView = (RelativeLayout) rootView.findViewById(R.id.my_wallet_view);
        mAccoutSafeView = (RelativeLayout) rootView.findViewById(R.id.accout_safe_view);
        mSettingView = (RelativeLayout) rootView.findViewById(R.id.setting_view);
        mFeedBackView = (RelativeLayout) rootView.findViewById(R.id.feed_back_view);
        // Pull-to-refresh reloads through onRefresh. That path skips the loading dialog, and the
        // spinner is stopped in bindUserData or loadError.
        mSwipyView.setOnRefreshListener(this);


        mUserInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportFragment) getParentFragment()).start(MyInfoEditFragment.newInstance(mPresneter.getUserInfoEditParam()));
            }
        });
        mUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the avatar and the match row open the same player-detail route for this
                // user.
                Routers.open(getActivity(), "uf://teamPlayerDetail?userId=" + userId);
            }
        });
        mCheckStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(CertificationFragment.newInstance(mPresneter.getParams()));
            }
        });
        mFavVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyPublishFavVideosFragment.newInstance());
            }
        });
        mMyTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportFragment) getParentFragment()).start(MyTeamFragment.newInstance());
            }
        });
        mMyMatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(getActivity(), "uf://teamPlayerDetail?userId=" + userId);
            }
        });
        mMyOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyOrdersFragment.getInstance());
            }
        });
        mMyWalletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyWalletFragment.newInstance(mPresneter.getParams()));
            }
        });
        mAccoutSafeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(AccountSecurityFragment.newInstance(mPresneter.getParams()));
            }
        });
        mSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(SystemSettingFragment.newInstance());
            }
        });
        mFeedBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(FeedBackFragment.newInstance());
            }
        });


    }


    /**
     * Only the initial load shows the blocking dialog; bindUserData or loadError dismisses it.
     */
    private void loadData() {
        mLoadingDialog.show();
        mPresneter.loadData();
    }


    /**
     * Each subscription is bound to the DESTROY event, so the handlers stop when the fragment is
     * destroyed.
     */
    private void initEvent() {
        //添加团队成功后，个人中心球队个数加1
        Rxbus.getDefault().toObservable(AddTeamSuccessEvent.class).compose(this.<AddTeamSuccessEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<AddTeamSuccessEvent>() {
            @Override
            protected void onEvent(AddTeamSuccessEvent addTeamSuccessEvent) {
                // StringUtils.toInt reads the count (null as 0); the count is clamped to
                // 0..5 by the two handlers.
                Integer count = StringUtils.toInt(mPresneter.getUseProfile().getTeamCount());
                // Example: a count of 5 stays 5 after another add event, while 4 becomes 5.
                if (count < 5) {
                    count += 1;
                    mPresneter.getUseProfile().setTeamCount(count);
                }
            }
        });
        Rxbus.getDefault().toObservable(DeleteTeamSuccessEvent.class).compose(this.<DeleteTeamSuccessEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<DeleteTeamSuccessEvent>() {
            @Override
            protected void onEvent(DeleteTeamSuccessEvent deleteTeamSuccessEvent) {
                Integer count = StringUtils.toInt(mPresneter.getUseProfile().getTeamCount());
                // Example: a count of 0 stays 0, while 3 becomes 2.
                if (count >= 1) {
                    count -= 1;
                    mPresneter.getUseProfile().setTeamCount(count);
                }
            }
        });
        //提交实名认证信息成功后，认证状态修改为认证中
        Rxbus.getDefault().toObservable(ModifyCertificationStatusEvent.class).compose(this.<ModifyCertificationStatusEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyCertificationStatusEvent>() {
            @Override
            protected void onEvent(ModifyCertificationStatusEvent modifyCertificationStatusEvent) {
                // Sets the profile to status 1 and paints the badge the same way bindUserData does
                // for status 1, without a reload. mCertStatus keeps its old value until the next
                // bind.
                mPresneter.getUseProfile().setCertStatus(1);
                GradientDrawable bgShape = (GradientDrawable) mCheckStatus.getBackground();
                bgShape.setColor(ContextCompat.getColor(getActivity(),R.color.common_red));
                mCheckStatus.setText("认证中");
            }
        });
        //修改个人信息成功后刷新当前页面
        Rxbus.getDefault().toObservable(ModifyUserInfoEvent.class).compose(this.<ModifyUserInfoEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyUserInfoEvent>() {
            @Override
            protected void onEvent(ModifyUserInfoEvent modifyUserInfoEvent) {
                // Calls the presenter directly instead of loadData, so no loading dialog appears;
                // the result still arrives in bindUserData.
                mPresneter.loadData();
            }
        });
        //修改微信绑定状态
        Rxbus.getDefault().toObservable(ModifyWeChatBindStatusEvent.class).compose(this.<ModifyWeChatBindStatusEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyWeChatBindStatusEvent>() {
            @Override
            protected void onEvent(ModifyWeChatBindStatusEvent modifyWeChatBindStatusEvent) {
                // Forwards the bind type, name and picture carried by the event to the presenter.
                mPresneter.modifyWeChatStatus(modifyWeChatBindStatusEvent.getType(),modifyWeChatBindStatusEvent.getmWeChatName(),modifyWeChatBindStatusEvent.getmWeChatPic());
            }
        });
        //绑定新手机号成功后，更新已绑定手机号
        Rxbus.getDefault().toObservable(ModifyBindPhoneEvent.class).subscribeOn(Schedulers.io()).compose(this.<ModifyBindPhoneEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyBindPhoneEvent>() {
            @Override
            protected void onEvent(ModifyBindPhoneEvent modifyBindPhoneEvent) {
                // Hands the new number to the presenter to store; the views are not changed here.
                mPresneter.setBindNewPhone(modifyBindPhoneEvent.getNewPhone());
            }
        });

    }

    /**
     * Shared end point for the first load, pull-to-refresh and reloads triggered by events. It
     * stops both progress indicators before checking the bean, so a null bean still clears them
     * but leaves the views unchanged.
     */
    @Override
    public void bindUserData(final UserProfileBean bean) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSwipyView.isRefreshing()) {
            mSwipyView.setRefreshing(false);
        }
        if (null != bean) {
            //为了避免未认证过的用户每次启动APP都提示该提示，第一次启动后将提示次数置为1，每次启动先判断提示次数
            int isTip = mSp.getInt("myTip",0);
            // The flag is set only when the tip is actually shown. A user who is certified (status
            // 2) on first bind keeps the flag at 0, so the tip can still appear on a later bind
            // with another status.
            if(isTip == 0){
                if(StringUtils.toInt(bean.getCertStatus()) != 2){
                    // Anchored to the badge and shifted 50 px to the left.
                    mPopupMenu.show(mCheckStatus,-50,0);
                    mSp.putInt("myTip",1);
                }
            }
            //用户id
            if (!StringUtils.isEmpty(bean.getUserId())) {
                userId = bean.getUserId();
            }
            //用户信息
            if (!StringUtils.isEmpty(bean.getPic())) {
                Glide.with(getActivity()).load(bean.getPic()).asBitmap()
                        .transform(new CircleTransform(getActivity()))
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(mUserImage);
            }
            if (!StringUtils.isEmpty(bean.getNickname())) {
                mUserName.setText(bean.getNickname());
            }
            // Sex 1 and 2 map to the two labels; any other value leaves the current text as it is.
            if (StringUtils.toInt(bean.getSex())==1) {
                mUserGender.setText("男");
            }else if(StringUtils.toInt(bean.getSex())==2){
                mUserGender.setText("女");
            }
            // A null age hides the age view; any other value is shown with the age suffix.
            if (null != bean.getAge()) {
                mUserAge.setVisibility(View.VISIBLE);
                mUserAge.setText(bean.getAge() + "岁");
            } else {
                mUserAge.setVisibility(View.GONE);
            }
            // Without a district id the text is province + city; with one it is city + district.
            // Example: no did, pname "A", cname "B" gives "AB"; with did, cname "B" and dname "C"
            // gives "BC". An empty result hides the area view.
            String location = "";
            if (StringUtils.isEmpty(bean.getDid())) {
                if (!StringUtils.isEmpty(bean.getPname())) {
                    location = bean.getPname();
                }
                if (!StringUtils.isEmpty(bean.getCname())) {
                    location += bean.getCname();
                }
            }else{
                if (!StringUtils.isEmpty(bean.getCname())) {
                    location = bean.getCname();
                }
                if (!StringUtils.isEmpty(bean.getDname())) {
                    location += bean.getDname();
                }
            }

            if (!StringUtils.isEmpty(location)) {
                mUserArea.setVisibility(View.VISIBLE);
                mUserArea.setText(location);
            } else {
                mUserArea.setVisibility(View.GONE);
            }
            // Only the label view is hidden when the value is empty; the value view keeps its old
            // text.
            if (!StringUtils.isEmpty(bean.getUfAge())) {
                mUserWithballAgeText.setVisibility(View.VISIBLE);
                mUserWithballAge.setText(bean.getUfAge());
            } else {
                mUserWithballAgeText.setVisibility(View.GONE);
            }

            //个人中心提现
            mCertStatus =StringUtils.toInt(bean.getCertStatus());
            //用户认证信息
            GradientDrawable bgShape = (GradientDrawable) mCheckStatus.getBackground();
            // Statuses 1 to 4 each set a label and a badge colour. Any other value leaves both as
            // they were, though mCertStatus above still records it.
            if (StringUtils.toInt(bean.getCertStatus())==1) {
                mCheckStatus.setText("认证中");
                bgShape.setColor(ContextCompat.getColor(getActivity(),R.color.common_red));
            } else if (StringUtils.toInt(bean.getCertStatus())==2) {
                mCheckStatus.setText("已认证");
                bgShape.setColor(Color.parseColor("#fd902f"));
            } else if (StringUtils.toInt(bean.getCertStatus())==3) {
                mCheckStatus.setText("认证失败");
                bgShape.setColor(Color.parseColor("#929292"));
            } else if (StringUtils.toInt(bean.getCertStatus())==4) {
                mCheckStatus.setText("未认证");
                bgShape.setColor(Color.parseColor("#4e8cee"));
            }

            //钱包支付成功后刷新
            if (mWalletSubscription != null) {
                mWalletSubscription.unsubscribe();
            }
            // Each WalletPaySuccessEvent is turned through flatMap into a balance request on an IO
            // thread, with results delivered on the main thread. Errors pass through
            // MyWalletFragment.skipBalanceError, and the subscription ends when the fragment is
            // destroyed.
            mWalletSubscription = Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class)
                    .flatMap(new Func1<WalletPaySuccessEvent, Observable<ApiModel<String>>>() {
                        @Override
                        public Observable<ApiModel<String>> call(WalletPaySuccessEvent updateBalance) {
                            return RetrofitUtil.getInstance().getProxy().walletBalance(UFToken.getToken())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(MyWalletFragment.skipBalanceError(MyLazyFragment.this));
                        }
                    })
                    .compose(this.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            Toast.showShort(getActivity(),ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<String> stringApiModel) {
                            // Writes the new balance into the bean captured by this bind, which is
                            // why bean is final; the views are not redrawn here.
                            bean.setBalance(stringApiModel.getData());
                        }
                    });
        }

    }

    /**
     * Mirrors the first steps of bindUserData so that a failed load also dismisses the dialog and
     * stops the spinner before the message is shown.
     */
    @Override
    public void loadError(String message) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSwipyView.isRefreshing()) {
            mSwipyView.setRefreshing(false);
        }
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void setServiceInfo(String phone, String time) {

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        mPresneter.loadData();
    }

    /**
     * Decides the withdrawal path. A status other than 2, including 0 before any bind, shows the
     * certification dialog. For a certified user, PayCodeType 1 opens the withdrawal screen and
     * any other value asks the user to set a pay password.
     */
    @Override
    public void resultPayCodeType(int PayCodeType) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if(mCertStatus !=2 ){
            dialogCertStatus.show();
        }else {
            if (PayCodeType == 1) {
                ((SupportFragment) getParentFragment()).start(ApplyWithdrawalFragment.newInstance(mPresneter.getParams()));
            } else {
                dialogPayCode.show();
            }
        }
    }
}
