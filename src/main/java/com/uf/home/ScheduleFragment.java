/*
 * Shows a team's match schedule for one match group, chosen from the serialized match list in the
 * arguments, and lets the user switch matches, share the schedule and open related screens. init
 * reads the arguments and builds the presenter; initViews depends on the matches and matchGroupId
 * that init sets, wires the list and loading helper, builds the title menu and starts the first
 * load. Loads go through onRefresh or a menu pick to presenter.loadMoreSchedules with matchGroupId
 * and teamId. The presenter answers through the ScheduleView callbacks, which switch the loading
 * helper between content, empty and error states. matchGroupId is shared state: menu picks change
 * it, and later refreshes and share links read it.
 */
package com.uf.home;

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
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.customview.DismissPopupWindow;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.RefreshEvent;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.home.R;
import com.uf.home.adapter.ScheduleAdapter;
import com.uf.home.contract.ScheduleContract;
import com.uf.home.presenter.SchedulePresenterImpl;

import java.util.ArrayList;
import java.util.List;

/*
* 赛事日程Ffragment
*/
public class ScheduleFragment extends SwipeBackBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ShareListener, ScheduleContract.ScheduleView {
    /**
     * Team whose schedule is loaded; it is sent with every load and appended to the share link.
     */
    private String teamId;
    private String teamName;
    /**
     * Minimum absolute vertical scroll delta, in pixels, before the scroll listener reacts on the
     * floating button; a dy of 3 is ignored and a dy of 5 is handled.
     */
    private int scrollThreshold = 4;
    /**
     * Team image URL used for share images and icons; when it is empty, share types 1 to 3 fall
     * back to the launcher icon bitmap.
     */
    private String teamPic;
    private ImageView backIcon;
    /**
     * Match picker dropdown. It is built only when there is more than one match, so otherwise it
     * stays null and title taps do nothing.
     */
    private DismissPopupWindow matchPopup;
    private View headerView;
    private View titleView;
    private TextView titleText;
    /**
     * Anchor view for the match dropdown; its Y position also sets the dropdown's vertical offset.
     */
    private View filterContainer;
    private ImageView moreIcon;
    /**
     * Right-hand title icon that opens the share popup; hidden by setAboutWarVisible(false) and
     * when a group of the first match is not usable.
     */
    private ImageView titleRightIcon;
    private EasyRecyclerView scheduleList;
    private ScheduleContract.SchedulePresenter presenter;
    private ScheduleAdapter adapter;
    /**
     * Currently selected match group; null or empty means none was passed in. Loads, retries and
     * share links all read it, and a menu pick may set it to null.
     */
    private String matchGroupId;
    private TextView headText;
    /**
     * Wraps scheduleList and switches it between loading, content, empty and error views.
     */
    private LoadAndRetryManager loadingHelper;
    private LoadingDialog loadingDialog;
    /**
     * Message text inside the error view, filled by showMoreError before the error view is shown.
     */
    private TextView retryText;

    private FloatingActionButton aboutWarButton;
    private SharePopup menuPopup;
    /**
     * Set by setRankVisible; the scroll listener only acts on aboutWarButton while it is true.
     */
    private boolean aboutWarVisible = false;
    /**
     * Match that owns the selected group, replaced on every menu pick.
     */
    private MatchListBean currentMatch;


    /**
     * Expects the strings teamId, teamName, teamPic and matchGroupId, plus a serializable
     * ArrayList of MatchListBean under matches.
     */
    public static ScheduleFragment newInstance(Bundle bundle) {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void init() {
        teamId = getArguments().getString("teamId");
        teamName = getArguments().getString("teamName");
        teamPic = getArguments().getString("teamPic");
        // matches must be non-null here; with no matchGroupId it must also be non-empty, because
        // currentMatch then falls back to its first entry.
        matches = (ArrayList<MatchListBean>) getArguments().getSerializable("matches");
        matchGroupId = getArguments().getString("matchGroupId");
        presenter = new SchedulePresenterImpl(this);

        if (matchGroupId != null && !matchGroupId.equals("")) {
            for (MatchListBean bean : matches) {
                com.c.a.a_2.c("name--->" + bean.getMatchName());
                for (MatchGroupBean matchGroup : bean.getMatchGroup()) {
                    if (matchGroup.equals(matchGroupId)) {
                        currentMatch = bean;
                        break;
                    }
                }
            }
        } else {
            currentMatch = matches.get(0);
        }
        com.c.a.a_2.c("Schedule");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_more_schedule;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        backIcon = (ImageView) rootView.findViewById(R.id.icon_back);
        titleView = rootView.findViewById(R.id.title_view);
        titleText = (TextView) rootView.findViewById(R.id.title);
        moreIcon = (ImageView) rootView.findViewById(R.id.more_icon);
        titleRightIcon = (ImageView) rootView.findViewById(R.id.title_tv_right);
        filterContainer = rootView.findViewById(R.id.lin1);

        scheduleList = (EasyRecyclerView) rootView.findViewById(R.id.schedule_list);
        aboutWarButton = (FloatingActionButton) rootView.findViewById(R.id.btn_about_war);

        // The floating button asks the presenter for about-war data; the result arrives in
        // showAboutWarInfo.
        aboutWarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadAboutWarInfo();
            }
        });

        scheduleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(R.color.common_line, 0, 0, 0);
        scheduleList.a(divider);
        scheduleList.setRefreshingColorResources(R.color.common_red);
        adapter = new ScheduleAdapter(getActivity());//设置adapter
        com.jude.easyrecyclerview.b.c decoration = new com.jude.easyrecyclerview.b.c(adapter);
        scheduleList.setAdapter(adapter);
        scheduleList.a(decoration);
        // Pull-to-refresh calls onRefresh on this fragment.
        scheduleList.setRefreshListener(this);

        headerView = rootView.findViewById(R.id.header);
        headText = (TextView) rootView.findViewById(R.id.head_tv);
        //加载与重试
        loadingHelper = LoadAndRetryManager.generate(scheduleList, new OnRetryListener() {
            @Override
            public void onRetry(View retryView) {
                bindRetry(retryView);
            }
        });
        retryText = (TextView) loadingHelper.retryHolder.getRetryView().findViewById(R.id.errorStateContentTextView);

        initTitleAndMenu();
        // With a preset group the schedule loads at once. Otherwise each group of the first match
        // is checked in turn: a group with isEnroll 3 becomes matchGroupId and starts a load, and
        // any other group shows the empty state and hides the share icon.
        if (matchGroupId != null && !matchGroupId.equals("")) {
            loadingHelper.showLoading();
            onRefresh();
        } else {
            for (MatchGroupBean bean : matches.get(0).getMatchGroup()) {
                if (StringUtils.toInteger(bean.getIsEnroll()) == 3) {
                    matchGroupId = bean.getMatchGroupId();
                    loadingHelper.showLoading();
                    onRefresh();
                } else {
                    loadingHelper.showEmpty();
                    titleRightIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Built once from initDataBind. It maps the picked platform to the numeric type that
     * shareToPlatform uses (WX 4, WXCIRCLE 1, Sina 3, QQ 2) and then dismisses itself; any other
     * platform only dismisses it.
     */
    private void showSharePopup() {
        menuPopup = new SharePopup();
        menuPopup.setShareListener(new PlatformCallback() {
            @Override
            public void onPlatform(Platform platform) {
                if (platform == Platform.WX) {
                    shareToPlatform(4);
                } else if (platform == Platform.WXCIRCLE) {
                    shareToPlatform(1);
                } else if (platform == Platform.Sina) {
                    shareToPlatform(3);
                } else if (platform == Platform.QQ) {
                    shareToPlatform(2);
                }
                menuPopup.dismiss();
            }
        });

    }

    /**
     * Fills the ShareController singleton for one platform type and then shares a webpage link.
     * Types 1 and 3 set an image and type 2 sets an icon, each falling back to the launcher bitmap
     * when teamPic is empty; type 4 always uses the teamPic URL. Other values skip the platform
     * settings but still run the common part below.
     */
    private void shareToPlatform(int type) {
        switch (type) {
            case 1://朋友圈
                ShareController.getInstance().setPlatform(1);
                if (StringUtils.isEmpty(teamPic)) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(teamPic);
                }
                break;
            case 2://QQ
                ShareController.getInstance().setPlatform(2);
                if (StringUtils.isEmpty(teamPic)) {
                    ShareController.getInstance().setIconBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setIconUrl(teamPic);
                }
                break;
            case 3://微博
                if (StringUtils.isEmpty(teamPic)) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(teamPic);
                }
                ShareController.getInstance().setText("点击进入，查看球队近期比赛安排,期待您的加入");
                ShareController.getInstance().setPlatform(3);
                break;
            case 4://微信
                ShareController.getInstance().setPlatform(4);
                ShareController.getInstance().setImgUrl(teamPic);
                break;

        }
        // These settings apply to every type. With matchGroupId G and teamId T, the link is the
        // configured share URL followed by ?matchGroupId=G&teamId=T, and the title is the team
        // name plus 赛事日程 (match schedule); share runs last, after every field is set.
        ShareController.getInstance().setType("webpage");
        ShareController.getInstance().setWebpageUrl(UrlConfig.getInstance().getShareTeamScheduleUrl() + "?matchGroupId=" + matchGroupId + "&teamId=" + teamId);
        ShareController.getInstance().setTitle(teamName + " 赛事日程");
        ShareController.getInstance().setDescription("点击进入，查看球队近期比赛安排,期待您的加入");
        ShareController.getInstance().share(getActivity(), this);
    }


    /**
     * The retry button reloads with the current matchGroupId and teamId.
     */
    public void bindRetry(View retryView) {
        retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Match list from the arguments; the title, the menu and the default-group lookups all read
     * it.
     */
    ArrayList<MatchListBean> matches = null;

    /**
     * Sets the title to the match that owns matchGroupId. With several matches it also builds the
     * dropdown with one button per match, which title taps then toggle.
     */
    private void initTitleAndMenu() {
        int index = 0;

        if ((matchGroupId != null && !matchGroupId.equals(""))) {
            int matchSize = matches.size();
            for (int i = 0; i < matchSize; i++) {
                MatchListBean match = matches.get(i);
                List<MatchGroupBean> matchGroups = match.getMatchGroup();
                int groupSize = matchGroups.size();
                for (int j = 0; j < groupSize; j++) {
                    MatchGroupBean matchGroup = matchGroups.get(j);
                    if (matchGroupId.equals(matchGroup.getMatchGroupId())) {
                        index = i;
                        break;
                    }
                }
                // The outer loop stops once a match after index 0 owns the group. Index 0 also
                // stands for no owner found, so in that case the title shows the first match.
                if (index != 0) {
                    break;
                }
            }

        }

        titleText.setText(matches.get(index).getMatchName());

        int count = matches.size();
        // With a single match there is nothing to switch to, so the arrow is hidden and matchPopup
        // stays null.
        if (count == 1) {
            moreIcon.setVisibility(View.GONE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            View menu = LayoutInflater.from(getActivity()).inflate(R.layout.more_schedule_menu, null);
            matchPopup = new DismissPopupWindow((ViewGroup) menu);
            int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // The popup is 100 pixels narrower than the screen, and the centering offset in the
            // title click handler depends on that width.
            matchPopup.setWidth(screenWidth - 100);
            matchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow however the popup closes; the up arrow is set when
                    // it opens.
                    moreIcon.setImageResource(R.drawable.btn_arrow_down_red);
                }
            });

            LinearLayout matchContainer = (LinearLayout) menu.findViewById(R.id.name_container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < count; i++) {
                final MatchListBean match = matches.get(i);
                View item = inflater.inflate(R.layout.menu_item_name, null);
                Button nameBtn = (Button) item.findViewById(R.id.name_btn);
                nameBtn.setText(match.getMatchName());
                matchContainer.addView(item);
                // Picking a match switches to its group with isEnroll 3, records it as
                // currentMatch, closes the popup and reloads the schedule for matchGroupId, or
                // shows the empty state when the match has no such group.
                nameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MatchGroupBean> groups = match.getMatchGroup();
                        String pickedGroupId = null;
                        // When several groups have isEnroll 3, the last one wins; for example,
                        // values 3, 1, 3 pick the third group's id.
                        for (MatchGroupBean group : groups) {
                            if (StringUtils.toInteger(group.getIsEnroll()) == 3) {
                                pickedGroupId = group.getMatchGroupId();
                            }
                        }
                        matchGroupId = pickedGroupId;
                        currentMatch = match;
                        matchPopup.dismiss();
                        titleText.setText(match.getMatchName());
                        if (pickedGroupId != null) {
                            presenter.loadMoreSchedules(matchGroupId, teamId);
                        } else {
                            loadingHelper.showEmpty();
                        }
                    }
                });
            }
            // Measures the menu with unspecified size specs so it has a measured size before the
            // popup is first shown.
            menu.measure(0, 0);

        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null here means there is only one match, so title taps are ignored.
                if (matchPopup != null) {
                    //关闭已有
                    if (matchPopup.isShowing()) {
                        matchPopup.dismiss();
                    } else {
                        moreIcon.setImageResource(R.drawable.btn_arrow_up_red);

                        int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                        // Centers the popup. On a 1080-pixel screen its width is 980, so xoff is
                        // 540 - 490 = 50.
                        int xoff = w / 2 - matchPopup.getWidth() / 2;
                        // The vertical offset is the distance from the top of filterContainer down
                        // to the bottom of the title view, using each view's Y in its parent.
                        int YOff = (int) (titleView.getY() + titleView.getHeight() - filterContainer.getY());
                        matchPopup.showDropDownWithOffset(filterContainer, xoff, YOff);
                    }
                }
            }
        });

    }

    @Override
    protected void initDataBind() {
        // Tapping a schedule opens its event page unless its status is 2 or 3; taps on those rows
        // do nothing.
        adapter.a(new e.d() {
            @Override
            public void a(int position) {
                ScheduleBean schedule = (ScheduleBean) adapter.e(position);
                int status = schedule.getStatus();
                if (status != 2 && status != 3) {
                    Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId=" + schedule.getEventId());
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        scheduleList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only vertical moves larger than scrollThreshold count, and only while
                // aboutWarVisible is true; scrolling down (dy > 0) and scrolling up call two
                // different methods on the button.
                if (aboutWarVisible && Math.abs(dy) > scrollThreshold) {
                    if (dy > 0) {
                        aboutWarButton.b(true);
                    } else {
                        aboutWarButton.a(true);
                    }
                }
            }
        });

        // A RefreshEvent posted on RxBus reloads the schedule; the subscription goes through
        // bindToLifecycle().
        RxBus.getInstance().observeEvent(RefreshEvent.class).a(bindToLifecycle())
                .b(new EventSubscriber<RefreshEvent>() {
                    @Override
                    protected void onEvent(RefreshEvent refreshEvent) {
                        onRefresh();
                    }
                });

        // The share popup must exist before the right icon is tapped, so it is built here, ahead
        // of that listener.
        showSharePopup();

        titleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.show(getFragmentManager());
            }
        });

    }


    /**
     * One load path for the first load, pull-to-refresh, retry and RefreshEvent; it does not
     * change the loading state itself.
     */
    @Override
    public void onRefresh() {
        presenter.loadMoreSchedules(matchGroupId, teamId);
    }

    @Override
    public void showScheduleList(List<ScheduleBean> response) {
        // Switches to the content view before the adapter receives the new response.
        loadingHelper.showContent();
        adapter.h();
        adapter.a(response);
    }

    @Override
    public void showEmptySchedules() {
        loadingHelper.showEmpty();
    }

    @Override
    public void showMoreError(String what) {
        // The text is set before the error view is shown, so the view appears with the presenter's
        // message.
        retryText.setText(what);
        loadingHelper.showError();
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showAboutWarInfo(AboutWarInfoBean bean, String divisionId) {
        // Opens the about-war screen with the bean and divisionId as extras.
        Intent intent = Routers.resolve(getActivity(), "uf://aboutwar");
        intent.putExtra("aboutWar", bean);
        intent.putExtra("divisionId", divisionId);
        getActivity().startActivity(intent);
    }

    @Override
    public void showError(String err) {
        ToastUtils.show(getActivity(), err);
    }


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
     * Controls the share icon at the right of the title, not the floating button.
     */
    @Override
    public void setAboutWarVisible(boolean visible) {
        if (visible) {
            titleRightIcon.setVisibility(View.VISIBLE);
        } else {
            titleRightIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Controls the floating button and also the flag that the scroll listener checks.
     */
    @Override
    public void setRankVisible(boolean visible) {
        aboutWarVisible = visible;
        if (visible) {
            aboutWarButton.setVisibility(View.VISIBLE);
        } else {
            aboutWarButton.setVisibility(View.GONE);
        }

    }

    /**
     * An empty rank hides the header, but the text is still set to the team name followed by 暂无排名
     * (no ranking yet).
     */
    @Override
    public void showTeamRank(String rank) {
        if (StringUtils.isEmpty(rank)) {
            headerView.setVisibility(View.GONE);
            headText.setText(teamName + ": " + "暂无排名");
        } else {
            headerView.setVisibility(View.VISIBLE);
            headText.setText(teamName + ": " + rank);
        }
    }
}
