/*
 * Shows a division's match schedule as a list that starts from the server's page 0 and grows both
 * ways: pull-down refresh adds earlier events at the top, and reaching the end adds later ones at
 * the bottom. loadEvents picks the page number from two counters and fetches it. On an io thread,
 * it gives each event formatted time fields and a random ad picture taken from setAdData's lists.
 * On the main thread, it hands the page to showEvents, which replaces, prepends or appends
 * according to the page's sign. When page 0 holds both past and future events, only the future
 * ones are shown, and the past ones are kept back for the next refresh. The fragment must sit
 * inside a MatchTopicFragment, whose floating button it hides and shows, and setDivisionId,
 * setTeamIds and setShowFilter feed the request and the filter.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.StickyDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.MatchScheduleBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.ScheduleAdapter;
import com.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 赛程列表页
 */
public class MatchScheduleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView scheduleList;
    private LoadAndRetryManager loadRetryView;
    private String divisionId;

    ScheduleAdapter adapter;
    /**
     * Minimum absolute dy in pixels per scroll callback before the floating button reacts; smaller
     * movements leave it as it is.
     */
    private int scrollThreshold = 4;
    private View filterView;
    private FloatingActionButton fab;
    private StickyDecoration stickyDecoration;

    /**
     * Sent as the team filter only when scheduleType is 2.
     */
    private String teamIds;
    /**
     * Parallel to phaseIds by index: adPics.get(i) holds the candidate pictures for
     * phaseIds.get(i), as getAdPic looks them up.
     */
    private List<List<String>> adPics;
    private List<String> phaseIds;

    public static MatchScheduleFragment newInstance() {
        return new MatchScheduleFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_match_schedule;
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Page counters relative to page 0: pastPage only goes down (-1, -2, ...) on refresh, and
     * futurePage only goes up on load-more; loadEvents(0) resets both.
     */
    private Integer pastPage = 0;
    private Integer futurePage = 0;
    /**
     * hasMoreFuture gates the refresh path (pageType > 0) and hasMorePast gates load-more
     * (pageType < 0); showEvents clears them when a side runs out, and a non-empty page 0 sets
     * both back to true.
     */
    boolean hasMoreFuture = true;
    boolean hasMorePast = true;
    /**
     * Read only when a non-empty page 0 arrives, to show or hide filterView.
     */
    boolean showFilter = false;
    public boolean hasData = false;
    /**
     * 1 requests events for all teams, 2 requests only those for teamIds; set from the filter
     * popup.
     */
    int scheduleType = 1;

    /**
     * When true, cachedPastEvents holds the past events of a page 0 that also had future events,
     * and the next onRefresh inserts them without a request.
     */
    boolean hasCachedPast = false;
    private List<ScheduleBean> cachedPastEvents = new ArrayList<>();

    /**
     * Wraps scheduleList, which initViews assigns, in the loading, retry and empty view manager,
     * then shows loading and requests page 0.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadRetryView = LoadAndRetryManager.create(scheduleList, new OnRetryListener() {
            @Override
            public void bindRetryView(View view) {
                bindRetry(view);
            }
        });

        loadRetryView.showLoading();
        loadEvents(0);
    }

    /**
     * The retry button always reloads page 0, whichever page failed.
     */
    public void bindRetry(View view) {
        View retry = view.findViewById(AppResources.IdRes.id_btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEvents(0);
            }
        });

    }

    @Override
    protected void initViews() {
        //1.初始化列表设置
        filterView = rootView.findViewById(AppResources.IdRes.schedule_selected);
        // getParentFragment is cast directly, so this fragment only works as a child of
        // MatchTopicFragment; its floatButton is the one hidden and shown below.
        MatchTopicFragment matchTopicFragment = (MatchTopicFragment) getParentFragment();
        fab = matchTopicFragment.floatButton;  //获取赛程页面浮动按钮
        scheduleList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.schedule_list);
        scheduleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        scheduleList.setRefreshingColorResources(AppResources.ColorRes.common_red);
        DividerDecoration ad = new DividerDecoration(AppResources.ColorRes.common_line, 0, 0, 0);  //分割线设置
        scheduleList.addItemDecoration(ad);
        adapter = new ScheduleAdapter(getActivity());
        stickyDecoration = new StickyDecoration(adapter);

        scheduleList.setAdapter(adapter);
        scheduleList.addItemDecoration(stickyDecoration);

        scheduleList.setRefreshListener(this);
        // Reaching the end calls loadEvents(-1), which advances futurePage and appends later
        // events.
        adapter.setMore(AppResources.LayoutIds.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//上拉加载更多
               loadEvents(-1);
            }
        });

        adapter.setNoMore(AppResources.LayoutIds.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {

                // Tapping the no-more footer resumes load-more, so the end of the list can trigger
                // onLoadMore again.
                adapter.resumeMore();
            }
        });
        scheduleList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);  //滑动事件的监听改变浮动按钮的显示
                // Example: dy = 3 is ignored, dy = 10 (list moving toward later rows) hides the
                // button, and dy = -10 shows it again.
                int move = Math.abs(dy);
                if (move > scrollThreshold) {
                    if (dy > 0) {
                        fab.hide(true);
                    } else {
                        fab.show(true);
                    }
                }
            }
        });


        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {  //列表点击监听跳转
                // Positions outside 0..count-1 are ignored; the tapped event's id is passed to the
                // web route.
                if (i >= 0 && i < adapter.getCount()) {
                    ScheduleBean bean = adapter.getItem(i);
                    Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId="+ bean.getEventId());

                }
            }
        });

        scheduleList.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A tap released on the sticky header's item_text is consumed here, so it does not
                // reach the list item drawn underneath.
                if (e.getAction() == MotionEvent.ACTION_UP && stickyDecoration.isHeaderClicked(e.getX(), e.getY(), AppResources.IdRes.item_text)) {
                    Log.e("TAG", "点击head");
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        bindFilterMenu();
    }

    /**
     * Reloads from page 0 behind the loading view, dropping earlier and later pages; needs
     * loadRetryView, which onLazyInitView creates.
     */
    public void backToToday() {
        Logger.log("toTodayClick");
        loadRetryView.showLoading();
        loadEvents(0);
    }

    private void bindFilterMenu() {
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.menu_schedule, null);
        final AnchoredPopupWindow popup = new AnchoredPopupWindow((ViewGroup) view);
        View allView = view.findViewById(AppResources.IdRes.all_schedule);
        View myView = view.findViewById(AppResources.IdRes.my_schedule);

        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the filter reloads from page 0, so pages fetched under different
                // filters are never mixed.
                scheduleType = 1;
                popup.dismiss();
                loadEvents(0);
            }
        });

        myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleType = 2;
                popup.dismiss();
                loadEvents(0);
            }
        });

        // The same view toggles the popup open and closed.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    popup.showDropDown(filterView);
                }
            }
        });
    }

    /**
     * pageType picks the direction. 0 resets both counters and requests page 0. A positive value,
     * from onRefresh, moves pastPage down and requests that negative page. A negative value, from
     * load-more, moves futurePage up and requests that positive page. Example: after a reload, two
     * refreshes that reach the network request -1 then -2, and one load-more requests 1.
     */
    private void loadEvents(Integer pageType) {
        int page = 0;
        if (pageType > 0) {
            if(!hasMoreFuture) {
                // No earlier pages are left, so the refresh returns without a request.
                adapter.notifyDataSetChanged();
                return;
            }
            pastPage--;
            page = pastPage;
        } else if (pageType < 0) {
            if(!hasMorePast) {

                // No later pages are left, so an empty batch is handed to the adapter instead of a
                // request.
                adapter.addAll(new ArrayList<ScheduleBean>());
                adapter.notifyDataSetChanged();
                return;
            }
            futurePage++;
            page = futurePage;
        } else if (pageType == 0){
            futurePage = 0;
            pastPage = 0;
        }
        Logger.log("page" + page);
        String teamId = "";
        // An empty teamId asks for every team's events.
        if (scheduleType == 2) { //  2 代表已关注的
            teamId = teamIds;
        }
        // Captured for the subscriber; showEvents uses its sign to decide where the results go.
        final int finalPage = page;
        // The map step runs on the io thread set by subscribeOn, before observeOn moves delivery
        // to the main thread. bindUntilEvent(DESTROY) ends the subscription once the fragment is
        // destroyed.
        HttpManager.getInstance().getLoggedService().getMatchSchedule(HttpParams.getCommonParams(), divisionId, teamId, page)
                .subscribeOn(Schedulers.io())  //将耗时操作放在io线程
                .map(new Func1<ApiModel<MatchScheduleBean>, MatchScheduleBean>() {
                    @Override
                    public MatchScheduleBean call(ApiModel<MatchScheduleBean> response) {
                        MatchScheduleBean bean = response.getData();
                        List<ScheduleBean> oldPast = bean.getPastEvents();
                        List<ScheduleBean> oldFuture = bean.getFutureEvents();
                        // A list that the answer leaves out counts as empty.
                        if (oldPast == null) {
                            bean.setPastEvents(new ArrayList<ScheduleBean>());
                        }
                        if (oldFuture == null) {
                            bean.setFutureEvents(new ArrayList<ScheduleBean>());
                        }
                        // Looked up once per response, this is the picture for phase "0". It is
                        // used for every event without a phaseId, and it is empty when "0" is not
                        // in phaseIds.
                        String globalPic = getAdPic("0");
                        if (oldPast != null && oldPast.size() > 0) {
                            List<ScheduleBean> newPast = new ArrayList<ScheduleBean>();
                            for (ScheduleBean bean1 : oldPast) {
                                // Time, group type and date group are all derived from the event's
                                // beginDate.
                                bean1.setTime(DateUtils.formatTime(bean1.getBeginDate()));
                                bean1.setGroupType(DateUtils.getGroupType(bean1.getBeginDate()));
                                bean1.setDateGroup(DateUtils.formatDateGroup(bean1.getBeginDate()));
                                // Each event gets its own random pick, so two events of the same
                                // phase can show different pictures.
                                if(!TextUtils.isEmpty(bean1.getPhaseId())) {
                                    String picUrl = MatchScheduleFragment.this.getAdPic(bean1.getPhaseId());
                                    bean1.setAdPic(picUrl);
                                } else {
                                    bean1.setAdPic(globalPic);
                                }
                                newPast.add(bean1);
                            }
                        // The past list is reversed, so the server's last past event comes first;
                        // pages inserted later go in at index 0 as one block in this order.
                        Collections.reverse(newPast);  //反转列表
                        bean.setPastEvents(newPast);
                        }
                        if (oldFuture != null && oldFuture.size() > 0) {
                            List<ScheduleBean> newFuture = new ArrayList<ScheduleBean>();
                            for (ScheduleBean bean2 : oldFuture) {
                                bean2.setTime(DateUtils.formatTime(bean2.getBeginDate()));
                                bean2.setGroupType(DateUtils.getGroupType(bean2.getBeginDate()));
                                bean2.setDateGroup(DateUtils.formatDateGroup(bean2.getBeginDate()));
                                if(!TextUtils.isEmpty(bean2.getPhaseId())) {
                                    String picUrl = MatchScheduleFragment.this.getAdPic(bean2.getPhaseId());
                                    bean2.setAdPic(picUrl);
                                } else {
                                    bean2.setAdPic(globalPic);
                                }

                                newFuture.add(bean2);
                            }
                            bean.setFutureEvents(newFuture);
                        }
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())  //将结果在UI线程显示
                .compose(this.<MatchScheduleBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<MatchScheduleBean>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        // A failure on any page shows a toast and swaps the list for the retry
                        // view, whose button reloads page 0.
                        ToastUtils.show(getActivity(), exception.getDisplayMessage());
                        loadRetryView.showRetry();
                    }

                    @Override
                    public void onNext(MatchScheduleBean response) {
                        showEvents(finalPage, response);
                    }
                });
    }

    /**
     * The page's sign matches loadEvents: 0 replaces the list, a negative page prepends past
     * events, and a positive page appends future events.
     */
    private void showEvents(int page, MatchScheduleBean bean) {
        if (page == 0) {  //请求第一页数据
            // Both lists are non-null here, because the map step replaces a missing list with an
            // empty one.
            if (bean.getFutureEvents().size() ==0 && bean.getPastEvents().size() ==0) {
                hasData = false;
                MatchTopicFragment matchTopicFragment = (MatchTopicFragment) getParentFragment();
                matchTopicFragment.floatButton.setVisibility(View.GONE);  //无数据时不显示浮动按钮
                loadRetryView.showEmpty();
            } else {
                // A reload re-enables paging both ways and drops past events cached by an earlier
                // load.
                hasMorePast = true;
                hasMoreFuture = true;
                hasCachedPast = false;
                MatchTopicFragment matchTopicFragment = (MatchTopicFragment) getParentFragment();
                matchTopicFragment.floatButton.setVisibility(View.VISIBLE);
                loadRetryView.showContent();
                if (showFilter) {
                    filterView.setVisibility(View.VISIBLE);
                } else {
                    filterView.setVisibility(View.GONE);
                }
                adapter.clear();  //清空列表
                // Example: 5 past and 8 future events on page 0 show the 8 future events and cache
                // the 5 past ones for the first refresh.
                if (bean.getFutureEvents().size() != 0 && bean.getPastEvents().size() != 0) {  //两边列表都有数据
                    hasCachedPast = true;
                    cachedPastEvents = bean.getPastEvents();
                    adapter.addAll(bean.getFutureEvents());
                } else if(bean.getFutureEvents().size() != 0 && bean.getPastEvents().size() == 0) {  //只有未来列表有数据
                    // With no past events, clearing hasMoreFuture makes later refreshes return
                    // before any request.
                    hasMoreFuture = false;
                    adapter.addAll(bean.getFutureEvents());
                }
                else if(bean.getFutureEvents().size() == 0 && bean.getPastEvents().size() != 0) {  //只有过去列表有数据
                    adapter.addAll(bean.getPastEvents());
                    // With only past events, the list scrolls to its last row and load-more is
                    // stopped by clearing hasMorePast.
                    scheduleList.scrollToPosition((bean.getPastEvents().size()-1));  //滚动到列表最底部
                    hasMorePast = false;
                }
            }
        } else if (page < 0) {  //下拉
            // An empty earlier page stops further refresh requests; the empty list is still
            // inserted.
            if (bean.getPastEvents().size() == 0)
                hasMoreFuture = false;
            adapter.insertAll(bean.getPastEvents(), 0);  //刷新过去的数据到列表顶部

        } else if (page > 0) {  //上拉
            adapter.addAll(bean.getFutureEvents());  //追加更将来的列表数据

        }
    }


    /**
     * Read by every request, so it must be set before the first load.
     */
    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

    public void setTeamIds(String teamIds) {
        this.teamIds = teamIds;
    }

    /**
     * Each list is replaced only when non-null and non-empty, so an empty list keeps the earlier
     * value; new pictures reach only events decorated after this call.
     */
    public void setAdData(MatchScheduleAdBean bean) {
        if(bean != null) {
            if(bean.getPhashList() != null && bean.getPhashList().size()>0) {
                this.phaseIds = bean.getPhashList();
            }
            if(bean.getPics() != null && bean.getPics().size() > 0) {
                this.adPics = bean.getPics();
            }

        }
    }

    /**
     * Returns an empty string when there are no phases, the phase is unknown, or adPics has no
     * entry at that phase's index. Otherwise it picks one picture at random from the list at that
     * index. For example, with 3 pics, Math.random()*3 truncates to 0, 1 or 2.
     */
    private String getAdPic(String phaseId) {
        String adPic = "";
        if (phaseIds == null || phaseIds.size()==0) {
            return adPic;
        }
        if(TextUtils.isEmpty(phaseId) || phaseIds.indexOf(phaseId)==-1
                || adPics == null || phaseIds.indexOf(phaseId) >= adPics.size()) {
            return adPic;
        }
        List<String> pics = adPics.get(phaseIds.indexOf(phaseId));
        if(pics != null && pics.size()>0) {
            int randomIndex = (int)(Math.random()*pics.size());
            adPic = pics.get(randomIndex);
            return adPic;
        }
        return adPic;
    }

    /**
     * The first refresh after a page 0 with both sides inserts the cached past events locally and
     * stops the spinner; later refreshes request the next earlier page through loadEvents(1).
     */
    @Override
    public void onRefresh() { //下拉刷新
        if (hasCachedPast) {
            adapter.insertAll(cachedPastEvents, 0);
            hasCachedPast = false;
            scheduleList.setRefreshing(false);
        } else {
            loadEvents(1);
        }
    }
}
