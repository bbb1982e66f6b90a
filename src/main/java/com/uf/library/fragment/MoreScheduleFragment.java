/*
 * Shows a team's match schedule for one match group, with a title menu for switching between the
 * matches passed in the arguments, and lets the user share that schedule or start a challenge
 * flow. The arguments fill the match list and the starting group id. From these, the presenter is
 * asked to load the schedule, and it calls back into the view methods here to show the list, the
 * empty or retry states, the dialog, the rank line, the share icon and the challenge button.
 * mMatchId is the shared state: the menu, the retry button, swipe-to-refresh and wallet-payment
 * events all reload with it, and the share link embeds it.
 */
package com.uf.library.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.PopupCenterMenu;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.library.R;
import com.uf.library.adapter.MoreScheduleAdapter;
import com.uf.library.contract.IMoreScheduleContract;
import com.uf.library.contract.presenter.MoreSchedulePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：俱乐部赛程Fragment<br>
 * <p>
 * 俱乐部赛程
 */
public class MoreScheduleFragment extends SwipeBackBaseFragment implements IMoreScheduleContract.View, SwipeRefreshLayout.OnRefreshListener, IKHShareListener {

    private EasyRecyclerView mScheduleList;
    private MoreScheduleAdapter mAdapter;
    private View lin;
    private ImageView mIconBack;
    private TextView mTitle;
    private ImageView mMoreIcon;
    private View mTitleView;
    private PopupCenterMenu mPopupMenu;
    private IMoreScheduleContract.Presenter mPresenter;
    /**
     * Set by init and by the menu buttons to the match whose groups are being shown.
     */
    private MatchListBean mCurrentSelected;
    private LoadingDialog mDialog;
    /**
     * Id of the match group being loaded; it stays null or empty when neither the arguments nor
     * any group's isEnroll check picks one.
     */
    private String mMatchId;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private TextView retryMessageText;
    private String mTeamId;
    private FloatingActionButton mAboutWar;
    private View mHeaderView;
    private TextView mRunkMessage;
    private ImageView mRightShareIcon;
    private String mTeamName;
    private View mRankView;
    /**
     * Minimum vertical scroll distance in pixels, per onScrolled call, before the challenge button
     * is hidden or shown again.
     */
    private int mScrollOffset = 4;

    /**
     * Matches from the "matches" argument; init, initViews and initMenu all index element 0, so
     * the list must hold at least one match.
     */
    ArrayList<MatchListBean> beanArrayList = null;
    /**
     * Set by setIsAboutWar; while false, the scroll listener leaves the challenge button alone.
     */
    private boolean isAboutWar = false;
    private SharePopup mSharePopup;
    private String mTeamPic;
    private int isEnroll;
    public static MoreScheduleFragment newInstance(Bundle bundle) {
        MoreScheduleFragment moreScheduleFragment = new MoreScheduleFragment();
        moreScheduleFragment.setArguments(bundle);
        return moreScheduleFragment;
    }

    @Override
    protected void init() {
        mTeamId = getArguments().getString("teamId");
        mTeamName = getArguments().getString("teamName");
        mTeamPic = getArguments().getString("teamPic");
        // The argument must be a serializable ArrayList of MatchListBean, or this cast fails.
        beanArrayList = (ArrayList<MatchListBean>) getArguments().getSerializable("matches");
        mMatchId = getArguments().getString("matchGroupId");
        mPresenter = new MoreSchedulePresenter(this);
        if (mMatchId != null && !mMatchId.equals("")) {
            // The break below leaves only the inner loop, so every match is scanned, and a later
            // match holding the same group id replaces an earlier one.
            for (MatchListBean bean : beanArrayList) {
                KLog.e("name--->" + bean.getMatchName());
                for (MatchGroupBean groupBean : bean.getMatchGroup()) {
                    if (mMatchId.equals(groupBean.getMatchGroupId())) {
                        mCurrentSelected = bean;
                        break;
                    }
                }
            }
        }else {
            mCurrentSelected = beanArrayList.get(0);
        }

        KLog.e("Schedule");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_more_schedule;
    }

    @Override
    protected void initViews() {
        // Modal dialog used by showLoading and dismissLoading, separate from the list's loading
        // state in mLoadingAndRetryManager.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");
        mIconBack = (ImageView) rootView.findViewById(R.id.icon_back);
        mTitleView = rootView.findViewById(R.id.title_view);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mMoreIcon = (ImageView) rootView.findViewById(R.id.more_icon);
        mRightShareIcon = (ImageView) rootView.findViewById(R.id.title_tv_right);

        lin = rootView.findViewById(R.id.lin1);
        mScheduleList = (EasyRecyclerView) rootView.findViewById(R.id.schedule_list);
        mAboutWar = (FloatingActionButton) rootView.findViewById(R.id.btn_about_war);
        mAboutWar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides whether the challenge flow can start; on success it calls
                // toAboutWar.
                mPresenter.checkIsAboutWar();
            }
        });

        mScheduleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration dividerDecoration = new DividerDecoration(R.color.common_line, 0, 0, 0);
        mScheduleList.addItemDecoration(dividerDecoration);
        mScheduleList.setRefreshingColorResources(R.color.common_red);
        mAdapter = new MoreScheduleAdapter(getActivity());
        // The sticky header decoration is built from the same adapter set on the list, so headers
        // follow the adapter's items.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(
                mAdapter);
        mScheduleList.setAdapter(mAdapter);
        mScheduleList.addItemDecoration(decor);
        mScheduleList.setRefreshListener(this);
        mRankView = rootView.findViewById(R.id.header);
        mRunkMessage = (TextView) rootView.findViewById(R.id.head_tv);

        // Wraps the list so it can switch between loading, empty, retry and content views; the
        // callback wires the retry button through setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mScheduleList, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MoreScheduleFragment.this.setRetryEvent(retryView);
            }
        });
        View retryView = mLoadingAndRetryManager.mLoadingAndRetryLayout.getRetryView();
        // Kept so showRetry can put the presenter's message into the retry view.
        retryMessageText = (TextView) retryView.findViewById(R.id.errorStateContentTextView);
        // Builds the title and menu before the first load, using mMatchId as it came from the
        // arguments.
        initMenu();
        // An explicit group id from the arguments is loaded at once; otherwise the first match's
        // groups are searched for one to show.
        if (mMatchId != null && !mMatchId.equals("")) {
            mLoadingAndRetryManager.showLoading();
            onRefresh();
        } else {
            //默认选中的数据，判断是否在比赛中，是优先展示；
            List<MatchGroupBean> groupBean = beanArrayList.get(0).getMatchGroup();
            //判断是否是在比赛中
            for (MatchGroupBean group : groupBean) {
                // The first group whose check returns 3 sets mMatchId and starts the load; each
                // group before it shows the empty state and hides share.
                if (StringUtils.toInt(group.getIsEnroll()) == 3) {
                    mMatchId = group.getMatchGroupId();
                    mLoadingAndRetryManager.showLoading();
                    onRefresh();
                    break;
                }else {
                    mLoadingAndRetryManager.showEmpty();
                    mRightShareIcon.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * 初始化分享的pop
     */
    private void initSharePopup() {
        // Must be created before the share icon's click listener runs, since that listener shows
        // mSharePopup directly.
        mSharePopup  = new SharePopup();
        mSharePopup.setOnShareItemClickListener(new OnShareItemClickListener() {
            @Override
            public void onItemClick(Platform plat) {
                // Maps each platform to the numeric code used by share: WX to 4, WXCIRCLE to 1,
                // Sina to 3, QQ to 2; the popup is dismissed after any choice.
                if (plat == Platform.WX) {
                    //微信
                    share(4);
                } else if (plat == Platform.WXCIRCLE) {
                    //朋友圈
                    share(1);
                } else if (plat == Platform.Sina) {
                    share(3);
                    //新浪
                } else if (plat == Platform.QQ) {
                    share(2);
                    //QQ
                }
                mSharePopup.dismiss();
            }
        });
    }

    /**
     * 分享球队赛程到指定平台
     *
     * @param plat 平台编号
     */
    private void share(int plat) {
        // Each case sets the platform code and an image. Codes 1 and 3 fall back to the launcher
        // icon as a bitmap when mTeamPic is empty, code 2 does the same through the icon setter,
        // and code 4 passes mTeamPic as the image URL with no fallback.
        switch (plat) {
            case 1:
                IKHShareAction.getInstance().setPlatform(1);
                if (StringUtils.isEmpty(mTeamPic)) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(mTeamPic);
                }
                break;
            case 2:
                IKHShareAction.getInstance().setPlatform(2);
                if (StringUtils.isEmpty(mTeamPic)) {
                    IKHShareAction.getInstance().setIconBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setIconUrl(mTeamPic);
                }
                break;
            case 3:
                if (StringUtils.isEmpty(mTeamPic)) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(mTeamPic);
                }
                // Only the Sina case sets a separate text body, the same sentence as the
                // description below.
                IKHShareAction.getInstance().setText("点击进入，查看球队近期比赛安排,期待您的加入");
                IKHShareAction.getInstance().setPlatform(3);
                break;
            case 4:
                IKHShareAction.getInstance().setPlatform(4);
                IKHShareAction.getInstance().setImgUrl(mTeamPic);
                break;
            default:
                break;
        }
        // Fields common to all platforms are set after the switch. For example, mMatchId "12" and
        // mTeamId "7" give the schedule share URL followed by "?matchGroupId=12&teamId=7".
        IKHShareAction.getInstance().setType("webpage");
        IKHShareAction.getInstance().setWebpage(UrlConstant.getInstance().SHARE_TEAM_SCHEDULE() + "?matchGroupId=" + mMatchId + "&teamId=" + mTeamId);
        IKHShareAction.getInstance().setTitle(mTeamName + " 赛事日程");
        IKHShareAction.getInstance().setDescription("点击进入，查看球队近期比赛安排,期待您的加入");
        // This fragment is passed as the IKHShareListener, so the outcome reaches onResult,
        // onError or onCancel.
        IKHShareAction.getInstance().share(getActivity(), this);
    }

    /**
     * The share callbacks take no action; a share's outcome changes nothing on this screen.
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
     * Called through the LoadingAndRetryManager callback; the retry button reloads with whatever
     * mMatchId holds at the moment of the click.
     */
    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreScheduleFragment.this.onRefresh();
            }
        });
    }

    private void initMenu() {
        // Position 0 means both "not found" and "found in the first match". For example, if the id
        // is in match 0, position stays 0 and the outer loop goes on scanning; if it is in match
        // 2, position becomes 2 and the loop stops.
        int position = 0;
        if (mMatchId != null && !mMatchId.equals("")) {
            int len = beanArrayList.size();
            for (int i = 0; i < len; i++) {
                MatchListBean bean = beanArrayList.get(i);
                List<MatchGroupBean> groupBeen = bean.getMatchGroup();
                int groupLen = groupBeen.size();
                for (int j = 0; j < groupLen; j++) {
                    MatchGroupBean groupBean = groupBeen.get(j);
                    if (mMatchId.equals(groupBean.getMatchGroupId())) {
                        position = i;
                        break;
                    }
                }
                if (position != 0) {
                    break;
                }
            }
        }
        // With no id given, the title shows the first match.
        mTitle.setText(beanArrayList.get(position).getMatchName());
        int len = beanArrayList.size();
        // With a single match there is no popup, so mPopupMenu stays null and the title click
        // below does nothing.
        if (len == 1) {//只有一个不显示箭头
            mMoreIcon.setVisibility(View.GONE);
        } else {
            mMoreIcon.setVisibility(View.VISIBLE);
            View menuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.more_schedule_menu, null);
            mPopupMenu = new PopupCenterMenu((ViewGroup) menuLayout);
            // The popup is 100 px narrower than the screen; on a 1080 px wide display it is 980
            // px.
            int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            mPopupMenu.setWidth(w - 100);
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow whenever the popup closes, whether from a menu
                    // choice or any other dismissal.
                    mMoreIcon.setImageResource(R.drawable.btn_arrow_down_red);
                }
            });
            LinearLayout container = (LinearLayout) menuLayout.findViewById(R.id.name_container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < len; i++) {
                // Declared final so each button's listener captures its own match.
                final MatchListBean bean = beanArrayList.get(i);

                View nameItemView = inflater.inflate(R.layout.menu_item_name, null);
                Button btn = (Button) nameItemView.findViewById(R.id.name_btn);
                btn.setText(bean.getMatchName());
                container.addView(nameItemView);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As in initViews, the first group whose check returns 3 is loaded; each
                        // group before it shows empty. After the loop the chosen match is loaded
                        // again with the last mMatchId, which may still be the previous match's
                        // group when none of its groups returns 3.
                        List<MatchGroupBean> groupBean = bean.getMatchGroup();
                        for (MatchGroupBean group : groupBean) {
                            if (StringUtils.toInt(group.getIsEnroll()) == 3) {
                                mMatchId = group.getMatchGroupId();
                                mTitle.setText(bean.getMatchName());
                                mPresenter.loadData(mMatchId, mTeamId);
                                break;
                            }else {
                                mLoadingAndRetryManager.showEmpty();
                            }
                        }


                        // After the group search, the chosen match becomes current and its name is
                        // shown whatever the search found.
                        mCurrentSelected = bean;
                        mPopupMenu.dismiss();
                        mTitle.setText(bean.getMatchName());
                        mPresenter.loadData(mMatchId, mTeamId);

                    }
                });
            }
            // Measures the inflated menu with unspecified size, so its layout is computed before
            // it is first shown.
            menuLayout.measure(0, 0);
        }
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupMenu != null) {
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        mMoreIcon.setImageResource(R.drawable.btn_arrow_up_red);
                        // Centers the popup horizontally. With a 1080 px display and a 980 px
                        // popup, x is 540 - 490 = 50.
                        int x = (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2) - (mPopupMenu.getWidth() / 2);
                        // Places the popup's top at the title's bottom edge, measured relative to
                        // lin, the anchor view.
                        int y = (int) (mTitleView.getY() + mTitleView.getHeight() - lin.getY());
                        mPopupMenu.show(lin, x, y);
                    }

                }
            }
        });
    }

    @Override
    public void setDataSource(List<ScheduleBean> datas) {
        // Switches away from the loading, empty or retry state before the list is refilled.
        mLoadingAndRetryManager.showContent();
        // Clearing first makes each load replace the list instead of appending to it.
        mAdapter.clear();
        mAdapter.addAll(datas);
    }

    @Override
    public void showEmptyView() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void showRetry(String message) {
        // Uses the text view found in initViews, so this must not be called before initViews.
        retryMessageText.setText(message);
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void showLoading() {
        mDialog.show();
    }

    @Override
    public void dismissLoading() {
        mDialog.dismiss();
    }

    @Override
    public void toAboutWar(AboutWarInfoBean bean, String divisionId) {
        // The route opens the challenge screen, with the presenter's info bean and division id as
        // extras.
        Intent intent = Routers.resolve(getActivity(), "uf://aboutwar");
        intent.putExtra("aboutWar", bean);
        intent.putExtra("divisionId", divisionId);
        getActivity().startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void setIsAboutWar(boolean isAboutWar) {
        // Stored for the scroll listener, which only hides or shows the button while this is true.
        this.isAboutWar = isAboutWar;
        if (isAboutWar) {
            mAboutWar.setVisibility(View.VISIBLE);
        } else {
            mAboutWar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRankMessage(String message) {
        // An empty message hides the rank header but still fills it with a no-ranking text after
        // the team name.
        if (StringUtils.isEmpty(message)) {
            mRankView.setVisibility(View.GONE);
            mRunkMessage.setText(mTeamName + ": 暂无排名");
        }else {
            mRankView.setVisibility(View.VISIBLE);
            mRunkMessage.setText(mTeamName + ": " + message);
        }

    }

    @Override
    protected void initDataBind() {
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ScheduleBean scheduleBean = mAdapter.getItem(position);
                // Items with status 2 or 3 ignore taps; any other status opens the web page for
                // that item's event id.
                if (scheduleBean.getStatus() == 2 || scheduleBean.getStatus() == 3) {
                    return;
                }
                Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId=" + scheduleBean.getEventId());
            }
        });

        mIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mScheduleList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isAboutWar) {
                    return;
                }
                // Movements of 4 px or less are ignored. For example, dy = 10 hides the button on
                // a downward scroll, dy = -10 shows it again, and dy = 3 changes nothing.
                if (Math.abs(dy) > mScrollOffset) {
                    if (dy > 0) {
                        mAboutWar.hide(true);
                    } else {
                        mAboutWar.show(true);
                    }
                }

            }
        });

        // A successful wallet payment reloads the schedule; bindToLifecycle ties the subscription
        // to this fragment's lifecycle so events stop reaching it when that ends.
        Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class)
                .compose(this.<WalletPaySuccessEvent>bindToLifecycle())
                .subscribe(new RxBusSubscriber<WalletPaySuccessEvent>() {
                    @Override
                    protected void onEvent(WalletPaySuccessEvent walletPaySuccessEvent) {
                        MoreScheduleFragment.this.onRefresh();
                    }


                });
        initSharePopup();
        mRightShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePopup.show(getFragmentManager());
            }
        });
    }

    @Override
    public void isCanShare(boolean share) {
        if (share) {
            mRightShareIcon.setVisibility(View.VISIBLE);
        }else {
            mRightShareIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.loadData(mMatchId, mTeamId);
    }
}
