/*
 * Runs the home tab: a pull-to-refresh, paged list of matches under two fixed headers, an ad web
 * view and a section with the selected team's schedule and enrolled matches, plus a team switcher
 * in the title, a city picker, search and a plus menu. Set-up runs in two steps: initViews builds
 * the views, adapter headers and footers and checks the phone-state permission, then
 * onLazyInitView creates the presenter, subscribes to bus events and asks for the user's teams.
 * The presenter answers through the IHomeContract.View methods. createMyTeamView chooses the
 * current team, preferring the id saved under "teamId" in the "spName" preferences, and loadData
 * requests pages for that team. mPage and the current-team fields are shared state: page 1 means a
 * reset that clears the list and rebuilds the header sections, while higher pages only append.
 * Phone-state and camera permission results come back through one listener and are told apart by
 * permission name.
 */
package com.uf.library.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.ApplicationConstant;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.PopupCenterMenu;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.enums.MatchStatus;
import com.uf.basiclibrary.event.AddTeamSuccessEvent;
import com.uf.basiclibrary.event.DeleteTeamSuccessEvent;
import com.uf.basiclibrary.event.MatchApplySuccessEvent;
import com.uf.basiclibrary.event.ModifyTeamInfoSuccessEvent;
import com.uf.basiclibrary.event.UpdateCityEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.UFBottomPopup;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.library.R;
import com.uf.library.adapter.HomeMatchAdapter;
import com.uf.library.contract.IHomeContract;
import com.uf.library.contract.presenter.HomePresenterImpl;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the refresh listener, the presenter's view and the Dexter permission listener at once,
 * so each callback below may be reached from the list, the presenter or a permission check.
 */
public class HomeLazyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IHomeContract.View, PermissionListener {
    private HomeMatchAdapter mMatchAdapter;
    private EasyRecyclerView mMatcher_recycle;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private IHomeContract.Presenter mPresenter;
    private PopupMenu mPopupMenu;
    private PopupMenu mTipPopupMenu;
    /**
     * Page number of the last match-list request; 1 marks a reset, and several view callbacks only
     * rebuild their section while it is 1.
     */
    private int mPage = 1;

    private TextView mTitleContent;
    private ImageView mTitleArrow;
    private ImageView mIconAddress;
    private TextView mAddressText;
    private ImageView mIconPlus;

    private LoadingDialog mLoadingDialog;
    private LayoutInflater inflater;
    private View mRootView;
    private View mHeaderLine;
    /**
     * Preferences store "spName", used here for the keys "homeTip", "isUpload" and "teamId";
     * created at the start of initViews, so anything that reads it must run after that.
     */
    private SPUtil mSp;

    /**
     * Team whose data is shown; stays empty until createMyTeamView picks a team, and is sent with
     * every list request and with the routes that open match topics.
     */
    private String mCurrentTeamId = "";
    private String mCurrentTeamName = "";
    private String mCurrentTeamPic = "";

    private View mMyScheduleContainer;
    private View mMyMatchContainer;
    private TextView mOtherMatchView;
    private RelativeLayout mSearchView;
    private LinearLayout mMyScheduleView;
    private LinearLayout mAddressView;
    private LinearLayout mMyMatchView;
    private View mMyScheduleEmpty;
    private InsertWebView mWebView;
    private View mHeaderView;
    private View mWebviewHead;

    /**
     * Title drop-down of team names; createMyTeamView rebuilds it only when there are two or more
     * teams, and popClick does nothing while it is null.
     */
    private PopupCenterMenu mMyTeamMenuPopup;

    /**
     * Creates the fragment with an empty argument bundle; nothing reads arguments back in this
     * class.
     */
    public static HomeLazyFragment newInstance() {
        Bundle args = new Bundle();
        HomeLazyFragment fragment = new HomeLazyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Left empty; presenter creation is done in onLazyInitView instead.
     */
    @Override
    protected void init() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initDataBind() {

    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        KLog.e("TAG", "onLazyInitView() : " + "getUserVisibleHint():" + getUserVisibleHint());
        // Wraps the recycler so it can switch between loading, content, empty and retry states,
        // and forwards the retry view to setRetryEvent to wire its button. This needs
        // mMatcher_recycle, which initViews sets, so initViews must already have run.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mMatcher_recycle, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                HomeLazyFragment.this.setRetryEvent(retryView);
            }
        });
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");
        inflater = getActivity().getLayoutInflater();
        // The presenter is created here, not in init, so team loading starts only on the lazy
        // first display. The event handlers call mPresenter, so they are registered after it.
        mPresenter = new HomePresenterImpl(this,this);
        initEvent();
        initPopupMenu();
        // The loading state stays until the presenter calls showContent, showEmpty or showError.
        mLoadingAndRetryManager.showLoading();
        mPresenter.loadMyTeam();
    }

    /**
     * 获取数据
     *
     * @param isLoadMore 加载更多or刷新加载
     */
    private void loadData(boolean isLoadMore) {
        // A load-more on page 2 asks for page 3; a refresh always asks for page 1, which
        // setMatchAdapter and the header setters treat as a reset.
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        mPresenter.loadData(mCurrentTeamId,mPage);
    }

    @Override
    protected void initViews() {
        mSp = new SPUtil(getActivity(),"spName");
        mRootView = rootView.findViewById(R.id.root);
        mAddressView = (LinearLayout) rootView.findViewById(R.id.address_view);
        mIconAddress = (ImageView) rootView.findViewById(R.id.icon_address);
        mAddressText = (TextView)rootView.findViewById(R.id.address_text);
        mTitleContent = (TextView) rootView.findViewById(R.id.title_content);
        mTitleArrow = (ImageView) rootView.findViewById(R.id.title_content_img);
        mIconPlus = (ImageView) rootView.findViewById(R.id.icon_plus);
        mHeaderLine = rootView.findViewById(R.id.header_lin);
        mMatcher_recycle = (EasyRecyclerView) rootView.findViewById(R.id.matcher_recycle);
        // Shows the refresh spinner at once, before the first data request goes out.
        mMatcher_recycle.setRefreshing(true);

        mMatcher_recycle.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        mMatcher_recycle.setRefreshListener(this);

        mMatcher_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMatcher_recycle.addItemDecoration(new DividerDecoration(0, 30, 0, 0));
        mMatcher_recycle.getRecyclerView().setFocusableInTouchMode(true);

        // The adapter is given the current team through setSelectedTeam whenever createMyTeamView
        // or the team menu changes it.
        mMatchAdapter = new HomeMatchAdapter(getActivity(),rootView);
        mMatcher_recycle.setAdapter(mMatchAdapter);

        // Both header views are inflated once and kept in fields; each ItemView returns the same
        // instance, so content filled into them by later callbacks stays when the list rebinds.
        mHeaderView = LayoutInflater.from(_mActivity).inflate(R.layout.home_match_header_view, null);
        mWebviewHead = LayoutInflater.from(_mActivity).inflate(R.layout.item_webview,null);
        // Gives the ad header a fixed height of 60dp, converted to pixels for this screen.
        mWebviewHead.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getActivity(),60)));
        mWebView = (InsertWebView) mWebviewHead.findViewById(R.id.webview);

        mMyScheduleContainer = mHeaderView.findViewById(R.id.home_my_schedule);
        mMyMatchContainer = mHeaderView.findViewById(R.id.home_my_match);
        mOtherMatchView = (TextView) mHeaderView.findViewById(R.id.other_match_view);
        mSearchView = (RelativeLayout)mHeaderView.findViewById(R.id.search_view);

        mMyScheduleView = (LinearLayout) mHeaderView.findViewById(R.id.my_schedule_container);
        mMyScheduleEmpty = mHeaderView.findViewById(R.id.schedule_empty);
        mMyMatchView = (LinearLayout) mHeaderView.findViewById(R.id.my_match_container);



        // The ad header is added first so it sits above the schedule and match header; webViewItem
        // is a field initialiser, so it already exists here.
        mMatchAdapter.addHeader(webViewItem);
        mMatchAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return mHeaderView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        mMatchAdapter.notifyDataSetChanged();
        // The no-more footer ends paging; a refresh (pull, team or city switch) starts it again.
        mMatchAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {

            }
        });

        // Reaching the end of the list asks for the next page through loadData(true).
        mMatchAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        mMatchAdapter.notifyDataSetChanged();

        // The plus icon, address and search box share mHeaderClickListener, which tells them apart
        // by view id; the title text and arrow share popClick.
        mIconPlus.setOnClickListener(mHeaderClickListener);
        mAddressView.setOnClickListener(mHeaderClickListener);
        mSearchView.setOnClickListener(mHeaderClickListener);
        mTitleContent.setOnClickListener(popClick);
        mTitleArrow.setOnClickListener(popClick);

        // Loads the ad page; when the page calls back to close or reports an error, its header is
        // removed from the adapter and the list is redrawn.
        mWebView.loadUrl(UrlConstant.getInstance().HOME_AD());
        mWebView.setJsListener(new InsertWebView.JsListener() {
            @Override
            public void closeListener() {
                // Posts the removal to the UI thread, since the web page's close call may arrive
                // on another thread and adapter changes must be made on the main thread.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMatchAdapter.removeHeader(webViewItem);
                        mMatchAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void errorListener() {
                mMatchAdapter.removeHeader(webViewItem);
                mMatchAdapter.notifyDataSetChanged();
            }
        });

        // Starts the phone-state permission check; the outcome arrives in onPermissionGranted,
        // onPermissionDenied or onPermissionRationaleShouldBeShown.
        Dexter.withActivity(_mActivity).withPermission(Manifest.permission.READ_PHONE_STATE).withListener(this).check();
    }

    /**
     * Toggles the team drop-down: closes it if open, otherwise flips the arrow up and opens it
     * under the header line. The popup's dismiss listener turns the arrow back down.
     */
    NoDoubleClickListener popClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if(mMyTeamMenuPopup != null) {
                if(mMyTeamMenuPopup.isShowing()) {
                    mMyTeamMenuPopup.dismiss();
                }else {
                    mTitleArrow.setImageResource(R.drawable.btn_arrow_up_red);
                    // Centres the popup across the screen: with a 1080 px display and a popup
                    // width of 980 px, x = 540 - 490 = 50.
                    int x = (_mActivity.getWindowManager().getDefaultDisplay().getWidth()/2) - (mMyTeamMenuPopup.getWidth()/2);
                    // Vertical offset of the title's bottom edge measured from the header line, so
                    // the popup opens just below the title.
                    int y = (int)(mTitleContent.getY() + mTitleContent.getHeight() - mHeaderLine.getY());
                    mMyTeamMenuPopup.show(mHeaderLine,x,y);
                }
            }
        }
    };

    /**
     * Ad header item; kept as a field so the web view callbacks can remove this exact header
     * later.
     */
    RecyclerArrayAdapter.ItemView webViewItem = new RecyclerArrayAdapter.ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            return mWebviewHead;
        }

        @Override
        public void onBindView(View headerView) {

        }
    };

    /**
     * Opens team details through the router, with the team id placed into the route query.
     */
    private void toTeamDetail(String teamId) {
        Routers.open(_mActivity,"uf://teamdetail?teamId="+teamId);
    }

    /**
     * 多功能选择
     */
    private void initPopupMenu() {
        // The plus menu's four entries share mMenuClickListener; the layout is measured before any
        // popup shows it.
        View menuLayout = LayoutInflater.from(_mActivity).inflate(R.layout.home_menu,null);
        mPopupMenu = new PopupMenu((ViewGroup)menuLayout);
        View createTeam = menuLayout.findViewById(R.id.create_team);
        View joinTeam = menuLayout.findViewById(R.id.join_team);
        View scan = menuLayout.findViewById(R.id.scan);
        View applyMatch = menuLayout.findViewById(R.id.apply_match);

        createTeam.setOnClickListener(mMenuClickListener);
        joinTeam.setOnClickListener(mMenuClickListener);
        scan.setOnClickListener(mMenuClickListener);
        applyMatch.setOnClickListener(mMenuClickListener);

        menuLayout.measure(0,0);

        //对话框
        View tipLayout = LayoutInflater.from(_mActivity).inflate(R.layout.home_tip,null);
        mTipPopupMenu = new PopupMenu((ViewGroup)tipLayout);

        menuLayout.measure(0,0);

        KLog.e("----->");
        // The tip popup beside the plus icon is shown only while "homeTip" is still 0, then the
        // flag is set to 1, so it appears once per install of the preferences.
        int isTip = mSp.getInt("homeTip",0);
        if(isTip == 0) {
            mTipPopupMenu.show(mIconPlus);
            mSp.putInt("homeTip",1);
        }
    }

    @Override
    public void setAddress(String address) {
        mAddressText.setText(address);
    }

    @Override
    public void setMyTeamMenuPopup() {
        createMyTeamView();
    }

    /*
    设置刷新或者加载失败重新加载
     */
    public void setRetryEvent(View retryView) {
        // Retry reloads page 1 of the list, the ad page and the team list together, so every part
        // that may have failed is fetched again.
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                HomeLazyFragment.this.loadData(false);
                mWebView.loadUrl(UrlConstant.getInstance().HOME_AD());
                mPresenter.loadMyTeam();
            }
        });
    }

    @Override
    public void showContent() {
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setMyScheduleView(final List<ScheduleBean> data, final ArrayList<MatchListBean> matchListBean) {

        // Runs only for page 1, so later pages leave the schedule section untouched; no matches
        // hides the whole section, whatever the schedule list holds.
        if(mPage == 1) {
            if (matchListBean == null || matchListBean.size() == 0) {
                mMyScheduleContainer.setVisibility(View.GONE);
            } else {
                // Takes the group id from the first schedule entry; it stays empty when there are
                // no schedule entries.
                String matchGroupId = "";
                if (data!= null && data.size() != 0) {
                    matchGroupId = data.get(0).getMatchGroupId();
                }
                final String groupId = matchGroupId;

                mMyScheduleContainer.setVisibility(View.VISIBLE);
                View inView = mMyScheduleContainer.findViewById(R.id.more_schedule_view);
                inView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The more-schedules screen receives the match list, the current team's
                        // id, name and picture, and the group id only when it is non-empty; it is
                        // opened through the parent fragment, which must be a SupportFragment for
                        // the cast to hold.
                        Bundle bundle = new Bundle();
                        if (!groupId.equals("")) {
                            bundle.putString("matchGroupId", groupId);
                        }
                        bundle.putSerializable("matches", matchListBean);
                        bundle.putString("teamId", mCurrentTeamId);
                        bundle.putString("teamName", mCurrentTeamName);
                        bundle.putString("teamPic", mCurrentTeamPic);
                        ((SupportFragment)getParentFragment()).start(MoreScheduleFragment.newInstance(bundle));
                    }
                });

                // Matches but no schedule entries shows the empty placeholder instead of the list.
                if (data == null || data.size() == 0) {
                    mMyScheduleEmpty.setVisibility(View.VISIBLE);
                    mMyScheduleView.setVisibility(View.GONE);
                } else {
                    mMyScheduleEmpty.setVisibility(View.GONE);
                    mMyScheduleView.setVisibility(View.VISIBLE);
                    int len = data.size();
                    // Clears earlier rows first, so a repeated page-1 load replaces the schedule
                    // instead of adding to it.
                    mMyScheduleView.removeAllViews();
                    for (int i = 0; i < len; i++) {
                        final ScheduleBean item = data.get(i);
                        View itemScheduleView = createMyScheduleItemView(item);
                        mMyScheduleView.addView(itemScheduleView);
                    }
                }
            }
        }
    }


    /**
     * Builds one schedule row: date, both teams' circular logos and names, status or final score,
     * and location, each field set only when non-empty so layout defaults show otherwise.
     */
    private View createMyScheduleItemView(final ScheduleBean item) {
        View itemScheduleView = inflater.inflate(R.layout.item_moreschedule,null);
        TextView itemDate = (TextView)itemScheduleView.findViewById(R.id.item_date);
        ImageView itemIcon1 = (ImageView)itemScheduleView.findViewById(R.id.item_icon1);
        TextView itemScore1 = (TextView)itemScheduleView.findViewById(R.id.item_score1);
        TextView itemScore2 = (TextView)itemScheduleView.findViewById(R.id.item_score2);
        ImageView itemIcon2 =(ImageView)itemScheduleView.findViewById(R.id.item_icon2);
        TextView itemName1 = (TextView)itemScheduleView.findViewById(R.id.item_name1);
        TextView itemStatus = (TextView)itemScheduleView.findViewById(R.id.item_status);
        TextView itemName2 = (TextView)itemScheduleView.findViewById(R.id.item_name2);
        TextView itemAddress =(TextView) itemScheduleView.findViewById(R.id.item_address);
        View itemAddressView = itemScheduleView.findViewById(R.id.item_address_view);

        if (!StringUtils.isEmpty(item.getBeginDate()))
            itemDate.setText(TimeStampUtil.getDateTime(item.getBeginDate()));
        if (!StringUtils.isEmpty(item.getT1Pic()))
            Glide.with(_mActivity).load(item.getT1Pic()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).transform(new CircleTransform(_mActivity)).into(itemIcon1);
        if (!StringUtils.isEmpty(item.getT2Pic()))
            Glide.with(_mActivity).load(item.getT2Pic()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).transform(new CircleTransform(_mActivity)).into(itemIcon2);
        if (!StringUtils.isEmpty(item.getT1Name()))
            itemName1.setText(item.getT1Name());
        if (!StringUtils.isEmpty(item.getT2Name()))
            itemName2.setText(item.getT2Name());
        // A status that converts to 0 skips the whole status block, leaving the label and scores
        // as the layout defines them.
        if (StringUtils.toInt(item.getStatus()) !=0) {

            MatchStatus status = MatchStatus.toMatchStatus(item.getStatus());
            if(status != null) {
                String statusStr = "";
                boolean isEnd = false;
                // Three statuses get a label; END gets no label but lets the score show; any other
                // status hides the label while keeping its space (INVISIBLE, not GONE).
                switch (status) {
                    case AGREE:
                        statusStr = "等待委派技统服务";
                        break;
                    case UNSCORE:
                        statusStr = "等待确认比分";
                        break;
                    case SENDSERVICE:
                        statusStr = "已委派技统服务";
                        break;
                    case END:
                        isEnd = true;
                        break;
                }

                if (!StringUtils.isEmpty(statusStr)) {
                    itemStatus.setVisibility(View.VISIBLE);
                    itemStatus.setText(statusStr);
                } else {
                    itemStatus.setVisibility(View.INVISIBLE);
                }

                // The score is split by StringUtils.parseScore, and its first two entries fill the
                // two team score fields.
                if (isEnd && !StringUtils.isEmpty(item.getScore())) {
                    String[] scores = StringUtils.parseScore(item.getScore());
                    if (scores != null) {
                        itemScore1.setText(scores[0]);
                        itemScore2.setText(scores[1]);
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(item.getLocation()))
            itemAddress.setText(item.getLocation());

        // Tapping either logo opens that team's details by its own id.
        itemIcon1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                toTeamDetail(item.getT1Id());
            }
        });

        itemIcon2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                toTeamDetail(item.getT2Id());
            }
        });

        itemAddressView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the map screen with the entry's longitude, latitude and location text as
                // route parameters.
                Routers.open(getContext(),"uf://mapdetail?longitude="+item.getLongitude()+"&latitude="+item.getLatitude()+"&location="+item.getLocation());
            }
        });

        itemScheduleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tapping the row itself opens the event's web page, keyed by its eventId.
                Routers.open(_mActivity,"uf://publicweb?webType=0x10&eventId="+item.getEventId());
            }
        });

        return itemScheduleView;
    }

    @Override
    public void setMyMatchView(List<MatchListBean> data,boolean isHasOtherData) {
        // Page-1 only, like the schedule section; an empty or null list hides the enrolled-matches
        // section.
        if(mPage == 1) {
            if (data == null || data.size() == 0) {
                mMyMatchContainer.setVisibility(View.GONE);
            } else {
                // The "other matches" link shows only when the presenter reports more data than is
                // listed here.
                if(isHasOtherData) {
                    mOtherMatchView.setVisibility(View.VISIBLE);
                }else {
                    mOtherMatchView.setVisibility(View.GONE);
                }
                int len = data.size();
                mMyMatchContainer.setVisibility(View.VISIBLE);
                // Old rows are removed before rebuilding, so repeated page-1 loads do not stack
                // rows.
                mMyMatchView.removeAllViews();

                for (int i = 0; i < len; i++) {
                    final MatchListBean item = data.get(i);
                    View itemMyMatchView = inflater.inflate(R.layout.item_home_mymatches, null);
                    View itemLin1 = itemMyMatchView.findViewById(R.id.item_lin1);
                    TextView itemTitle = (TextView) itemMyMatchView.findViewById(R.id.item_title);
                    ImageView itemIcon = (ImageView) itemMyMatchView.findViewById(R.id.item_icon);
                    TextView itemDate = (TextView) itemMyMatchView.findViewById(R.id.item_date);
                    ImageView itemImage = (ImageView) itemMyMatchView.findViewById(R.id.item_image);
                    LinearLayout itemContainer = (LinearLayout) itemMyMatchView.findViewById(R.id.item_container);
                    View itemLin2 = itemMyMatchView.findViewById(R.id.item_lin2);
                    View itemDivider = itemMyMatchView.findViewById(R.id.item_divider);
                    // The top line is hidden on the first row and the divider on the last, so
                    // lines fall only between rows: for three rows, row 0 has no top line and row
                    // 2 no divider.
                    if (i == 0) {
                        itemLin1.setVisibility(View.GONE);
                    } else {
                        itemLin1.setVisibility(View.VISIBLE);
                    }

                    if (i == len - 1) {
                        itemDivider.setVisibility(View.GONE);
                    } else {
                        itemDivider.setVisibility(View.VISIBLE);
                    }

                    if (!StringUtils.isEmpty(item.getMatchName()))
                        itemTitle.setText(item.getMatchName());
                    // The hot icon shows only when isHot converts to 1.
                    if (StringUtils.toInt(item.getIsHot()) == 1) {
                        itemIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon.setVisibility(View.GONE);
                    }
                    // The date range shows only when both start and end dates are present.
                    if (!StringUtils.isEmpty(item.getBeginDate()) && !StringUtils.isEmpty(item.getEndDate()))
                        itemDate.setText(TimeStampUtil.getDate(item.getBeginDate()) + " - " + TimeStampUtil.getDate(item.getEndDate()));

                    if (!StringUtils.isEmpty(item.getThemePic()))
                        Glide.with(_mActivity).load(item.getThemePic()).error(R.drawable.default_w_img).placeholder(R.drawable.default_w_img).into(itemImage);

                    if (item.getMatchGroup() == null || item.getMatchGroup().size() == 0) {

                    } else {
                        List<MatchGroupBean> groups = item.getMatchGroup();
                        int groupSize = groups.size();

                        // Each non-null group becomes an equal-weight cell in the row, with the
                        // group name and an enrolment badge.
                        for (int j = 0; j < groupSize; j++) {
                            final MatchGroupBean groupBean = groups.get(j);

                            if (groupBean != null) {
                                LinearLayout subView = new LinearLayout(_mActivity);
                                subView.setGravity(Gravity.CENTER);
                                subView.setOrientation(LinearLayout.HORIZONTAL);
                                TextView group_name = new TextView(getContext());
                                // The name view is added only when the group has a name, yet its
                                // colour is still set below.
                                if (!StringUtils.isEmpty(groupBean.getMatchGroupName())) {
                                    group_name.setText(groupBean.getMatchGroupName());
                                    group_name.setTextSize(13);
                                    subView.addView(group_name);
                                }

                                // isEnroll 1 and 2 get blue badges, 3 a red badge, all with a red
                                // name; any other value shows no badge and a grey name.
                                if (StringUtils.toInt(groupBean.getIsEnroll()) == 1) {
                                    group_name.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                                    TextView sign = new TextView(getContext());
                                    sign.setBackgroundResource(R.drawable.home_match_status_sign_blue);
                                    sign.setText("待缴费");
                                    sign.setTextSize(9);
                                    sign.setPadding(10, 0, 10, 0);
                                    sign.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
                                    subView.addView(sign);
                                } else if (StringUtils.toInt(groupBean.getIsEnroll()) == 2) {
                                    group_name.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                                    TextView sign = new TextView(getContext());
                                    sign.setBackgroundResource(R.drawable.home_match_status_sign_blue);
                                    sign.setText("待审核");
                                    sign.setTextSize(9);
                                    sign.setPadding(10, 0, 10, 0);
                                    sign.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
                                    subView.addView(sign);
                                } else if (StringUtils.toInt(groupBean.getIsEnroll()) == 3) {
                                    group_name.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                                    TextView sign = new TextView(getContext());
                                    sign.setBackgroundResource(R.drawable.home_match_status_sign);
                                    sign.setText("已报名");
                                    sign.setTextSize(9);
                                    sign.setPadding(10, 0, 10, 0);
                                    sign.setTextColor(ContextCompat.getColor(getContext(), R.color.common_red));
                                    subView.addView(sign);
                                } else {
                                    group_name.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
                                }

                                // Weight 1 with MATCH_PARENT spreads the cells evenly along the
                                // horizontal container.
                                LinearLayout.LayoutParams subViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                subViewLp.weight = 1;
                                subViewLp.gravity = Gravity.CENTER;
                                itemContainer.addView(subView, subViewLp);
                                // Tapping a cell opens that group's topics with the current team's
                                // id and name.
                                subView.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Routers.open(getContext(), "uf://matchtopics?matchGroupId=" + groupBean.getMatchGroupId() + "&teamId=" + mCurrentTeamId + "&teamName=" + mCurrentTeamName);
                                    }
                                });

                                // A 2 px separator is added after every cell except the last:
                                // three groups get two separators.
                                View lin = new View(getContext());
                                lin.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.common_line));
                                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lineLp.setMargins(0, 20, 0, 20);
                                if (j != groupSize - 1) {
                                    itemContainer.addView(lin, lineLp);
                                }

                                // The poster opens the bottom sheet of all groups; this is set
                                // inside the group loop, so it is attached only when the match has
                                // at least one non-null group.
                                itemImage.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        moreMatchGroup(item);
                                    }
                                });
                            }
                        }
                    }
                    mMyMatchView.addView(itemMyMatchView);
                }

            }
        }
    }

    /**
     * Bottom sheet for one match: poster, title, date range and one button per group. Buttons are
     * added to the sheet's content after show, so they appear as the layout updates.
     */
    private void moreMatchGroup(MatchListBean data) {
        final UFBottomPopup popup = new UFBottomPopup(_mActivity,true);

        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.home_bottom_popup_view,null,false);
        popup.setViews(mRootView,contentView);
        popup.show();

        ImageView back = (ImageView) contentView.findViewById(R.id.back_icon);
        ImageView matchImage = (ImageView)contentView.findViewById(R.id.match_image);
        TextView matchTitle =(TextView) contentView.findViewById(R.id.match_title);
        TextView matchDate = (TextView) contentView.findViewById(R.id.match_date);
        LinearLayout btn_container = (LinearLayout) contentView.findViewById(R.id.btn_container);

        back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                popup.dismiss();
            }
        });

        Glide.with(_mActivity).load(data.getThemePic()).error(R.drawable.default_w_img).placeholder(R.drawable.default_w_img).into(matchImage);
        matchTitle.setText(data.getMatchName());

        matchDate.setText(TimeStampUtil.getDate(data.getBeginDate()) + " - " + TimeStampUtil.getDate(data.getEndDate()));

        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        List<MatchGroupBean> lists = data.getMatchGroup();

        if(lists == null || lists.size() == 0) {

        }else {
            int len = lists.size();

            for(int i = 0; i < len; i++) {
                final MatchGroupBean bean = lists.get(i);
                View container = inflater.inflate(R.layout.match_group_button,null);
                TextView txt = (TextView)container.findViewById(R.id.group);
                txt.setText(bean.getMatchGroupName());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,0,0,20);
                // Closes the sheet first, then opens the chosen group's topics with the current
                // team's id and name.
                txt.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        popup.dismiss();
                        Routers.open(getContext(),"uf://matchtopics?matchGroupId="+bean.getMatchGroupId()+"&teamId="+mCurrentTeamId+"&teamName="+mCurrentTeamName);
                    }
                });
                btn_container.addView(container,lp);
            }

            KLog.e("count"+btn_container.getChildCount());
        }
    }

    @Override
    public void setMatchAdapter(List<MatchListBean> data) {
        if (mPage == 1) {
            mMatchAdapter.clear();
        }
        mMatchAdapter.addAll(data);
        mMatchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void showMessage(String message) {
        mLoadingDialog.dismiss();
        Toast.showShort(_mActivity,message);
    }

    @Override
    public void showEmpty() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void showError() {
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void toCreateTeam() {
        mLoadingDialog.dismiss();
        mPopupMenu.dismiss();
        Routers.open(_mActivity,"uf://createteam");
    }

    @Override
    public void toJoinTeam() {
        mLoadingDialog.dismiss();
        mPopupMenu.dismiss();
        Routers.open(_mActivity,"uf://jointeam");
    }

    NoDoubleClickListener mHeaderClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The popup is dismissed if open and then shown again at the plus icon, so a tap
            // always leaves the menu open.
            if(v.getId() == R.id.icon_plus) {
                if(mPopupMenu!=null && mPopupMenu.isShowing()){
                    mPopupMenu.dismiss();
                }
                if (R.id.icon_plus == v.getId()) {
                    mPopupMenu.show(mIconPlus);
                }

            } else if(v.getId() == R.id.address_view) {
                // Opens the city picker; the chosen city comes back through UpdateCityEvent.
                Routers.open(_mActivity,"uf://selectcity?isback=1");
            }else if(v.getId() == R.id.search_view) {
                ((SupportFragment)getParentFragment()).start(SearchFragment.newInstance());
            }
        }
    };
    /**
     * Handles the four plus-menu entries; only apply-match sets a route, and the shared route call
     * runs just when one was set.
     */
    NoDoubleClickListener mMenuClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(mPopupMenu.isShowing()){
                mPopupMenu.dismiss();
            }
            String router = "";

            // Create and join both ask the presenter whether the user's teams are full, with 1 for
            // create and 2 for join; the loading dialog stays up until toCreateTeam, toJoinTeam or
            // showMessage closes it.
            if (v.getId() == R.id.create_team) {
                mLoadingDialog.show();
                mPresenter.teamIsFull(1);
            } else if (v.getId() == R.id.join_team) {
                mLoadingDialog.show();
                mPresenter.teamIsFull(2);
            } else if (v.getId() == R.id.scan) {
                // Scanning first needs the camera permission; on grant, onPermissionGranted opens
                // the QR code screen.
                Dexter.withActivity(_mActivity).withPermission(Manifest.permission.CAMERA).withListener(HomeLazyFragment.this).check();
            } else if (v.getId() == R.id.apply_match) {
                router = "uf://applymatch";
            }

            if(router.trim().length() != 0) {
                Routers.open(_mActivity,router);
            }
        }
    };

    /**
     * Subscribes to bus events that change teams, enrolment or city. Each subscription is bound to
     * the DESTROY event, so it ends when the fragment is destroyed.
     */
    private void initEvent() {
        Rxbus.getDefault().toObservable(MatchApplySuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<MatchApplySuccessEvent>() {
            @Override
            protected void onEvent(MatchApplySuccessEvent matchApplySuccessEvent) {
                KLog.e("homeLazy---->MatchApplySuccessEvent");
                // A new enrolment can change every section, so the page is reset and teams are
                // reloaded, which restarts the whole chain.
                mPage = 1;
                mPresenter.loadMyTeam();
            }
        });

        Rxbus.getDefault().toObservable(AddTeamSuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<AddTeamSuccessEvent>() {
            @Override
            protected void onEvent(AddTeamSuccessEvent addTeamSuccessEvent) {
                // Adds the new team locally and rebuilds the title and menu without reloading the
                // team list.
                mPresenter.getMyTeams().add(addTeamSuccessEvent.getBean());
                createMyTeamView();

                // When this is the user's only team, createMyTeamView has just made it current, so
                // page 1 is loaded for it; with more teams the list is not reloaded here.
                if(mPresenter.getMyTeams().size() == 1) {
                    mPage = 1;
                    mPresenter.loadData(mCurrentTeamId,mPage);
                }
            }
        });

        Rxbus.getDefault().toObservable(DeleteTeamSuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<DeleteTeamSuccessEvent>() {
            @Override
            protected void onEvent(DeleteTeamSuccessEvent deleteTeamSuccessEvent) {
                String teamId = deleteTeamSuccessEvent.getmTeamId();
                // Deleting another team only drops it from the local list and rebuilds the menu;
                // deleting the current team resets the page and reloads teams from the presenter.
                if(!mCurrentTeamId.equals(teamId)) {
                    List<MyTeamBean> myTeams = mPresenter.getMyTeams();
                    int size = myTeams.size();
                    MyTeamBean bean = null;
                    Integer removePosition = null;
                    // Finds the first team with the deleted id; the loop breaks there, so bean is
                    // that team when removePosition is set.
                    for(int i = 0; i < size; i++) {
                        bean = myTeams.get(i);
                        if(bean.getTeamId().equals(teamId)) {
                            removePosition = i;
                            break;
                        }
                    }
                    if(removePosition != null) {
                        mPresenter.getMyTeams().remove(bean);
                    }

                    createMyTeamView();
                }else {
                    mPage = 1;
                    mPresenter.loadMyTeam();
                }
            }
        });

        Rxbus.getDefault().toObservable(ModifyTeamInfoSuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyTeamInfoSuccessEvent>() {
            @Override
            protected void onEvent(ModifyTeamInfoSuccessEvent modifyTeamInfoSuccessEvent) {
                // Renames the first team with a matching id, then rebuilds the title and menu so
                // the new name shows.
                List<MyTeamBean> myTeams = mPresenter.getMyTeams();
                for(MyTeamBean bean : myTeams) {
                    if(bean.getTeamId().equals(modifyTeamInfoSuccessEvent.getTeamId())) {
                        bean.setTeamName(modifyTeamInfoSuccessEvent.getTeamName());
                        break;
                    }
                }
                createMyTeamView();
            }
        });

        //更新城市
        Rxbus.getDefault().toObservable(UpdateCityEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<UpdateCityEvent>() {
            @Override
            protected void onEvent(UpdateCityEvent updateCityEvent) {
                // Shows the city held by the presenter and reloads page 1 for the current team in
                // that city.
                mAddressText.setText(mPresenter.getSelectedCity());
                mPage = 1;
                mPresenter.loadData(mCurrentTeamId,1);
            }
        });

    }

    /**
     * Chooses the current team from the presenter's list. No teams shows a fixed title without the
     * arrow; one team makes it current with a non-clickable title; two or more prefer the saved
     * "teamId" and fall back to the first team, then rebuild the drop-down.
     */
    private void createMyTeamView() {
        // Last team chosen from the drop-down; an empty default matches no team id, so the first
        // team is chosen.
        String lastTeamId = new SPUtil(getActivity(),"spName").getString("teamId","");

        final List<MyTeamBean> myTeams = mPresenter.getMyTeams();
        // The current-team fields are not touched in this branch, and the title and arrow are made
        // non-clickable.
        if(myTeams == null || myTeams.size() == 0) {
            mTitleArrow.setClickable(false);
            mTitleContent.setClickable(false);
            mTitleContent.setText("赛事");
            mTitleArrow.setVisibility(View.GONE);
        }else if(myTeams.size() == 1) {
            mTitleArrow.setClickable(false);
            mTitleContent.setClickable(false);
            mCurrentTeamId = myTeams.get(0).getTeamId();
            mCurrentTeamName = myTeams.get(0).getTeamName();
            mCurrentTeamPic = myTeams.get(0).getTeamPic();
            mMatchAdapter.setSelectedTeam(mCurrentTeamId,mCurrentTeamName);
            mTitleContent.setText(myTeams.get(0).getTeamName());
            mTitleArrow.setVisibility(View.GONE);
        }else {
            mTitleArrow.setClickable(true);
            mTitleContent.setClickable(true);

            int len = myTeams.size();
            boolean isExist = false;
            // Stops at the first team whose id matches the saved one.
            for(final MyTeamBean bean : myTeams) {
                if(bean.getTeamId().equals(lastTeamId)) {
                    isExist = true;
                    mCurrentTeamId = bean.getTeamId();
                    mCurrentTeamName = bean.getTeamName();
                    mCurrentTeamPic = bean.getTeamPic();
                    mMatchAdapter.setSelectedTeam(mCurrentTeamId,mCurrentTeamName);
                    mTitleContent.setText(bean.getTeamName());
                    break;
                }
            }
            if(!isExist) {
                mCurrentTeamId = myTeams.get(0).getTeamId();
                mCurrentTeamName = myTeams.get(0).getTeamName();
                mCurrentTeamPic = myTeams.get(0).getTeamPic();
                mMatchAdapter.setSelectedTeam(mCurrentTeamId,mCurrentTeamName);
                mTitleContent.setText(myTeams.get(0).getTeamName());
            }

            mTitleArrow.setVisibility(View.VISIBLE);
            // A new popup is built on each call so its buttons match the current list; the popup
            // it replaces is not reused.
            View menuLayout = LayoutInflater.from(_mActivity).inflate(R.layout.more_schedule_menu,null);
            mMyTeamMenuPopup = new PopupCenterMenu((ViewGroup)menuLayout);
            int w = _mActivity.getWindowManager().getDefaultDisplay().getWidth();
            // The popup is the screen width less 100 px, which popClick uses to centre it.
            mMyTeamMenuPopup.setWidth(w - 100);

            mMyTeamMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTitleArrow.setImageResource(R.drawable.btn_arrow_down_red);
                }
            });

            final LinearLayout container = (LinearLayout)menuLayout.findViewById(R.id.name_container);
            LayoutInflater inflater = LayoutInflater.from(_mActivity);
            for(int i = 0; i < len; i ++) {
                final MyTeamBean bean = myTeams.get(i);
                View nameItemView = inflater.inflate(R.layout.menu_item_name,null);
                Button btn = (Button)nameItemView.findViewById(R.id.name_btn);
                KLog.e("teamName===>"+bean.getTeamName());
                btn.setText(bean.getTeamName());
                btn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Picking a team saves its id as the new "teamId", updates the title and
                        // adapter, closes the menu and reloads page 1 for that team.
                        mCurrentTeamId = bean.getTeamId();
                        SPUtil spUtil = new SPUtil(getActivity(),"spName");
                        spUtil.putString("teamId",mCurrentTeamId);
                        KLog.e("teamId--->"+mCurrentTeamId);
                        mCurrentTeamName = bean.getTeamName();
                        mCurrentTeamPic = bean.getTeamPic();
                        mMatchAdapter.setSelectedTeam(mCurrentTeamId,mCurrentTeamName);
                        mTitleContent.setText(bean.getTeamName());
                        mTitleArrow.setVisibility(View.VISIBLE);
                        mMyTeamMenuPopup.dismiss();
                        mPage = 1;
                        mPresenter.loadData(mCurrentTeamId,mPage);
                    }
                });
                container.addView(nameItemView);
            }

            menuLayout.measure(0,0);
        }
    }
    /**
     * Sends the device id and push client id to the server once: the "isUpload" flag skips it
     * after a success, and an empty client id skips it altogether.
     */
    private void uploadDiviceInfo() {
        // Reading the device id needs the phone-state permission, which is why this runs only from
        // onPermissionGranted.
        ApplicationConstant.IMEI = ((TelephonyManager) _mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        boolean isUpload = mSp.getBoolean("isUpload",false);

        if(!isUpload && !StringUtils.isEmpty(ApplicationConstant.GETUIClientId)) {
            KLog.e("upload");
            RetrofitUtil.getInstance().getProxy().pushEquipment(UFToken.getToken(), "1", 2,ApplicationConstant.IMEI, ApplicationConstant.GETUIClientId).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new AbsRxSubscriber<ApiModel>() {
                        // On error the flag stays false, so the next phone-state grant tries the
                        // upload again.
                        @Override
                        protected void onRxError(ApiException ex) {
                            mSp.putBoolean("isUpload",false);
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            mSp.putBoolean("isUpload",true);
                        }
                    });
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if (response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
            uploadDiviceInfo();
        }else if(response.getPermissionName().equals(Manifest.permission.CAMERA)) {
            Routers.open(_mActivity,"uf://qrcode");
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if(response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
            showDeniedDialog("请允许获手机权限","无法获取此权限，通知功能无法正常工作");
        }else if(response.getPermissionName().equals(Manifest.permission.CAMERA)) {
            showDeniedDialog("请允许获摄像头权限","无法获取此权限，扫描二维码功能无法正常工作");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if(permission.getName().equals(Manifest.permission.READ_PHONE_STATE)) {
            showRationaleShouldBeShownDialog("请允许获手机权限","无法获取此权限，通知功能无法正常工作",token);
        }else if(permission.getName().equals(Manifest.permission.CAMERA)) {
            showRationaleShouldBeShownDialog("请允许获摄像头权限","无法获取此权限，扫描二维码功能无法正常工作",token);
        }
    }

    /**
     * Negative button only closes the dialog; positive opens the general system settings screen.
     */
    private void showDeniedDialog(String title, String desc) {
        new AlertDialog.Builder(_mActivity).setTitle(title).setMessage(desc).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Cancel cancels the pending permission request, OK lets Dexter continue it; dismissing the
     * dialog by any means also calls cancelPermissionRequest on the token.
     */
    private void showRationaleShouldBeShownDialog(String title, String desc, final PermissionToken token) {
        new AlertDialog.Builder(_mActivity)
                .setTitle(title)
                .setMessage(desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

}
