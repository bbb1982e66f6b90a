/*
 * Builds a match topic screen: a collapsing header shows the match logo, a blurred theme image,
 * the name, group and division, the dates, the sponsor and the organizer, and below it sits a
 * tabbed ViewPager of child fragments. Loading starts in onViewCreated through the presenter, and
 * its results arrive through the DetailView methods implemented here. showDetail fills the header,
 * passes the group and division to the child fragments and stores matchDetail. showDynamic,
 * sharing, zone switching and the photo tab all read matchDetail, so they depend on showDetail
 * having run. A division switch that arrives on RxBus rewrites divisionId and matchDetail's
 * division and then reruns updateDivision, and divisionId also feeds the description and share
 * URLs.
 */
package com.uf.publiclibrary.fragment.match;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.bumptech.glide.load.Transformation;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.log.core.Logger;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.FragmentHolder;
import com.uf.basiclibrary.event.MatchApplySuccessEvent;
import com.uf.basiclibrary.event.MatchDivisionHolder;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.interfaces.AppBarStateChangeListener;
import com.uf.publiclibrary.contract.MatchDetailContract;
import com.uf.publiclibrary.presenter.MatchDetailPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;
import me.shaohui.bottomdialog.BottomDialog;
import rx.functions.Action1;

/**
 * 描述：赛事话题页面
 */
public class MatchTopicFragment extends BaseFragment  implements ShareListener, MatchDetailContract.DetailView {

    /**
     * Created in init with this fragment passed as both arguments; every load, subscribe and
     * unsubscribe request goes through it.
     */
    private MatchDetailContract.Presenter presenter;

    /**
     * Each child fragment is created once in init and kept for the fragment's life; showDynamic
     * places a subset of them into a new adapter, while the setters below feed data to all of them
     * even when their tab is not shown.
     */
    private MatchHomeFragment homeFragment;
    private MatchScheduleFragment scheduleFragment;
    private MatchRankingFragment rankFragment;
    private MatchFightFragment aboutFragment;
    private TeamPhotoFragment pictureFragment;
    private MatchTeamsFragment teamFragment;

    private AppBarLayout appBarLayout;
    private ImageView bgImage;
    private ImageView matchIcon;
    private TextView matchNameText;
    private TextView matchZoneText;
    private TextView matchTimeText;
    private View matchDesView;

    private TextView sponsorText;
    private TextView organizerText;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleText;
    private ImageView selectZoneButton;
    private TextView subTitleText;
    private ImageView shareButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Public, and reset on every page change by setupViewPager's listener; the division-switch
     * event also hides floatButton.
     */
    public FloatingActionButton floatButton;
    public Button signUpButton;

    /**
     * Assigned only when descPopup builds its view in bindView, so it stays null until then.
     */
    private WebView webView;
    private BottomDialog descPopup;
    private TopicPagerAdapter pagerAdapter;

    private LoadAndRetryManager loadingLayout;

    /**
     * The first three are read from the arguments in init and default to ""; divisionId starts
     * empty and is overwritten by showDetail and by the division-switch event.
     */
    private String teamId = "";
    private String teamName = "";
    private String matchGroupId = "";
    private String divisionId = "";

    /**
     * Stays true until the first MatchApplySuccessEvent; after that, loadData never shows the
     * loading layout again, retries included.
     */
    private boolean showLoading = true;

    /**
     * Null until the first showDetail call; showDynamic, shareTo, the zone button, the division
     * event and the photo-tab check all dereference it without a null check.
     */
    private MatchDetailDataBean matchDetail;
    private MatchDetailDynamicDataBean dynamicData;

    /**
     * Keeps the caller's bundle as arguments; init reads the "matchGroupId", "teamId" and
     * "teamName" keys from it.
     */
    public static MatchTopicFragment newInstance(Bundle bundle) {
        MatchTopicFragment fragment = new MatchTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance with a non-null bundle; missing keys become "".
        matchGroupId = getArguments().getString("matchGroupId", "");
        teamId = getArguments().getString("teamId", "");
        teamName = getArguments().getString("teamName", "");

        // Registered before the views exist; every subscription is bound to FragmentEvent.DESTROY,
        // so each stops when the fragment is destroyed.
        registerEvents();

        homeFragment = MatchHomeFragment.newInstance();
        scheduleFragment = MatchScheduleFragment.newInstance();
        rankFragment = MatchRankingFragment.newInstance();
        aboutFragment = MatchFightFragment.newInstance();
        pictureFragment = TeamPhotoFragment.newInstance();
        teamFragment = MatchTeamsFragment.newInstance();

        // Must exist before onViewCreated, because loadData calls it straight away.
        presenter = new MatchDetailPresenter(this, this);

    }

    @Override
    protected int getLayoutResId() {
        return  AppResources.LayoutIds.fragment_match_topics;
    }


    @Override
    protected void initViews() {
        // The fields must be bound first, because setSupportActionBar below uses toolbar and the
        // listeners set up inside bindViews capture the other views.
        bindViews();
        setupDescPopup();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        //重置赛区名称
        new PreferenceHelper(getActivity(), "spName").putInt("selectDivisionType", 0);
    }

    /**
     * Inflates item_tab with no parent and puts the page title into its text view; showDynamic
     * sets the result as each tab's custom view.
     */
    public View createTabView(String title){
        View view = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutIds.item_tab, null);
        ((TextView)view.findViewById(AppResources.IdRes.tv)).setText(title);
        return view;
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Creates the bottom dialog at the full screen height in pixels with a 0.5 dim; bindView runs
     * when the dialog builds its layout, so divisionId and the token are read at that moment, not
     * here.
     */
    private void setupDescPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        descPopup = BottomDialog.create(getFragmentManager());
        descPopup.setViewListener(new BottomDialog.ViewListener() {

                    @Override
                    public void bindView(View view) {
                        webView = (WebView) view.findViewById(AppResources.IdRes.webview);
                        // Color value 0 is fully transparent, so the popup layout shows behind the
                        // page.
                        webView.setBackgroundColor(0);
                        webView.getSettings().setJavaScriptEnabled(true);
                        Logger.debug(UrlConfig.getInstance().getMatchDescUrl() + divisionId);
                        // URL shape: the description URL, then divisionId, then "&token=" and the
                        // current token; with divisionId "42" it ends in "42&token=" followed by
                        // the token.
                        webView.loadUrl(UrlConfig.getInstance().getMatchDescUrl() + divisionId + "&token=" + HttpParams.getToken());
                        ((ImageView) view.findViewById(AppResources.IdRes.btn_close)).setOnClickListener(new DebouncedClickListener() {

                            @Override
                            public void onDebouncedClick(View v) {
                                descPopup.dismiss();
                            }
                        });
                    }
                })
                .setLayoutRes(AppResources.LayoutIds.match_des_popup)
                .setDimAmount(0.5f)
                .setHeight(dm.heightPixels);
    }

    /**
     * Finds every header, toolbar, tab and button view in rootView, then attaches the app bar,
     * back, description, share and zone-switch listeners.
     */
    private void bindViews(){
        appBarLayout = (AppBarLayout)rootView.findViewById(AppResources.IdRes.appbar_layout);
        bgImage = (ImageView) rootView.findViewById(AppResources.IdRes.image_bg);
        matchIcon = (ImageView) rootView.findViewById(AppResources.IdRes.match_icon);
        matchNameText = (TextView) rootView.findViewById(AppResources.IdRes.match_name);
        matchZoneText = (TextView) rootView.findViewById(AppResources.IdRes.match_zone);
        matchTimeText = (TextView) rootView.findViewById(AppResources.IdRes.match_time);
        matchDesView = rootView.findViewById(AppResources.IdRes.match_des_view);

        sponsorText = (TextView) rootView.findViewById(AppResources.IdRes.match_sponsor);
        organizerText = (TextView) rootView.findViewById(AppResources.IdRes.match_organizer);
        toolbar = (Toolbar) rootView.findViewById(AppResources.IdRes.toolbar);
        backButton = (ImageView) rootView.findViewById(AppResources.IdRes.title_back);
        titleText = (TextView) rootView.findViewById(AppResources.IdRes.title);
        selectZoneButton = (ImageView) rootView.findViewById(AppResources.IdRes.select_zone);
        subTitleText = (TextView) rootView.findViewById(AppResources.IdRes.title_sub);
        shareButton = (ImageView) rootView.findViewById(AppResources.IdRes.title_tv_right);
        tabLayout = (TabLayout) rootView.findViewById(AppResources.IdRes.tabs);
        viewPager = (ViewPager) rootView.findViewById(AppResources.IdRes.viewpager);

        floatButton = (FloatingActionButton) rootView.findViewById(AppResources.IdRes.float_btn);
        signUpButton = (Button) rootView.findViewById(AppResources.IdRes.sign_up_now);
        // Restyles the toolbar for three app bar states: white icons over a transparent bar when
        // expanded, black icons with the titles on a white bar when collapsed, and a translucent
        // look in between.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {//AppBarLayout展开.
                    titleText.setVisibility(View.GONE);
                    subTitleText.setVisibility(View.GONE);
                    backButton.setImageResource(AppResources.DrawableRes.nav_btn_back_white);
                    shareButton.setImageResource(AppResources.DrawableRes.nav_event_share_white);
                    selectZoneButton.setImageResource(AppResources.DrawableRes.btn_division_switch);
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                } else if(state == State.COLLAPSED){//AppBar折叠.
                    titleText.setVisibility(View.VISIBLE);
                    subTitleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(AppResources.DrawableRes.nav_btn_back_black);
                    shareButton.setImageResource(AppResources.DrawableRes.nav_btn_share_black);
                    selectZoneButton.setImageResource(AppResources.DrawableRes.btn_division_switch_black);
                    toolbar.setBackgroundColor(Color.WHITE);
                    titleText.setTextColor(Color.parseColor("#333333"));
                    subTitleText.setTextColor(Color.parseColor("#929292"));

                } else{//中间状态.
                    titleText.setVisibility(View.VISIBLE);
                    subTitleText.setVisibility(View.VISIBLE);
                    // The leading 0x33 alpha is 51 out of 255, about 20% opacity, so the titles
                    // and the toolbar fade in while the bar is part-way collapsed.
                    titleText.setTextColor(Color.parseColor("#33333333"));
                    subTitleText.setTextColor(Color.parseColor("#33929292"));
                    backButton.setImageResource(AppResources.DrawableRes.nav_btn_back_black);
                    shareButton.setImageResource(AppResources.DrawableRes.nav_btn_share_black);
                    selectZoneButton.setImageResource(AppResources.DrawableRes.btn_division_switch_black);
                    toolbar.setBackgroundColor(Color.parseColor("#33ffffff"));
                }
            }
        });

        backButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                getActivity().finish();
            }
        });

        // Builds the same URL shape as the description popup, reading divisionId at click time,
        // and opens it in a WebPopupFragment.
        matchDesView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(UrlConfig.getInstance().getMatchDescUrl() + divisionId);
                String url = UrlConfig.getInstance().getMatchDescUrl() + divisionId + "&token=" + HttpParams.getToken();
                start(WebPopupFragment.newInstance(url));
            }
        });

        // Created once and captured by both the platform callback and the share button listener;
        // it is dismissed after any platform pick.
        final SharePopup sharePopup = new SharePopup();
        sharePopup.setShareListener(new PlatformCallback() {

            @Override
            public void onPlatform(Platform platform) {
                // Maps each platform to a shareTo code: WX to 4, WXCIRCLE to 1, Sina to 3 and QQ
                // to 2; any other platform shares nothing, but the popup is still dismissed.
                if (platform == Platform.WX) {
                    Logger.debug("wx");
                    shareTo(4);
                } else if (platform == Platform.WXCIRCLE) {
                    Logger.debug("wxcircle");
                    shareTo(1);
                } else if (platform == Platform.Sina) {
                    Logger.debug("sina");
                    shareTo(3);
                } else if (platform == Platform.QQ) {
                    Logger.debug("qq");
                    shareTo(2);
                }
                sharePopup.dismiss();
            }
        });

        selectZoneButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // Reads the current division and group from matchDetail, which the division event
                // keeps up to date, so a tap before showDetail has run hits a null matchDetail.
                Routers.open(_mActivity, "uf://selectDivision?divisionId=" + matchDetail.getMatchGroup().getDivisionId() +
                                        "&divisionName=" + matchDetail.getMatchGroup().getDivisionName()+
                                        "&matchGroupId="+ matchDetail.getMatchGroup().getMatchGroupId());
            }
        });

        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sharePopup.show(getFragmentManager());
            }
        });
    }

    /**
     * These three ShareListener callbacks are empty, so this screen ignores the share result.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Writes the share settings onto the ShareController singleton, then calls share(). Codes 1
     * and 4 set an image URL, code 2 sets an icon URL instead, and code 3 also sets a text line.
     * Any other code skips the switch, but the common fields below are still set and the share
     * still runs.
     */
    private void shareTo(int platform) {
        switch (platform) {
            case 1://微信朋友圈
                ShareController.getInstance().setPlatform(1);
                ShareController.getInstance().setImgUrl(matchDetail.getMatchGroup().getMatchLogo());
                break;
            case 2://qq
                ShareController.getInstance().setPlatform(2);
                ShareController.getInstance().setIconUrl(matchDetail.getMatchGroup().getMatchLogo());
                break;
            case 3://新浪
                ShareController.getInstance().setImgUrl(matchDetail.getMatchGroup().getMatchLogo());
                // Text example: name "Cup", group "U12" and division "East" give "CupU12-East"
                // plus the formatted begin date, "至" and the formatted end date; there is no
                // separator between the name and the group here, unlike in the title and
                // description.
                ShareController.getInstance().setText(matchDetail.getMatchGroup().getMatchName() + matchDetail.getMatchGroup().getMatchGroupName() + "-" + matchDetail.getMatchGroup().getDivisionName() +
                        DateUtils.formatShareDate(matchDetail.getMatchGroup().getBeginDate()) + "至" + DateUtils.formatShareDate(matchDetail.getMatchGroup().getEndDate()));
                ShareController.getInstance().setPlatform(3);
                break;
            case 4://微信
                ShareController.getInstance().setPlatform(4);
                ShareController.getInstance().setImgUrl(matchDetail.getMatchGroup().getMatchLogo());
                break;
        }
        // Set for every code: the share is a webpage whose URL is the share base URL followed by
        // the current divisionId.
        ShareController.getInstance().setType("webpage");
        ShareController.getInstance().setWebpageUrl(UrlConfig.getInstance().getShareUrl() + divisionId);
        ShareController.getInstance().setTitle(matchDetail.getMatchGroup().getMatchName()  + "-" + matchDetail.getMatchGroup().getMatchGroupName());
        ShareController.getInstance().setDescription(matchDetail.getMatchGroup().getMatchName() +  "-" + matchDetail.getMatchGroup().getMatchGroupName() + "-" + matchDetail.getMatchGroup().getDivisionName() + DateUtils.formatShareDate(matchDetail.getMatchGroup().getBeginDate()) + "至" + DateUtils.formatShareDate(matchDetail.getMatchGroup().getEndDate()));
        // Passes this fragment as the ShareListener, whose callbacks above are empty.
        ShareController.getInstance().share(getActivity(), this);

    }



    /**
     * Builds a new adapter from the map on each call; a LinkedHashMap iterates in insertion order,
     * so the order of the puts in showDynamic is the tab order.
     */
    private void setupViewPager(Map map) {
        Set<String> keys = map.keySet();
        //初始化pagerAdapter
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager());
        for (String str : keys) {
            Fragment fragment = (Fragment) map.get(str);
            pagerAdapter.addFragment(fragment, str);
        }
        // Keeps every page alive offscreen: with 5 tabs the limit is 5, so no child fragment's
        // state is torn down while swiping.
        viewPager.setOffscreenPageLimit(keys.size());
        viewPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener holds a single listener, so each rebuild replaces the previous
        // one instead of stacking them.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the stored instance, so the instanceof checks below identify
                // which child page is now selected.
                Fragment fragment = pagerAdapter.getItem(position);
                // Both buttons are hidden first, so a page that shows nothing, such as ranking or
                // teams, never keeps the previous page's button.
                floatButton.setVisibility(View.GONE);
                signUpButton.setVisibility(View.GONE);
                if (fragment instanceof MatchHomeFragment) {
                    // Reads a static flag on MatchHomeFragment, so the sign-up button follows the
                    // value that class last set.
                    if(MatchHomeFragment.statusVisible){
                        signUpButton.setVisibility(View.VISIBLE);
                    }

                } else if (fragment instanceof MatchRankingFragment) {
                    // no floating button on this page
                } else if (fragment instanceof MatchScheduleFragment) {
                    // Shows the jump-to-today button only once the schedule page reports data.
                    if (scheduleFragment.hasData) {
                        floatButton.setVisibility(View.VISIBLE);
                    } else {
                        floatButton.setVisibility(View.GONE);
                    }
                    floatButton.setImageResource(AppResources.DrawableRes.btn_time_slide);
                    // The click listener is reassigned on each selection, so the one floating
                    // button always acts on the page now shown.
                    floatButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            scheduleFragment.backToToday();

                        }
                    });
                } else if (fragment instanceof MatchFightFragment) {
                    floatButton.setVisibility(View.VISIBLE);
                    floatButton.setImageResource(AppResources.DrawableRes.btn_about_war);
                    floatButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            aboutFragment.requestAboutWar();
                        }
                    });


                } else if (fragment instanceof MatchTeamsFragment) {
                    // no floating button on this page
                } else if (fragment instanceof TeamPhotoFragment) {
                    // The tab itself appears only when navPicStatus is 1; the upload button also
                    // requires isPublishStatus to parse to 1, otherwise it stays hidden.
                    if (StringUtils.toInt(matchDetail.getIsPublishStatus()) == 1) {//发布
                        floatButton.setVisibility(View.VISIBLE);
                        floatButton.setImageResource(AppResources.DrawableRes.btn_upload_image);
                        floatButton.setOnClickListener(new DebouncedClickListener() {

                            @Override
                            public void onDebouncedClick(View v) {
                                pictureFragment.openPublish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * Subscribes to three bus events: a request to open a fragment, a division switch and a
     * successful application.
     */
    private void registerEvents(){
        Logger.debug("注册-----getEvent--------");
        // Each FragmentHolder event pushes its fragment through start(), the same call the
        // description view uses.
        RxBus.getInstance().observeEvent(FragmentHolder.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1(){
                    @Override
                    public void call(Object value)
                    {
                        onFragmentHolder((FragmentHolder) value);
                    }

                    public void onFragmentHolder(final FragmentHolder holder)
                    {
                        start(holder.fragment);
                    }
                });
        // Handles a division picked elsewhere: it updates the header text, divisionId and
        // matchDetail, the home fragment and the children, and then reloads the detail for the new
        // division.
        RxBus.getInstance().observeEvent(MatchDivisionHolder.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<MatchDivisionHolder>() {
                    @Override
                    protected void onEvent(final MatchDivisionHolder t) {
                        Logger.debug("接收切换赛区------------");
                        String zoneStr = "";
                        // Example: group "U12" and division "East" give "U12 - East" here, with
                        // spaces, while showDetail joins them as "U12-East"; if both names are
                        // empty, the text is left unchanged.
                        if (!StringUtils.isEmpty(matchDetail.getMatchGroup().getMatchGroupName())) {
                            zoneStr = matchDetail.getMatchGroup().getMatchGroupName();
                        }

                        if (!StringUtils.isEmpty(t.getMatchDivision().getDivisionName())) {
                            zoneStr = zoneStr + " - " + t.getMatchDivision().getDivisionName();
                        }
                        if (!StringUtils.isEmpty(zoneStr)) {
                            matchZoneText.setText(zoneStr);
                            subTitleText.setText(zoneStr);
                        }
                        String divisionName = t.getMatchDivision().getDivisionName();
                        String divisionId = t.getMatchDivision().getDivisionId();
                        // The local variable shadows the field, so the field must be qualified;
                        // without this, the share and description URLs would keep the old
                        // division.
                        MatchTopicFragment.this.divisionId = divisionId;
                        // Writing the division back into matchDetail keeps the zone button and
                        // shareTo in step with the newly selected division.
                        matchDetail.getMatchGroup().setDivisionName(divisionName);
                        matchDetail.getMatchGroup().setDivisionId(divisionId);
                        homeFragment.setDivision(divisionName, divisionId);
                        updateDivision(divisionId);
                        // A null teamId is passed as ""; this call uses the new divisionId, while
                        // showDetail subscribes with matchGroupId.
                        presenter.unsubscribeMatch(divisionId, teamId == null ? "" : teamId);
                        // Hides the floating button after the switch, whatever page is currently
                        // shown.
                        floatButton.setVisibility(View.GONE);

                    }
                });

        // After a successful application the screen reloads quietly, because showLoading is turned
        // off before loadData runs.
        RxBus.getInstance().observeEvent(MatchApplySuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<MatchApplySuccessEvent>() {
                    @Override
                    protected void onEvent(final MatchApplySuccessEvent t) {
                        Logger.debug("MatchTopic----->MatchApplySuccessEvent");
                        showLoading = false;
                        loadData();
                    }
                });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading manager is created only here, after the view exists; loadData calls it, so
        // loadData must not run before this point.
        loadingLayout = LoadAndRetryManager.generate(getActivity(),
                new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        // The manager hands over its retry view, and bindRetryButton attaches the
                        // reload click to it.
                        bindRetryButton(v);
                    }
                });
        loadData();
    }

    /**
     * Finds id_btn_retry inside the given retry view and makes it call loadData.
     */
    public void bindRetryButton(View v) {
        //绑定点击事件
        v.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                loadData();
            }
        });

    }

    /**
     * Shows the loading layout only while showLoading is true, then asks the presenter for data on
     * the current match group and team.
     */
    private void loadData() {
        if(showLoading){
            loadingLayout.showLoading();
        }

        // Ensures the presenter never receives a null teamId.
        if (teamId == null) {
            teamId = "";
        }
        // loadDynamic asks for the match detail (showDetail) and then for its dynamic data; the
        // schedule ads follow through updateDivision, which showDetail calls.
        presenter.loadDynamic(matchGroupId, teamId);
    }

    /**
     * Despite its name, this switches the layout to the retry view, and it stays there until
     * showDetail calls showContent.
     */
    @Override
    public void hideLoading() {
        loadingLayout.showRetry();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * Needs matchDetail already set by showDetail, because the tab list reads
     * matchDetail.getNavPicStatus(); the organizer line is hidden when the organizer text is
     * empty.
     */
    @Override
    public void showDynamic(MatchDetailDynamicDataBean data) {
        Logger.debug("resetDynamicData");
        dynamicData = data;
        homeFragment.setOrganizer(dynamicData.getOrganizer());
        if (!TextUtils.isEmpty(dynamicData.getOrganizer())) {
            organizerText.setVisibility(View.VISIBLE);
            organizerText.setText("承办方:" + dynamicData.getOrganizer());
        } else {
            organizerText.setVisibility(View.GONE);
        }


        // Tabs 主页, 赛程, 排行 and 参赛队 are always added; 约应战 is added when navPlayStatus parses to 1,
        // and 图说 when matchDetail's navPicStatus parses to 1, giving 4 to 6 tabs.
        Map map = new LinkedHashMap();
        map.put("主页", homeFragment);
        map.put("赛程", scheduleFragment);
        map.put("排行", rankFragment);
        if(StringUtils.toInt(dynamicData.getNavPlayStatus()) == 1){
            map.put("约应战", aboutFragment);
        }
        if(StringUtils.toInt(matchDetail.getNavPicStatus()) == 1) {
            map.put("图说", pictureFragment);
        }
        map.put("参赛队", teamFragment);
        setupViewPager(map);
        // setupWithViewPager creates one tab per adapter page from getPageTitle; the loop then
        // swaps each tab's view for the custom item_tab view carrying the same text.
        tabLayout.setupWithViewPager(viewPager);
        int lenght = tabLayout.getTabCount();
        for(int i = 0;i < lenght;i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(tab.getText().toString()));
        }

        homeFragment.showMatchInfo(data.getLatestEvents(), data.getContentList());
        // The schedule filter is shown only when myEventStatus parses to 1.
        scheduleFragment.setShowFilter(StringUtils.toInt(dynamicData.getMyEventStatus())==1?true:false);
        scheduleFragment.setTeamIds(teamId);
    }


    /**
     * Pushes one division id into the fight, schedule, ranking and teams fragments, then asks the
     * presenter to load that division's detail.
     */
    private void updateDivision(String divisionId) {
        aboutFragment.setGroupId(divisionId);
        scheduleFragment.setDivisionId(divisionId);
        rankFragment.setDivisionId(divisionId);

        teamFragment.setDivisionId(divisionId);

        presenter.loadDetail(divisionId);
    }



    /**
     * Switches to the content layout first and stores the data as matchDetail, then fills the
     * header and feeds the child fragments; when the logo or theme URL is empty, that image is
     * left unchanged.
     */
    @Override
    public void showDetail(MatchDetailDataBean data) {
        loadingLayout.showContent();
        matchDetail = data;
        List<MatchDetailPhotoBean> albumList = data.getAlbumList();
        MatchDetailMatchGroupBean group = data.getMatchGroup();

        if (!StringUtils.isEmpty(group.getMatchLogo())) {
            Glide.with(getActivity())
                    .load(group.getMatchLogo())
                    .b(AppResources.DrawableRes.default_w_img)
                    .a(AppResources.DrawableRes.default_w_img)
                    .into(matchIcon);
        }

        if (!StringUtils.isEmpty(group.getThemePic())) {
            // The theme picture is blurred with BlurTransformation before it fills the header
            // background.
            Glide.with(getActivity())
                    .load(group.getThemePic())
                    .b(AppResources.DrawableRes.default_w_img)
                    .a(AppResources.DrawableRes.default_w_img)
                    .a(new Transformation[]{new BlurTransformation(getActivity(), 5)})
                    .into(bgImage);
        }

        if (!StringUtils.isEmpty(group.getMatchName())) {
            matchNameText.setText(group.getMatchName());
            titleText.setText(group.getMatchName());
        }
        String zoneStr = "";
        if (!StringUtils.isEmpty(group.getMatchGroupName())) {
            zoneStr = group.getMatchGroupName();
        }
        // The home fragment gets the division only when its name is non-empty; an empty group name
        // with division "East" yields "-East".
        if (!StringUtils.isEmpty(group.getDivisionName())) {
            homeFragment.setDivision(group.getDivisionName(), group.getDivisionId());
            zoneStr = zoneStr + "-" + group.getDivisionName();
        }

        if (!StringUtils.isEmpty(zoneStr)) {
            matchZoneText.setText(zoneStr);
            subTitleText.setText(zoneStr);
        }

        matchTimeText.setText(DateUtils.formatMatchTime(group.getBeginDate()) + "-" + DateUtils.formatMatchTime(group.getEndDate()));
        if (!TextUtils.isEmpty(group.getSponsor())) {
            sponsorText.setVisibility(View.VISIBLE);
            sponsorText.setText("主办方:" + group.getSponsor());
        } else {
            sponsorText.setVisibility(View.GONE);
        }
        // The home fragment gets the group, the albums, the operate status, the order id and this
        // screen's teamId and teamName in one call.
        homeFragment.setMatchData(group, albumList, data.getOperateStatus(), data.getOrderId(), teamId, teamName);
        homeFragment.setMatchLogo(group.getMatchLogo());
        pictureFragment.setMatchGroupId(group.getMatchGroupId());
        rankFragment.setMatchGroupId(group.getMatchGroupId());
        // Subscribes with the matchGroupId from the arguments, not the group id inside the
        // response.
        presenter.subscribeMatch(matchGroupId);
        // updateDivision gets the id explicitly, so assigning the divisionId field on the next
        // line does not affect it.
        updateDivision(group.getDivisionId());
        divisionId = group.getDivisionId();
    }

    /**
     * The same schedule ad is handed to both the schedule page and the fight page.
     */
    @Override
    public void showScheduleAd(MatchScheduleAdBean data) {
        scheduleFragment.setAdData(data);
        aboutFragment.setScheduleAd(data);
    }

    @Override
    public void showRecommendAd(RecommendAdBean data) {
        pictureFragment.setAdBean(data);
    }

    /**
     * Only requestCode 1000 is forwarded, and it goes to the photo fragment; other results go only
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {

            pictureFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.clear();
    }

    /**
     * Stores fragments and titles in two parallel lists, so index i in each describes the same
     * page; addFragment is the only way pages are added.
     */
    class TopicPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends to both lists together, which keeps getItem and getPageTitle aligned for every
         * position.
         */
        public void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
