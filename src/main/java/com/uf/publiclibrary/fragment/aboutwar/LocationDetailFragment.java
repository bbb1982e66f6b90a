/*
 * Shows one chosen venue for a match in one of two modes, picked by the "type" argument: 1 for an
 * official venue, where each date gets a tab and a paged LocationTimeFragment listing that day's
 * slots, or 2 for a team site, where the user picks a date tab, a start time and a fee. init reads
 * the arguments and builds a MatchTimePresenter, which at once starts loading venue ads. initViews
 * then fills the header and asks the presenter for dates, and in mode 2 also for the send time.
 * The results come back through the contract methods showDates, showVenueAds, initTimePicker and
 * showError. In mode 2, submit writes the choices into the TeamSitesBean, posts it on RxBus and
 * returns to AboutWarFragment; in mode 1 the child time pages do the posting.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.event.TextHolderF;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.customview.TimePickerPopup;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.DatePagerAdapter;
import com.uf.publiclibrary.contract.MatchTimeContract;
import com.uf.publiclibrary.presenter.MatchTimePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LocationDetailFragment extends SwipeBackBaseFragment implements TabLayout.OnTabSelectedListener, MatchTimeContract.View2 {
    /**
     * Set from the arguments in init; 1 selects official venue mode and 2 team site mode, and
     * later branches in initViews and showDates test it again.
     */
    public int type;
    private ImageView iconImage;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView adPic;
    private TextView addressText;
    private OfficialVenuesBean venue;
    private TeamSitesBean teamSite;
    private EditText siteFeeEdit;
    private LinearLayout adContainer;
    private TextView selectTimeText;
    private Button okButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View officialView, optionalView;
    /**
     * venueId is only filled for an official venue; beginTime stays null until the time picker
     * returns a value, which submit checks before saving.
     */
    private String venueId = "", divisionId = "", logoUrl, beginTime;
    private View setBeginTimeView;
    private View locationView;
    private LoadAndRetryManager loadingLayout;
    private InsertWebView bannerWebView;


    /**
     * Kept from showDates so submit can turn the selected tab index into a date; tab i was created
     * from element i of this list.
     */
    private List<DatesBean> dates;
    /**
     * One page per date, built only in official venue mode and handed to DatePagerAdapter.
     */
    List<LocationTimeFragment> timeFragments;
    /**
     * Created lazily, either by the presenter's initTimePicker call or by the first tap on the
     * start time row.
     */
    private TimePickerPopup datePopup;
    private MatchTimeContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Expects "type", "divisionId", "data" and either "matchLogo" or "teamLogo" in the bundle, as
     * LocationSelectedFragment fills it.
     */
    public static LocationDetailFragment newInstance(Bundle bundle) {
        LocationDetailFragment fragment = new LocationDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The Serializable under "data" must match type: an OfficialVenuesBean for 1 and a
        // TeamSitesBean for 2, or the casts below throw.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        divisionId = bundle.getString("divisionId");
        if (type == 1) {
            logoUrl = bundle.getString("matchLogo");
            venue = (OfficialVenuesBean) bundle.getSerializable("data");
            venueId = venue.getVenueId();
        } else if (type == 2) {
            logoUrl = bundle.getString("teamLogo");
            teamSite = (TeamSitesBean) bundle.getSerializable("data");
        }

        presenter = new MatchTimePresenter(this, this);
        // init runs before initViews, so the presenter already exists when initViews calls
        // loadSendTime and loadDates.
        presenter.setParameters(divisionId, venueId, type);
        // Results arrive in showVenueAds; for a team site venueId keeps its initial value because
        // only mode 1 sets it.
        presenter.loadVenueAds(venueId);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_location_detail;
    }

    @Override
    protected void initViews() {
        // Closed again by showDates and showError.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        backIcon = (ImageView) rootView.findViewById(R.id.icon_back);
        titleText = (TextView) rootView.findViewById(R.id.item_title);
        iconImage = (ImageView) rootView.findViewById(R.id.item_icon);
        adPic = (ImageView) rootView.findViewById(R.id.adpic);
        addressText = (TextView) rootView.findViewById(R.id.item_address);
        okButton = (Button) rootView.findViewById(R.id.side_ok);
        siteFeeEdit = (EditText) rootView.findViewById(R.id.site_fee);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        officialView = rootView.findViewById(R.id.official_view);
        adContainer = (LinearLayout) rootView.findViewById(R.id.location_adview);
        optionalView = rootView.findViewById(R.id.optional_view);
        locationView = rootView.findViewById(R.id.location_view);
        setBeginTimeView = rootView.findViewById(R.id.set_begin_time_view);
        selectTimeText = (TextView) rootView.findViewById(R.id.select_time);
        bannerWebView = (InsertWebView) rootView.findViewById(R.id.loaction_banner);
        // Lets locationView switch between loading, empty and content states; no retry binder is
        // given, so its error view has no retry action here.
        loadingLayout = new LoadAndRetryManager(locationView, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layou);
        // scrollable tabs
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (type == 1) {
            officialView.setVisibility(View.VISIBLE);
            optionalView.setVisibility(View.GONE);
            bannerWebView.setVisibility(View.GONE);
            titleText.setText(venue.getName());
            addressText.setText(venue.getAddress());
        } else {
            // Only team site mode asks for the send time; the picker built later takes its range
            // from presenter.getMatchTime().
            presenter.loadSendTime();
            officialView.setVisibility(View.GONE);
            optionalView.setVisibility(View.VISIBLE);
            titleText.setText(teamSite.getName());
            addressText.setText(teamSite.getAddress());

            bannerWebView.setVisibility(View.VISIBLE);
            bannerWebView.loadBanner(UrlConfig.getInstance().getPageAdBottomUrl());
            // onClose hides the banner through runOnUiThread so the call works from a non-UI
            // thread, while onError changes visibility directly.
            bannerWebView.setJsListener(new InsertWebView.JsListener() {
                @Override
                public void onClose() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerWebView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onError() {
                    bannerWebView.setVisibility(View.GONE);
                }
            });
        }
        // The logo is cropped to a circle, and default_icon stands in while loading and when the
        // load fails.
        Glide.with(getActivity()).load(logoUrl)
                .transform(new CircleCropTransformation(getContext())).error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(iconImage);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        setBeginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker on first tap when initTimePicker has not run yet, so
                // datePopup is never null at the show call.
                if (datePopup == null) {
                    initTimePicker();
                }
                datePopup.show(getFragmentManager());
            }
        });
        // The loading state stays until showDates switches to empty or content; showError only
        // closes the dialog and shows a toast.
        loadingLayout.showLoading();
        presenter.loadDates();
    }

    @Override
    public void initTimePicker() {
        datePopup = new TimePickerPopup();
        datePopup.setTimeRange(presenter.getMatchTime().getBeginTime(), presenter.getMatchTime().getEndTime());
        datePopup.setDefaultTime("12");
        datePopup.setTimeListener(new AbstractStringCallback() {
            @Override
            public void onResult(String data) {
                selectTimeText.setText(data);
                beginTime = data;
                datePopup.dismiss();
            }
        });
        datePopup.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.dismiss();
            }
        });
    }

    @Override
    public void showDates(List<DatesBean> datesBeans) {
        loadingDialog.dismiss();
        if (datesBeans.size() <= 0) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
            dates = datesBeans;
            int size = datesBeans.size();
            if (type == 1) {
                timeFragments = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Bundle bundle = new Bundle();
                    bundle.putString("venueId", venueId);
                    // The key is spelled "disivision" on purpose to match what
                    // LocationTimeFragment reads; renaming one side breaks the other.
                    bundle.putString("disivision", divisionId);
                    bundle.putSerializable("official", venue);
                    bundle.putString("date", datesBeans.get(i).getDate());
                    // Tabs show the formatted date, while each page gets the raw date string for
                    // its request.
                    tabLayout.addTab(tabLayout.newTab().setText(datesBeans.get(i).getFormatDate()));
                    timeFragments.add(LocationTimeFragment.newInstance(bundle));
                }
                DatePagerAdapter datePagerAdapter = new DatePagerAdapter(getChildFragmentManager(), timeFragments);
                datePagerAdapter.setDates(datesBeans);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAdapter(datePagerAdapter);
                // Links the tab strip to the pager; the listener added next also moves the pager
                // whenever a tab is selected.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(this);
            } else {
                for (int i = 0; i < size; i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(datesBeans.get(i).getFormatDate()));
                }
            }
        }

    }

    @Override
    protected void initDataBind() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page whose index equals the tapped tab; in mode 2 the pager has
        // no adapter.
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        KLog.e(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        KLog.e(tab.getPosition());
    }

    @Override
    public void showVenueAds(List<VenueActivityAdBean> venueActivityAds) {
        addAdViews(venueActivityAds);
    }


    /**
     * A null or empty list adds nothing. Each ad inflates a notice row showing its title; a tap
     * URL-encodes the activity URL in UTF-8 so any "?" or "&" inside it is not read as part of the
     * router URL, then opens it in the public web page with webType 0x20.
     */
    private void addAdViews(List<VenueActivityAdBean> venueActivityAds) {
        if (venueActivityAds == null || venueActivityAds.size() == 0) {
            return;
        }
        int adsSize = venueActivityAds.size();
        for (int i = 0; i < adsSize; i++) {
            final VenueActivityAdBean ad = venueActivityAds.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_location_detail_notice_ad_item, null);
            TextView textView = (TextView) view.findViewById(R.id.notice_text);
            textView.setText(ad.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = URLEncoder.encode(ad.getActivityUrl(), "utf-8");
                        Routers.open(getActivity(), "uf://publicweb?url=" + url + "&webType=0x20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Rows are appended, so a second call adds another set after the first.
            adContainer.addView(view);
        }
    }


    @Override
    public void showError(String errorMsg) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), errorMsg);
    }

    /**
     * Used for a team site: teamSite is only set in mode 2, and dates must already hold the list
     * from showDates. The date part comes from the selected tab; the start time and fee are
     * checked in that order, each failing with a prompt toast and no changes.
     */
    private void submit() {
        String beginDate = DateUtils.toDateOnly(dates.get(tabLayout.getSelectedTabPosition()).getDate());
        if (TextUtils.isEmpty(beginTime)) {
            ToastUtils.show(getActivity(), "请选择开始时间!");
            return;
        }
        // For example "2017-05-06" and "14:30" combine into "2017-05-06 14:30", which is parsed
        // into epoch seconds.
        Long time = DateUtils.toEpochSeconds(beginDate + " " + beginTime, "yyyy-MM-dd HH:mm");
        KLog.e(time);
        String siteFee = siteFeeEdit.getText().toString();
        if (TextUtils.isEmpty(siteFee)) {
            ToastUtils.show(getActivity(), "请填写场地费用!");
            return;
        }
        // The fee is stored as the raw text typed, the begin date as epoch seconds in a string,
        // and the combined date and time text for display.
        teamSite.setSiteFee(siteFee);
        teamSite.setBeginDate(String.valueOf(time));
        teamSite.setFormateDate(beginDate + " " + beginTime);
        // The marker event goes out first and the bean second; LocationTimeFragment posts
        // "official" and then the venue in the same order.
        RxBus.getInstance().post(new TextHolderF("site"));
        RxBus.getInstance().post(teamSite);
        // Pops every fragment above AboutWarFragment, which stays on the stack.
        popTo(AboutWarFragment.class, false);
    }


}
