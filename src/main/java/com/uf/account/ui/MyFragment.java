package com.uf.account.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayout;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.BalanceRefreshEvent;
import com.uf.basiclibrary.event.CertSubmittedEvent;
import com.uf.basiclibrary.event.NicknameChangedEvent;
import com.uf.basiclibrary.event.ProfileChangedEvent;
import com.uf.basiclibrary.event.ProfileFieldEvent;
import com.uf.basiclibrary.event.TeamAddedEvent;
import com.uf.basiclibrary.event.TeamRemovedEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mine.R;
import com.uf.mine.contract.UserProfileContract.UserProfilePresenter;
import com.uf.mine.contract.UserProfileContract.UserProfileView;
import com.uf.mine.presenter.UserInfoPresenter;

import me.yokeyword.fragmentation.SupportFragment;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,
        UserProfileView {

    private SwipyRefreshLayout refreshLayout;
    private RelativeLayout userInfoView;
    private ImageView userImage;
    private TextView userName;
    private TextView userGender;
    private TextView userAge;
    private TextView userArea;
    private TextView withballAgeText;
    private TextView withballAge;

    private TextView certStatusView;

    private TextView myTeamView;
    private TextView myMatchView;
    private TextView favVideoView;
    private RelativeLayout myOrderView;
    private RelativeLayout myWalletView;
    private RelativeLayout accountSafeView;
    private RelativeLayout settingView;
    private RelativeLayout feedbackView;

    private LoadingDialog loadingDialog;
    private TwoButtonDialog payDialog;
    private TwoButtonDialog certDialog;

    /**
     * Certification status from the latest showProfile call, read through safeInteger.
     */
    private int certStatus;

    private UserProfilePresenter presenter;
    /**
     * Set only by showProfile, when the profile carries a non-empty user id. The avatar and match
     * rows append it to the teamPlayerDetail route.
     */
    private String userId;
    private AnchoredPopupWindow tipPopup;
    /**
     * Opened in bindViews. It holds the myTip flag that limits the certification tip to a single
     * showing.
     */
    private PreferenceHelper preferences;

    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Setup runs here rather than in initViews, so the profile and service requests start only
     * when the fragment is first lazily initialised. The two dialogs are built after those
     * requests are sent.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        KLog.e("TAG", "onLazyInitView() : getUserVisibleHint():" + getUserVisibleHint());
        // The presenter is given this fragment, which as UserProfileView receives the presenter's
        // showProfile, showError and showServiceInfo calls.
        presenter = new UserInfoPresenter(this,this);
        bindViews();
        subscribeEvents();
        initTipView();
        refreshData();
        presenter.loadServiceInfo();

        // Ok opens the payVerifyCode route with path segment 7 and then closes the dialog. No
        // cancel listener is set here.
        payDialog = new TwoButtonDialog(getActivity());
        payDialog.setTitleText("请先设置钱包支付密码");
        payDialog.setOkText("去设置");
        payDialog.setCancelText("稍后设置");
        payDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                Routers.open(getActivity(), "uf://payVerifyCode/7");
                payDialog.dismiss();
            }
        });

        // Ok starts CertificationFragment on the parent with a bind bundle the presenter builds at
        // click time, then closes the dialog.
        certDialog = new TwoButtonDialog(getActivity());
        certDialog.setTitleText("申请提现请先完成实名认证");
        certDialog.setOkText("去认证");
        certDialog.setCancelText("稍后认证");
        certDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                ((SupportFragment) getParentFragment()).start(CertificationFragment.newInstance(presenter.buildBindBundle()));
                certDialog.dismiss();
            }
        });
    }

    /**
     * The tip layout is inflated without a parent and wrapped in the popup. measure(0, 0) passes
     * UNSPECIFIED specs, so the view has a measured size before showProfile first anchors it under
     * certStatusView.
     */
    private void initTipView() {
        View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.my_tip, null);
        tipPopup = new AnchoredPopupWindow((ViewGroup)tipView);
        tipView.measure(0, 0);
    }

    /**
     * Must run after rootView is set, because every lookup goes through it. Each fragment-starting
     * row casts getParentFragment to SupportFragment, and that cast throws a ClassCastException if
     * the parent is of another type.
     */
    public void bindViews() {
        // spName is the preference file name; showProfile reads and writes the myTip flag in it.
        preferences = new PreferenceHelper(getActivity(), "spName");
        KLog.e("MyLazyFragment", "MyLazyFragment");

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyview);
        refreshLayout.setColorSchemeResources(R.color.common_red);
        userInfoView = (RelativeLayout) rootView.findViewById(R.id.user_info_view);
        userImage = (ImageView) rootView.findViewById(R.id.user_image);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        userGender = (TextView) rootView.findViewById(R.id.user_gender);
        userAge = (TextView) rootView.findViewById(R.id.user_age);
        userArea = (TextView) rootView.findViewById(R.id.user_area);
        withballAgeText = (TextView) rootView.findViewById(R.id.user_withball_age_text);
        withballAge = (TextView) rootView.findViewById(R.id.user_withball_age);

        certStatusView = (TextView) rootView.findViewById(R.id.cert_status);

        myTeamView = (TextView) rootView.findViewById(R.id.my_team_view);
        myMatchView = (TextView) rootView.findViewById(R.id.my_match_view);
        favVideoView = (TextView) rootView.findViewById(R.id.fav_video_view);
        myOrderView = (RelativeLayout) rootView.findViewById(R.id.my_order_view);
        myWalletView = (RelativeLayout) rootView.findViewById(R.id.my_wallet_view);
        accountSafeView = (RelativeLayout) rootView.findViewById(R.id.accout_safe_view);
        settingView = (RelativeLayout) rootView.findViewById(R.id.setting_view);
        feedbackView = (RelativeLayout) rootView.findViewById(R.id.feed_back_view);

        // With this fragment as listener, a swipe calls onRefresh. The spinner is turned off
        // later, in showProfile or showError.
        refreshLayout.setOnRefreshListener(this);
        // The profile bundle is built by the presenter when the row is clicked, not when the
        // listener is bound.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportFragment) getParentFragment()).start(EditUserInfoFragment.newInstance(presenter.buildProfileBundle()));
            }
        });
        // The avatar and the match row both open the same teamPlayerDetail route with the stored
        // userId.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://teamPlayerDetail?userId=" + userId);
            }
        });

        // Opens certification with the bind bundle, whatever status the badge shows.
        certStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(CertificationFragment.newInstance(presenter.buildBindBundle()));
            }
        });

        favVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyVideosFragment.newInstance());
            }
        });

        myTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyTeamFragment.newInstance());
            }
        });

        myMatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://teamPlayerDetail?userId=" + userId);
            }
        });

        myOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyOrdersFragment.newInstance());
            }
        });

        // The wallet and account security screens both get the presenter's bind bundle, built at
        // click time.
        myWalletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(MyWalletFragment.newInstance(presenter.buildBindBundle()));
            }
        });

        accountSafeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(AccountSecurityFragment.newInstance(presenter.buildBindBundle()));
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(SettingFragment.newInstance());
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(FeedbackFragment.newInstance());
            }
        });
    }

    /**
     * Only this path, run from onLazyInitView, shows the blocking loading dialog. Pull-to-refresh
     * and ProfileChangedEvent call loadProfile directly.
     */
    private void refreshData(){

        loadingDialog.showLoading();
        presenter.loadProfile();
    }

    /**
     * Bus subscriptions for profile changes made on other screens. Each one ends when the
     * fragment is destroyed.
     */
    private void subscribeEvents() {
        RxBus.getInstance().observeEvent(TeamAddedEvent.class).compose(this.<TeamAddedEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<TeamAddedEvent>() {
            @Override
            protected void onEvent(TeamAddedEvent info) {
                // Changes only the count stored on the presenter's profile, capped at 5. A count
                // of 4 becomes 5, and a count of 5 stays 5. No view is updated here.
                Integer count = StringUtils.safeInteger(presenter.getProfile().getTeamCount());
                if (count<5) {
                    count = count + 1;
                    presenter.getProfile().setTeamCount(count);
                }
            }
        });
        RxBus.getInstance().observeEvent(TeamRemovedEvent.class).compose(this.<TeamRemovedEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<TeamRemovedEvent>() {
            @Override
            protected void onEvent(TeamRemovedEvent info) {
                // Decrements only when the count is at least 1, so this path never takes it below
                // 0. A count of 1 becomes 0, and a count of 0 stays 0.
                Integer count = StringUtils.safeInteger(presenter.getProfile().getTeamCount());
                if (count>=1) {
                    count = count - 1;
                    presenter.getProfile().setTeamCount(count);
                }
            }
        });

        RxBus.getInstance().observeEvent(CertSubmittedEvent.class).compose(this.<CertSubmittedEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<CertSubmittedEvent>() {
            @Override
            protected void onEvent(CertSubmittedEvent info) {
                // Sets status 1 on the profile and at once paints the badge red with the
                // in-progress text, as the status-1 branch of showProfile does, without waiting
                // for a reload. The badge background must be a GradientDrawable for the cast to
                // succeed.
                presenter.getProfile().setCertStatus(1);
                ((GradientDrawable)certStatusView.getBackground()).setColor(ContextCompat.getColor(getActivity(), R.color.common_red));
                certStatusView.setText("认证中");
            }
        });
        RxBus.getInstance().observeEvent(ProfileChangedEvent.class).compose(this.<ProfileChangedEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<ProfileChangedEvent>() {
            @Override
            protected void onEvent(ProfileChangedEvent info) {
                // Reloads through the presenter without the loading dialog. The result arrives in
                // showProfile.
                presenter.loadProfile();
            }
        });
        RxBus.getInstance().observeEvent(ProfileFieldEvent.class).compose(this.<ProfileFieldEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<ProfileFieldEvent>() {
            @Override
            protected void onEvent(ProfileFieldEvent info) {
                // Field, value and display text go straight to the presenter; updateProfile
                // decides how they are applied.
                presenter.updateProfile(info.getField(), info.getValue(), info.getDisplayText());
            }
        });
        // This handler is delivered on Schedulers.io() and not the main thread, so updateNickname
        // must not touch views directly.
        RxBus.getInstance().observeEvent(NicknameChangedEvent.class).subscribeOn(Schedulers.io()).compose(this.<NicknameChangedEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<NicknameChangedEvent>() {
            @Override
            protected void onEvent(NicknameChangedEvent info) {
                presenter.updateNickname(info.getNickname());
            }
        });
    }

    /**
     * Both loading indicators are cleared before the null check, so a null profile still stops
     * them. Name, gender and picture keep their previous content when their field is missing. Age,
     * area and the years label are hidden instead.
     */
    @Override
    public void showProfile(final UserProfileBean profile) {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (profile == null) {
            return;
        }
        // The tip shows only while myTip reads 0 and the status is not 2. Writing 1 afterwards
        // means later calls skip it, even if the status stays unverified.
        if (preferences.getInt("myTip", 0) == 0 && StringUtils.safeInteger(profile.getCertStatus()) != 2) {
            tipPopup.showDropDownWithOffset(certStatusView, -50, 0);
            preferences.putInt("myTip", 1);
        }
        // An empty id keeps the earlier userId instead of clearing it.
        if (!StringUtils.isEmpty(profile.getUserId())) {
            userId = profile.getUserId();
        }
        if (!StringUtils.isEmpty(profile.getPic())) {
            // The picture is circle-cropped, and default_icon is used both while it loads and if
            // the load fails.
            Glide.with(getActivity()).load(profile.getPic()).asBitmap()
                    .transform(new CircleCropTransformation(getActivity()))
                    .placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(userImage);
        }
        if (!StringUtils.isEmpty(profile.getNickname())) {
            userName.setText(profile.getNickname());
        }
        // Only sex values 1 and 2 set text. Any other value, including one that safeInteger cannot
        // read, leaves the earlier text.
        if (StringUtils.safeInteger(profile.getSex()) == 1) {
            userGender.setText("男");
        } else if (StringUtils.safeInteger(profile.getSex()) == 2) {
            userGender.setText("女");
        }
        // Age is checked only for null, so any non-null value, 0 included, is shown followed by
        // the 岁 suffix.
        if (profile.getAge() != null) {
            userAge.setVisibility(View.VISIBLE);
            userAge.setText(profile.getAge() + "岁");
        } else {
            userAge.setVisibility(View.GONE);
        }
        // With an empty did the area is pname followed by cname; otherwise it is cname followed by
        // dname. For example, pname P, cname C and an empty did give PC. With did set, cname C and
        // dname D give CD. A missing part is simply left out, so only cname C gives C.
        String cityName = "";
        if(StringUtils.isEmpty(profile.getDid())) {
            if (!StringUtils.isEmpty(profile.getPname())) {
                cityName = profile.getPname();
            }
            if (!StringUtils.isEmpty(profile.getCname())) {
                cityName += profile.getCname();
            }
        } else {
            if (!StringUtils.isEmpty(profile.getCname())) {
                cityName = profile.getCname();
            }
            if (!StringUtils.isEmpty(profile.getDname())) {
                cityName += profile.getDname();
            }
        }

        // An empty result hides the area view rather than showing blank text.
        if (!StringUtils.isEmpty(cityName)) {
            userArea.setVisibility(View.VISIBLE);
            userArea.setText(cityName);
        } else {
            userArea.setVisibility(View.GONE);
        }
        // Only the label view's visibility changes. withballAge gets new text only when ufAge is
        // present.
        if (!StringUtils.isEmpty(profile.getUfAge())) {
            withballAgeText.setVisibility(View.VISIBLE);
            withballAge.setText(profile.getUfAge());
        } else {
            withballAgeText.setVisibility(View.GONE);
        }
        // This goes through safeInteger, like the checks below. Statuses outside 1 to 4 keep the
        // previous text and colour.
        certStatus = StringUtils.safeInteger(profile.getCertStatus());
        // The badge's shape drawable is recoloured in place; the cast requires its background to
        // be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) certStatusView.getBackground();
        if (StringUtils.safeInteger(profile.getCertStatus()) == 1) {
            certStatusView.setText("认证中");
            drawable.setColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        } else if (StringUtils.safeInteger(profile.getCertStatus()) == 2) {
            certStatusView.setText("已认证");
            drawable.setColor(Color.parseColor("#fd902f"));
        } else if (StringUtils.safeInteger(profile.getCertStatus()) == 3) {
            certStatusView.setText("认证失败");
            drawable.setColor(Color.parseColor("#929292"));
        } else if (StringUtils.safeInteger(profile.getCertStatus()) == 4) {
            certStatusView.setText("未认证");
            drawable.setColor(Color.parseColor("#4e8cee"));
        }

        // Each BalanceRefreshEvent starts one wallet balance request through flatMap. The result
        // is written into the profile passed to this call, not into a view, and the subscription
        // ends on DESTROY.
        RxBus.getInstance().observeEvent(BalanceRefreshEvent.class)
                .flatMap(new Func1<BalanceRefreshEvent, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(BalanceRefreshEvent info) {
                        // The request runs on Schedulers.io() and its result is observed on the
                        // main thread, so the toast of a failure runs on the UI thread; a failure
                        // is skipped, so the next event refreshes the balance again.
                        return HttpManager.getInstance().getLoggedService().loadWalletBalance(HttpParams.create())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(com.uf.mylibrary.fragment.MyWalletFragment.skipBalanceError(MyFragment.this));
                    }
                }).compose(this.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onApiError(ApiException ex) {
                        // ErrorSubscriber sends API failures here, and the toast shows the
                        // exception's display message.
                        ToastUtils.showToast(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        updateBalance(stringApiModel);
                    }

                    // Stores the returned data string as the balance on the captured profile. The
                    // parameter is final so this anonymous subscriber can reach it.
                    public void updateBalance(ApiModel<String> stringApiModel) {
                        profile.setBalance(stringApiModel.getData());
                    }
                });
    }

    /**
     * Clears the same two indicators as showProfile, then shows the message as a toast. The views
     * keep their last content.
     */
    @Override
    public void showError(String errMsg) {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showToast(getActivity(), errMsg);
    }

    @Override
    public void showServiceInfo(String phone, String time) {

    }

    /**
     * The swipe direction is ignored: any swipe reloads the profile, and showProfile or showError
     * later stops the spinner.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        presenter.loadProfile();
    }
}
