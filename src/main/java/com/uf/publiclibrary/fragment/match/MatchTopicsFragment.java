/*
 * Shows the detail screen of one match group: a collapsing header with logo, blurred theme
 * picture, name, zone, dates, sponsor and organizer, and above the content a pager of tabbed child
 * fragments. init reads matchGroupId, teamId and teamName from the arguments, creates the six
 * child fragments and the presenter, and subscribes to three RxBus events; onViewCreated then
 * calls loadData, which asks the presenter for the basic data. The presenter answers through
 * setBasicData, which fills the header and hands ids to the children, and through setDynamicData,
 * which decides which tabs exist and rebuilds the pager. The share, division-switch and
 * photos-page actions read mBasicData, which only setBasicData assigns.
 */
package com.uf.publiclibrary.fragment.match;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.utils.Constants;
import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.MatchApplySuccessEvent;
import com.uf.basiclibrary.event.PublicStartBrotherEvent;
import com.uf.basiclibrary.event.SelectMatchDivisionEvent;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.contract.IMatchTopicsContract;
import com.uf.publiclibrary.contract.presenters.MatchTopicPresenterImpl;
import com.uf.publiclibrary.interfaces.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.shaohui.bottomdialog.BottomDialog;

import rx.functions.Action1;

/**
 * Acts as the View side of the match-topics contract and as the listener passed to the share
 * action; its three share callbacks do nothing.
 */
public class MatchTopicsFragment extends BaseFragment implements IMatchTopicsContract.View, IKHShareListener {
    /**
     * Created in init with this fragment passed twice; every network request from this screen goes
     * through it.
     */
    private IMatchTopicsContract.Presenter mPresenter;
    /**
     * The six child fragments are created once in init and kept, so each tab rebuild in
     * setDynamicData reuses the same instances and the fields keep pointing at the pages shown.
     */
    private MatchHomeLazyFragment mMatchHomeFragment;
    private MatchScheduleLazyFragment mMatchScheduleFragment;
    private MatchFightFragment mMatchFightFragment;
    private MatchPhotosFragment mMatchPhotoFragment;
    private MatchRankingLazyFragment mMatchRankFragment;
    private MatchTeamsLazyFragment mMatchTeamFragment;
    private AppBarLayout mAppbarLayout;
    private ImageView mImageBg;
    private ImageView mMatchIcon;
    private TextView mMatchName;
    private TextView mMatchZone;
    private TextView mMatchTime;
    private View mMatchDesView;
    private TextView mMatchSponsor;
    private TextView mMatchOrganizer;
    private Toolbar mToolbar;
    private ImageView mTitleBack;
    private TextView mTitle;
    private ImageView mTitleZone;
    private TextView mTitleSub;
    private ImageView mTitleTvRight;
    private TabLayout mTabs;
    private ViewPager mViewpager;
    /**
     * Public and shared across tabs; onPageSelected hides it and then shows it again with a
     * per-tab icon and click action.
     */
    public FloatingActionButton mFloatBtn;
    public Button mSignUpButton;
    /**
     * Assigned only in setBasicData; read later by share, the division-switch click, the division
     * event and the photos-page check.
     */
    private MatchDetailDataBean mBasicData;
    private MatchDetailDynamicDataBean mDynamicData;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Defaults to an empty string; loadData and the division handler also turn a null value into
     * "" before passing it to the presenter.
     */
    private String mTeamId = "";
    private String mTeamName = "";
    /**
     * Comes from the "matchGroupId" argument and is used both for the basic-data request and for
     * the photos ad request.
     */
    private String mMatchGroupId = "";
    /**
     * Set by setBasicData and replaced on each division switch; appended to the profile and share
     * URLs, so those use the latest division.
     */
    private String mDivisionId = "";
    private BottomDialog mBottomDialog;
    private WebView mWebView;
    /**
     * Replaced with a new adapter on each setupViewPager call.
     */
    private ViewPagerAdapter adapter;

    /**
     * The bundle is expected to carry the "matchGroupId", "teamId" and "teamName" string keys read
     * in init.
     */
    public static MatchTopicsFragment newInstance(Bundle bundle) {
        MatchTopicsFragment fragment = new MatchTopicsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // getArguments() is set by newInstance; a missing key falls back to "".
        mMatchGroupId = getArguments().getString("matchGroupId", "");
        mTeamId = getArguments().getString("teamId", "");
        mTeamName = getArguments().getString("teamName", "");
        // Subscriptions are made here, before any view exists, and each one is bound to end at
        // FragmentEvent.DESTROY.
        registerEvents();
        mMatchHomeFragment = MatchHomeLazyFragment.newInstance();
        mMatchScheduleFragment = MatchScheduleLazyFragment.newInstance();
        mMatchRankFragment = MatchRankingLazyFragment.newInstance();
        mMatchFightFragment = MatchFightFragment.newInstance();
        mMatchPhotoFragment = MatchPhotosFragment.newInstance();
        mMatchTeamFragment = MatchTeamsLazyFragment.newInstance();
        mPresenter = new MatchTopicPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_match_topics;
    }

    @Override
    protected void initViews() {
        initView();
        initPopup();
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Resets the stored "selectDivisionType" in the "spName" preferences to 0 every time the
        // views are created.
        new SPUtil(getActivity(), "spName").putInt("selectDivisionType", 0);
    }

    /**
     * Inflates item_tab with no parent and puts the tab title into its text view; setDynamicData
     * uses it to replace each tab's default view.
     */
    public View getTabView(String text) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tv);
        txt_title.setText(text);
        return view;
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Builds the bottom dialog to the full screen height and half dim. The web view URL is built
     * inside bindView, so it uses whatever mDivisionId holds when the dialog binds its view, not
     * its value when this method runs.
     */
    private void initPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mBottomDialog = BottomDialog.create(getFragmentManager());
        mBottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                mWebView = v.findViewById(R.id.webview);
                mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
                mWebView.getSettings().setJavaScriptEnabled(true);
                KLog.e(UrlConstant.getInstance().MATCH_PROFILE() + mDivisionId);
                // The URL is the profile base, then the division id, then "&token=" with the
                // current token; JavaScript is enabled before loading.
                mWebView.loadUrl(UrlConstant.getInstance().MATCH_PROFILE() + mDivisionId + "&token=" + UFToken.getToken());
                //初始化控件
                ImageView btn_colose = (ImageView) v.findViewById(R.id.btn_close);
                btn_colose.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        mBottomDialog.dismiss();
                    }
                });
            }
        }).setLayoutRes(R.layout.match_des_popup)     //dialog布局
                .setDimAmount(0.5f)            //灰色深度
                .setHeight(dm.heightPixels);

    }

    /**
     * Finds every header, toolbar, tab and button view from rootView, then attaches the
     * scroll-state, back, profile, share and division-switch listeners.
     */
    private void initView() {
        mAppbarLayout = rootView.findViewById(R.id.appbar_layout);
        mImageBg = rootView.findViewById(R.id.image_bg);
        mMatchIcon = rootView.findViewById(R.id.match_icon);
        mMatchName = rootView.findViewById(R.id.match_name);
        mMatchZone = rootView.findViewById(R.id.match_zone);
        mMatchTime = rootView.findViewById(R.id.match_time);
        mMatchDesView = rootView.findViewById(R.id.match_des_view);
        mMatchSponsor = rootView.findViewById(R.id.match_sponsor);
        mMatchOrganizer = rootView.findViewById(R.id.match_organizer);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTitleBack = rootView.findViewById(R.id.title_back);
        mTitle = rootView.findViewById(R.id.title);
        mTitleZone = rootView.findViewById(R.id.select_zone);
        mTitleSub = rootView.findViewById(R.id.title_sub);
        mTitleTvRight = rootView.findViewById(R.id.title_tv_right);
        mTabs = rootView.findViewById(R.id.tabs);
        mViewpager = rootView.findViewById(R.id.viewpager);
        mFloatBtn = rootView.findViewById(R.id.float_btn);
        mSignUpButton = rootView.findViewById(R.id.sign_up_now);
        // Switches the toolbar between three looks. Expanded hides the titles and uses white icons
        // on a transparent bar; collapsed shows dark titles on a white bar; any state in between
        // uses the same colours at alpha 0x33, about 51 of 255 or 20% opacity.
        mAppbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mTitle.setVisibility(View.GONE);
                    mTitleSub.setVisibility(View.GONE);
                    mTitleBack.setImageResource(R.drawable.nav_btn_back_white);
                    mTitleTvRight.setImageResource(R.drawable.nav_event_share_white);
                    mTitleZone.setImageResource(R.drawable.btn_division_switch);
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitleSub.setVisibility(View.VISIBLE);
                    mTitleBack.setImageResource(R.drawable.nav_btn_back_black);
                    mTitleTvRight.setImageResource(R.drawable.nav_btn_share_black);
                    mTitleZone.setImageResource(R.drawable.btn_division_switch_black);
                    mToolbar.setBackgroundColor(Color.WHITE);
                    mTitle.setTextColor(Color.parseColor("#333333"));
                    mTitleSub.setTextColor(Color.parseColor("#929292"));
                    //折叠状态
                } else {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitleSub.setVisibility(View.VISIBLE);
                    mTitle.setTextColor(Color.parseColor("#33333333"));
                    mTitleSub.setTextColor(Color.parseColor("#33929292"));
                    mTitleBack.setImageResource(R.drawable.nav_btn_back_black);
                    mTitleTvRight.setImageResource(R.drawable.nav_btn_share_black);
                    mTitleZone.setImageResource(R.drawable.btn_division_switch_black);
                    mToolbar.setBackgroundColor(Color.parseColor("#33ffffff"));
                    //中间状态
                }
            }
        });
        mTitleBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mMatchDesView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                KLog.e(UrlConstant.getInstance().MATCH_PROFILE() + mDivisionId);
                // Builds the same profile URL as the bottom dialog but opens it as a full fragment
                // through start.
                String url = UrlConstant.getInstance().MATCH_PROFILE() + mDivisionId + "&token=" + UFToken.getToken();
                start(MatchTopicsDescFragment.newInstance(url));
            }
        });
        // One share popup is reused by the share button; it is final so the anonymous listeners
        // below can reach it.
        final SharePopup popup = new SharePopup();
        popup.setOnShareItemClickListener(new OnShareItemClickListener() {
            @Override
            public void onItemClick(Platform plat) {
                // Maps the chosen platform to the codes share expects: WX 4, WXCIRCLE 1, Sina 3,
                // QQ 2; any other platform shares nothing, yet the popup still closes.
                if (plat == Platform.WX) {
                    KLog.e("wx");
                    share(4);
                } else if (plat == Platform.WXCIRCLE) {
                    KLog.e("wxcircle");
                    share(1);
                } else if (plat == Platform.Sina) {
                    KLog.e("sina");
                    share(3);
                } else if (plat == Platform.QQ) {
                    KLog.e("qq");
                    share(2);
                }
                popup.dismiss();
            }
        });
        mTitleZone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the division picker route with the current division id, division name and
                // match group id, so mBasicData must already be set by setBasicData.
                Routers.open(_mActivity, "uf://selectDivision" +
                        "?divisionId=" + mBasicData.getMatchGroup().getDivisionId() +
                        "&divisionName=" + mBasicData.getMatchGroup().getDivisionName() +
                        "&matchGroupId=" + mBasicData.getMatchGroup().getMatchGroupId());

            }
        });
        mTitleTvRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                popup.show(getFragmentManager());
            }
        });
    }

    /**
     * Configures the shared IKHShareAction instance and then starts sharing with this fragment as
     * listener. Each code first sets its platform and image or icon from the match logo; code 3
     * also sets a text of name, group, "-", division and begin "至" end dates. Then every code gets
     * the webpage type, the share URL ending in mDivisionId, a title such as "Cup-U12" and a
     * description of name, group and division joined by "-" followed by the date range.
     */
    private void share(int plat) {
        switch (plat) {
            case 1:
                IKHShareAction.getInstance().setPlatform(Constants.WX_PY);
                IKHShareAction.getInstance().setImgUrl(mBasicData.getMatchGroup().getMatchLogo());
                break;
            case 2:
                IKHShareAction.getInstance().setPlatform(Constants.QQ);
                IKHShareAction.getInstance().setIconUrl(mBasicData.getMatchGroup().getMatchLogo());
                break;
            case 3:
                IKHShareAction.getInstance().setImgUrl(mBasicData.getMatchGroup().getMatchLogo());
                IKHShareAction.getInstance().setText(mBasicData.getMatchGroup().getMatchName() + mBasicData.getMatchGroup().getMatchGroupName() + "-" + mBasicData.getMatchGroup().getDivisionName() + TimeStampUtil.getYearMonthDate(mBasicData.getMatchGroup().getBeginDate()) + "至" + TimeStampUtil.getYearMonthDate(mBasicData.getMatchGroup().getEndDate()));
                IKHShareAction.getInstance().setPlatform(Constants.SINA);
                break;
            case 4:
                IKHShareAction.getInstance().setPlatform(Constants.WEIXIN);
                IKHShareAction.getInstance().setImgUrl(mBasicData.getMatchGroup().getMatchLogo());
                break;
        }
        IKHShareAction.getInstance().setType(Constants.SHARE_WEBPAGE);
        IKHShareAction.getInstance().setWebpage(UrlConstant.getInstance().SHARE_MATCH_INFO() + mDivisionId);
        IKHShareAction.getInstance().setTitle(mBasicData.getMatchGroup().getMatchName() + "-" + mBasicData.getMatchGroup().getMatchGroupName());
        IKHShareAction.getInstance().setDescription(mBasicData.getMatchGroup().getMatchName() + "-" + mBasicData.getMatchGroup().getMatchGroupName() + "-" + mBasicData.getMatchGroup().getDivisionName() + TimeStampUtil.getYearMonthDate(mBasicData.getMatchGroup().getBeginDate()) + "至" + TimeStampUtil.getYearMonthDate(mBasicData.getMatchGroup().getEndDate()));
        IKHShareAction.getInstance().share(getActivity(), this);
    }

    /**
     * Adds each map entry as a page in the map's iteration order; setDynamicData passes a
     * LinkedHashMap, so tab order equals insertion order.
     */
    private void setupViewPager(Map tabs) {
        Set keySet = tabs.keySet();
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (Iterator iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Fragment fragment = (Fragment) tabs.get(key);
            adapter.addFrag(fragment, key);
        }
        // The offscreen limit equals the tab count, so every page stays in memory once created
        // instead of being torn down when far away.
        mViewpager.setOffscreenPageLimit(keySet.size());
        mViewpager.setAdapter(adapter);
        // setOnPageChangeListener holds only one listener, so each rebuild replaces the previous
        // one rather than adding to it.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the stored instance, so the instanceof checks below identify
                // which tab was selected.
                Fragment fragment = adapter.getItem(position);
                // Both buttons are hidden first; each branch below only turns back on what its tab
                // needs.
                mFloatBtn.setVisibility(View.GONE);
                mSignUpButton.setVisibility(View.GONE);
                if (fragment instanceof MatchHomeLazyFragment || fragment instanceof MatchRankingLazyFragment || fragment instanceof MatchTeamsLazyFragment) {
                    //这些页面没有浮动按钮
                    if (fragment instanceof MatchHomeLazyFragment) {
                        // On the home tab the sign-up button appears only when the home fragment's
                        // mBottomBtnStatus is true.
                        if (mMatchHomeFragment.mBottomBtnStatus) {
                            mSignUpButton.setVisibility(View.VISIBLE);
                        }
                    }
                    mFloatBtn.setVisibility(View.GONE);
                } else if (fragment instanceof MatchScheduleLazyFragment) {
                    // On the schedule tab the button is shown only when that fragment reports
                    // schedule data, and a click asks it to scroll to today.
                    if (mMatchScheduleFragment.isHasScheduleData) {
                        mFloatBtn.setVisibility(View.VISIBLE);
                    } else {
                        mFloatBtn.setVisibility(View.GONE);
                    }
                    mFloatBtn.setImageResource(R.drawable.btn_time_slide);
                    mFloatBtn.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            mMatchScheduleFragment.toTodayClick();
                        }
                    });
                } else if (fragment instanceof MatchFightFragment) {
                    mFloatBtn.setVisibility(View.VISIBLE);
                    mFloatBtn.setImageResource(R.drawable.btn_about_war);
                    mFloatBtn.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            mMatchFightFragment.requestAboutWar();
                        }
                    });
                } else if (fragment instanceof MatchPhotosFragment) {
                    // On the photos tab the upload button appears only when isPublishStatus parses
                    // to 1; otherwise the button stays hidden from the reset above.
                    if (StringUtils.toInt(mBasicData.getIsPublishStatus()) == 1) {
                        mFloatBtn.setVisibility(View.VISIBLE);
                        mFloatBtn.setImageResource(R.drawable.btn_upload_image);
                        mFloatBtn.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                mMatchPhotoFragment.toPublishPhoto();
                            }
                        });
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 接受事件
     */
    private void registerEvents() {
        //注册事件
        KLog.e("注册-----getEvent--------");
        // PublicStartBrotherEvent carries a fragment that is pushed with this fragment's start, so
        // child pages can open screens at this level.
        Rxbus.getDefault()
                .toObservable(PublicStartBrotherEvent.class)
                .compose(MatchTopicsFragment.this.<PublicStartBrotherEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<PublicStartBrotherEvent>() {
                    @Override
                    public void call(PublicStartBrotherEvent startBrotherEvent) {
                        start(startBrotherEvent.targetFragment);
                    }
                });
        Rxbus.getDefault()
                .toObservable(SelectMatchDivisionEvent.class)
                .compose(MatchTopicsFragment.this.<SelectMatchDivisionEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SelectMatchDivisionEvent>() {
                    @Override
                    protected void onEvent(SelectMatchDivisionEvent selectMatchDivisionEvent) {
                        KLog.e("接收切换赛区------------");
                        String zoneNmae = "";
                        if (!StringUtils.isEmpty(mBasicData.getMatchGroup().getMatchGroupName())) {
                            zoneNmae = mBasicData.getMatchGroup().getMatchGroupName();
                        }
                        if (!StringUtils.isEmpty(selectMatchDivisionEvent.getDivisionBean().getDivisionName())) {
                            zoneNmae = zoneNmae + " - " + selectMatchDivisionEvent.getDivisionBean().getDivisionName();
                        }
                        if (!StringUtils.isEmpty(zoneNmae)) {
                            mMatchZone.setText(zoneNmae);
                            mTitleSub.setText(zoneNmae);
                        }
                        String dName = selectMatchDivisionEvent.getDivisionBean().getDivisionName();
                        String dId = selectMatchDivisionEvent.getDivisionBean().getDivisionId();

                        mDivisionId = dId;
                        mBasicData.getMatchGroup().setDivisionName(dName);
                        mBasicData.getMatchGroup().setDivisionId(dId);
                        mMatchHomeFragment.setDisivion(dName, dId);
                        setDivisionId(dId);
                        mPresenter.loadDynamicData(dId, mTeamId == null ? "" : mTeamId);
                        // The button is hidden because the tabs are about to be rebuilt and its
                        // per-tab setup no longer applies.
                        mFloatBtn.setVisibility(View.GONE);
                    }
                });
        Rxbus.getDefault()
                .toObservable(MatchApplySuccessEvent.class)
                .compose(MatchTopicsFragment.this.<MatchApplySuccessEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<MatchApplySuccessEvent>() {
                    @Override
                    protected void onEvent(MatchApplySuccessEvent matchApplySuccessEvent) {
                        KLog.e("MatchTopic----->MatchApplySuccessEvent");
                        // Reloads without the loading overlay; the flag is not set back to true,
                        // so every later loadData, including retries, also skips the overlay.
                        isShowLoaing = false;
                        loadData();
                    }
                });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before loadData, because loadData and the view callbacks use it to show
        // loading, empty, retry or content.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(getActivity(), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MatchTopicsFragment.this.setRetryEvent(retryView);
            }
        });
        loadData();
    }

    /**
     * Wires the retry view's button to loadData, so a retry repeats the basic-data request.
     */
    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                loadData();
            }
        });
    }

    private boolean isShowLoaing = true;

    /**
     * Shows the loading overlay unless isShowLoaing is false, turns a null team id into "", and
     * asks the presenter for the basic data; the result arrives in setBasicData.
     */
    private void loadData() {
        if(isShowLoaing) {
            mLoadingAndRetryManager.showLoading();
        }
        if (mTeamId == null) {
            mTeamId = "";
        }
        mPresenter.loadBasicData(mMatchGroupId, mTeamId);
    }

    /**
     * View callbacks from the presenter; empty and retry replace the content with the manager's
     * matching state.
     */
    @Override
    public void showEmpty() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void showRetry() {
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    /**
     * Pushes one division id to the fight, schedule, ranking and teams fragments, then asks for
     * the schedule ad, which comes back in setScheduleAd.
     */
    private void setDivisionId(String divisionId) {
        mMatchFightFragment.setGroupId(divisionId);
        mMatchScheduleFragment.setDivisionId(divisionId);
        mMatchRankFragment.setDivisionId(divisionId);
        mMatchTeamFragment.setDivisionId(divisionId);
        mPresenter.matchScheduleAd(divisionId);
    }

    /**
     * Shows the content first, stores the bean and fills the header. The logo and theme picture
     * load only when their URLs are not empty, the theme picture blurred with radius 5. The zone
     * reads group, then "-" and division with no spaces, for example "U12-East"; a line stays
     * unchanged when its source text is empty.
     */
    @Override
    public void setBasicData(MatchDetailDataBean matchDetailDataBean) {
        mLoadingAndRetryManager.showContent();
        mBasicData = matchDetailDataBean;
        List<MatchDetailPhotoBean> photoDatas = matchDetailDataBean.getAlbumList();
        MatchDetailMatchGroupBean groupData = matchDetailDataBean.getMatchGroup();
        if (!StringUtils.isEmpty(groupData.getMatchLogo())) {
            Glide.with(getActivity()).load(groupData.getMatchLogo()).error(R.drawable.default_w_img).placeholder(R.drawable.default_w_img).into(mMatchIcon);
        }
        if (!StringUtils.isEmpty(groupData.getThemePic())) {
            Glide.with(getActivity()).load(groupData.getThemePic()).error(R.drawable.default_w_img).placeholder(R.drawable.default_w_img).bitmapTransform(new BlurTransformation(getActivity(), 5)).into(mImageBg);
        }
        if (!StringUtils.isEmpty(groupData.getMatchName())) {
            mMatchName.setText(groupData.getMatchName());
            mTitle.setText(groupData.getMatchName());
        }
        String zoneNmae = "";
        if (!StringUtils.isEmpty(groupData.getMatchGroupName())) {
            zoneNmae = groupData.getMatchGroupName();
        }
        if (!StringUtils.isEmpty(groupData.getDivisionName())) {
            mMatchHomeFragment.setDisivion(groupData.getDivisionName(), groupData.getDivisionId());
            zoneNmae = zoneNmae + "-" + groupData.getDivisionName();
        }
        if (!StringUtils.isEmpty(zoneNmae)) {
            mMatchZone.setText(zoneNmae);
            mTitleSub.setText(zoneNmae);
        }
        // The date range is always written, even if either date is empty.
        mMatchTime.setText(TimeStampUtil.getDate(groupData.getBeginDate()) + "-" + TimeStampUtil.getDate(groupData.getEndDate()));
        if (!TextUtils.isEmpty(groupData.getSponsor())) {
            mMatchSponsor.setVisibility(View.VISIBLE);
            mMatchSponsor.setText("主办方:" + groupData.getSponsor());
        } else {
            mMatchSponsor.setVisibility(View.GONE);
        }
        // The home fragment gets the group, album list, operate status, order id and the team id
        // and name taken from the arguments.
        mMatchHomeFragment.setBasicData(groupData, photoDatas, matchDetailDataBean.getOperateStatus(), matchDetailDataBean.getOrderId(), mTeamId, mTeamName);
        mMatchHomeFragment.setMatchLogo(groupData.getMatchLogo());
        mMatchPhotoFragment.setMatchGroupId(groupData.getMatchGroupId());
        mMatchRankFragment.setGroupId(groupData.getMatchGroupId());
        // The photos ad is requested with the argument's match group id, not the one in the
        // returned bean.
        mPresenter.matchPhotosAd(mMatchGroupId);
        // Sends the division id to the children before mDivisionId is updated; setDivisionId takes
        // its own argument, so that order does not change what the children receive.
        setDivisionId(groupData.getDivisionId());
        this.mDivisionId = groupData.getDivisionId();
    }

    /**
     * Stores the dynamic data, shows or hides the organizer line, and rebuilds the whole tab set:
     * home, schedule and ranking first, the two optional tabs next, teams last. Each call creates
     * a new adapter and new tab views.
     */
    @Override
    public void setDynamicData(MatchDetailDynamicDataBean matchDetailDynamicDataBean) {
        KLog.e("resetDynamicData");
        this.mDynamicData = matchDetailDynamicDataBean;
        mMatchHomeFragment.setOrganizer(mDynamicData.getOrganizer());
        if(!TextUtils.isEmpty(mDynamicData.getOrganizer())){
            mMatchOrganizer.setVisibility(View.VISIBLE);
            mMatchOrganizer.setText("承办方:"+mDynamicData.getOrganizer());
        }else {
            mMatchOrganizer.setVisibility(View.GONE);
        }
        final Map tabs = new LinkedHashMap();
        tabs.put("主页", mMatchHomeFragment);
        tabs.put("赛程", mMatchScheduleFragment);
        tabs.put("排行", mMatchRankFragment);
        // The "约应战" and "图说" tabs are added only when the int returned by StringUtils.toInt for
        // their status equals 1. Otherwise those tabs are left out, and every later tab shifts one
        // position to the left.
        if (StringUtils.toInt(mDynamicData.getNavPlayStatus()) == 1) {
            tabs.put("约应战", mMatchFightFragment);
        }
        if (StringUtils.toInt(mBasicData.getNavPicStatus()) == 1) {
            tabs.put("图说", mMatchPhotoFragment);
        }
        tabs.put("参赛队", mMatchTeamFragment);
        setupViewPager(tabs);
        mTabs.setupWithViewPager(mViewpager);
        // setupWithViewPager recreates the tabs from the adapter's titles, so the custom views
        // must be set after it, once for each tab.
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(getTabView(tab.getText().toString()));
        }
        mMatchHomeFragment.setDynamicData(matchDetailDynamicDataBean.getLatestEvents(), matchDetailDynamicDataBean.getContentList());
        // The schedule page is told that the user has a schedule only when myEventStatus parses to
        // 1.
        mMatchScheduleFragment.setIsHasMySchedule(StringUtils.toInt(matchDetailDynamicDataBean.getMyEventStatus()) == 1 ? true : false);
        mMatchScheduleFragment.setTeamId(mTeamId);
    }

    /**
     * The same schedule ad goes to both the schedule page and the fight page.
     */
    @Override
    public void setScheduleAd(MatchScheduleAdBean matchScheduleAdBean) {
        mMatchScheduleFragment.setScheduleAd(matchScheduleAdBean);
        mMatchFightFragment.setScheduleAd(matchScheduleAdBean);
    }

    @Override
    public void setPhotosAd(RecommendAdBean recommendAdBean) {
        mMatchPhotoFragment.setPhotoAd(recommendAdBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is forwarded, and only to the photos fragment.
        if (requestCode == 1000) {
            mMatchPhotoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e();
    }

    /**
     * Share result callbacks required by IKHShareListener; success, error and cancel all take no
     * action.
     */
    @Override
    public void onResult() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Holds pages and titles in two parallel lists; index i of one matches index i of the other.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so the titles stay aligned with the pages.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
