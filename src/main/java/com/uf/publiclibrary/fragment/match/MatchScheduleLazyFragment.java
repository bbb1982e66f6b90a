/*
 * Shows a division's match schedule as a list that pages both ways from a starting page 0:
 * pull-to-refresh adds earlier events at the top and load-more appends later ones. loadData turns
 * a direction into a page number and requests that page with the division id, plus the team id
 * when "my schedules" is chosen. On the IO thread each event gets its time, group key, date label
 * and ad picture, and parseData then applies the page on the main thread. A non-empty page 0
 * clears the list and resets the paging flags; when it holds both past and future events, only the
 * future ones are shown and the past ones are kept for the first pull-down. The division id, team
 * id and ad lists are read when a request is built or mapped.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.StickyHeaderDecoration;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.MatchScheduleBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchScheduleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:赛程列表Tab Fragment
 */
public class MatchScheduleLazyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shows the loading, content, empty and retry states around the list; it is created in
     * onLazyInitView, so toTodayClick must not run before that.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    private EasyRecyclerView schedule_recycle;
    /**
     * Taken from the parent MatchTopicsFragment rather than from this layout; the scroll listener
     * hides and shows it.
     */
    private FloatingActionButton btn_slid_time;
    private View schedule_selected;

    /**
     * Scroll distance in pixels that one onScrolled step must exceed before the floating button
     * reacts.
     */
    private int mScrollOffset = 4;
    MatchScheduleAdapter mAdapter;

    private String mDivisionId;

    /**
     * Page counters for the two directions: mUpPage counts down (-1, -2, ...) for earlier events
     * and mDownPage counts up (1, 2, ...) for later ones; a reload sets both back to 0.
     */
    private Integer mUpPage = 0;
    private Integer mDownPage = 0;
    /**
     * When false, further pull-downs (isHasPastData) or load-mores (isHasFutureData) send no
     * request.
     */
    boolean isHasPastData = true;
    boolean isHasFutureData = true;

    private String mTeamId;
    /**
     * Decides whether the all/mine selector is shown after a non-empty page 0.
     */
    boolean isHasMySchedule = false;
    public boolean isHasScheduleData = false;

    // 1: all schedules, 2: my schedules
    int type = 1;

    /**
     * Parallel lists set by setScheduleAd: the picture list at index i belongs to the phase id at
     * index i of phashList.
     */
    private List<String> phashList;
    private List<List<String>> picList;

    private StickyHeaderDecoration decor;
    /**
     * True while pastData holds page-0 past events that are not yet shown; the next onRefresh
     * inserts them instead of requesting a page.
     */
    boolean isRefreshNeed = false;

    private List<ScheduleBean> pastData = new ArrayList<>();

    public static MatchScheduleLazyFragment newInstance() {
        MatchScheduleLazyFragment fragment = new MatchScheduleLazyFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_match_schedule;
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Uses schedule_recycle, so initViews must already have run; the first load is page 0, shown
     * behind the loading view.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(schedule_recycle, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MatchScheduleLazyFragment.this.setRetryEvent(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        loadData(0);
    }

    /**
     * Wires the retry button, and a retry always reloads from page 0, whichever direction failed.
     */
    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(0);
            }
        });
    }

    @Override
    protected void initViews() {
        schedule_selected = rootView.findViewById(R.id.schedule_selected);
        // Casts the parent fragment, so this fragment only works when nested in a
        // MatchTopicsFragment.
        btn_slid_time = ((MatchTopicsFragment) getParentFragment()).mFloatBtn;
        schedule_recycle = (EasyRecyclerView) rootView.findViewById(R.id.schedule_list);
        schedule_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        schedule_recycle.setRefreshingColorResources(R.color.common_red);
        DividerDecoration itemDecoration = new DividerDecoration(R.color.common_line, 0, 0, 0);
        schedule_recycle.addItemDecoration(itemDecoration);
        mAdapter = new MatchScheduleAdapter(getActivity());
        // The sticky header decoration reads its groups from the same adapter and is kept in decor
        // so the touch listener can hit-test the header.
        decor = new StickyHeaderDecoration(mAdapter);
        schedule_recycle.setAdapter(mAdapter);
        schedule_recycle.addItemDecoration(decor);
        schedule_recycle.setRefreshListener(this);
        // Reaching the end asks for the next later page (direction -1 becomes a positive page).
        mAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(-1);


            }
        });
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer re-arms load-more, so the end can be tried again.
                mAdapter.resumeMore();
            }
        });

        schedule_recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: dy 10 hides the button, dy -10 shows it, and dy 3 or -4 leaves it as it
                // is.
                if (Math.abs(dy) > mScrollOffset) {
                    if (dy > 0) {
                        btn_slid_time.hide(true);
                    } else {
                        btn_slid_time.show(true);
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Skips positions that no longer fit the adapter, such as a click arriving after a
                // reload cleared the list.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                ScheduleBean scheduleBean = mAdapter.getItem(position);
                Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId=" + scheduleBean.getEventId());
            }
        });
        schedule_recycle.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true when the finger lifts over the header's item_text intercepts the
                // gesture, so the tap does not reach the row under the sticky header; only a log
                // entry follows.
                if (e.getAction() == MotionEvent.ACTION_UP && decor.isViewClicked(e.getX(), e.getY(), R.id.item_text)) {
                    Log.e("TAG", "点击head");
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        initMenu();
    }

    /**
     * Shows the loading view and reloads page 0, which resets both counters and drops earlier
     * paging.
     */
    public void toTodayClick() {
        KLog.e("toTodayClick");
        mLoadingAndRetryManager.showLoading();
        loadData(0);
    }

    private void initMenu() {
        View menuLayout =
                LayoutInflater.from(getContext()).inflate(R.layout.menu_schedule, null);
        final PopupMenu mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        View allSchedule = menuLayout.findViewById(R.id.all_schedule);
        View mySchedule = menuLayout.findViewById(R.id.my_schedule);
        allSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching filters reloads from page 0, so pages from the other filter are not
                // mixed in.
                type = 1;
                mPopupMenu.dismiss();
                loadData(0);
            }
        });
        mySchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                mPopupMenu.dismiss();
                loadData(0);
            }
        });
        schedule_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    // Anchors the popup to the selector view, and a second tap closes it.
                    mPopupMenu.show(schedule_selected);
                }
            }
        });
    }


    /**
     * Direction maps to a page: positive is a pull-down, negative is load-more and 0 is a reload.
     * Example after a reload: two pull-downs request -1 and -2, and three load-mores request 1, 2
     * and 3.
     */
    private void loadData(Integer direction) {
        final int page;

        if (direction > 0) {
            if (!isHasPastData) {
                // Nothing earlier is left to fetch, so no request is sent and the adapter is only
                // told to redraw.
                mAdapter.notifyDataSetChanged();
                return;
            }
            mUpPage -= 1;
            page = mUpPage;
        } else if (direction < 0) {
            if (!isHasFutureData) {
                // Gives the adapter an empty batch instead of making a request, because no later
                // events remain.
                mAdapter.addAll(new ArrayList<ScheduleBean>());
                mAdapter.notifyDataSetChanged();
                return;
            }
            mDownPage += 1;
            page = mDownPage;
        } else if (direction == 0) {
            // The chained assignment resets both counters, so the next paging steps start at -1
            // and 1.
            page = mDownPage = mUpPage = 0;
        } else {
            page = 0;
        }
        // page is final so the subscriber can hand the exact requested page to parseData, even if the
        // counters move before the response arrives.
        KLog.e("page" + page);
        String teamId = "";
        // The team filter applies only for type 2; all schedules send an empty team id.
        if (type == 2) {
            teamId = mTeamId;
        }
        // The chain fetches on the IO thread, delivers on the main thread and is bound to the
        // fragment's DESTROY event, so no response reaches the views after the fragment is
        // destroyed.
        RetrofitUtil.getInstance().getProxy()
                .getMatchSchedules(UFToken.getToken(), mDivisionId, teamId, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<MatchScheduleBean>, MatchScheduleBean>() {
                    @Override
                    public MatchScheduleBean call(ApiModel<MatchScheduleBean> matchScheduleBeanApiModel) {
                        MatchScheduleBean scheduleBean = matchScheduleBeanApiModel.getData();
                        List<ScheduleBean> pastSchedule = scheduleBean.getPastEvents();
                        List<ScheduleBean> furtSchedule = scheduleBean.getFutureEvents();
                        // A list that the answer leaves out counts as empty.
                        if (pastSchedule == null) {
                            scheduleBean.setPastEvents(new ArrayList<ScheduleBean>());
                        }
                        if (furtSchedule == null) {
                            scheduleBean.setFutureEvents(new ArrayList<ScheduleBean>());
                        }
                        // Fallback picture for events without a phase id, taken from the ads
                        // registered under phase id "0".
                        String matchPic = getAdData("0");
                        if (pastSchedule != null && pastSchedule.size() > 0) {
                            List<ScheduleBean> pastEvents = new ArrayList<>();
                            for (ScheduleBean bean : pastSchedule) {
                                // Time, group key and date label all come from beginDate, and the
                                // group key drives the sticky headers.
                                bean.setTime(TimeStampUtil.getTime(bean.getBeginDate()));
                                bean.setGroupType(TimeStampUtil.getMonthDateTimeStamp(bean.getBeginDate()));
                                bean.setDateGroup(TimeStampUtil.getDateWeek(bean.getBeginDate()));
                                //填充赛程的Ad图片
                                if (!TextUtils.isEmpty(bean.getPhaseId())) {
                                    bean.setAdPic(getAdData(bean.getPhaseId()));
                                } else {
                                    bean.setAdPic(matchPic);
                                }
                                pastEvents.add(bean);
                            }
                            // Past events are stored in the reverse of the order received, so when
                            // a batch is inserted at position 0 its last element sits next to the
                            // rows already shown.
                            Collections.reverse(pastEvents);
                            scheduleBean.setPastEvents(pastEvents);
                        }
                        if (furtSchedule != null && furtSchedule.size() > 0) {
                            List<ScheduleBean> futureEvents = new ArrayList<>();
                            for (ScheduleBean bean : furtSchedule) {
                                bean.setTime(TimeStampUtil.getTime(bean.getBeginDate()));
                                bean.setGroupType(TimeStampUtil.getMonthDateTimeStamp(bean.getBeginDate()));
                                bean.setDateGroup(TimeStampUtil.getDateWeek(bean.getBeginDate()));
                                if (!TextUtils.isEmpty(bean.getPhaseId())) {
                                    bean.setAdPic(getAdData(bean.getPhaseId()));
                                } else {
                                    bean.setAdPic(matchPic);
                                }
                                futureEvents.add(bean);
                            }
                            scheduleBean.setFutureEvents(futureEvents);
                        }
                        return scheduleBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MatchScheduleBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<MatchScheduleBean>() {
                    // A failure on any page shows a toast with the message and switches to the
                    // retry view.
                    @Override
                    protected void onRxError(ApiException ex) {
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(MatchScheduleBean scheduleBean) {
                        // Passes the page captured when the request was built, not the current
                        // counters.
                        parseData(page, scheduleBean);
                    }
                });
    }

    private void parseData(int page, MatchScheduleBean bean) {
        if (page == 0) {
            // An empty page 0 hides the floating button and shows the empty view, leaving the list
            // and the paging flags as they were.
            if (bean.getFutureEvents().size() == 0 && bean.getPastEvents().size() == 0) {

                isHasScheduleData = false;
                ((MatchTopicsFragment) getParentFragment()).mFloatBtn.setVisibility(View.GONE);
                mLoadingAndRetryManager.showEmpty();
            } else {
                // Both paging flags are re-enabled on a reload, and any past events cached by an
                // earlier load are no longer inserted on the next pull down.
                isHasFutureData = true;
                isHasPastData = true;
                isRefreshNeed = false;
                ((MatchTopicsFragment) getParentFragment()).mFloatBtn.setVisibility(View.VISIBLE);
                mLoadingAndRetryManager.showContent();
                if (isHasMySchedule) {
                    schedule_selected.setVisibility(View.VISIBLE);
                } else {
                    schedule_selected.setVisibility(View.GONE);
                }
                mAdapter.clear();

                // Example: with 5 future and 3 past events, the 5 future rows are shown and the 3
                // past rows wait in pastData for the first pull-down.
                if (bean.getFutureEvents().size() != 0 && bean.getPastEvents().size() != 0) {
                    isRefreshNeed = true;
                    pastData = bean.getPastEvents();
                    mAdapter.addAll(bean.getFutureEvents());
                } else if (bean.getFutureEvents().size() != 0 && bean.getPastEvents().size() == 0) {
                    // With no past events, later pull-downs stop requesting.
                    isHasPastData = false;
                    mAdapter.addAll(bean.getFutureEvents());
                } else if (bean.getFutureEvents().size() == 0 && bean.getPastEvents().size() != 0) {
                    mAdapter.addAll(bean.getPastEvents());
                    // With only past events, the list opens at its last row and load-more stops
                    // requesting.
                    schedule_recycle.scrollToPosition(bean.getPastEvents().size() - 1);
                    isHasFutureData = false;
                }
            }
        } else if (page < 0) {
            // An empty earlier page ends pull-down paging, and inserting the empty list changes
            // nothing.
            if (bean.getPastEvents().size() == 0) {
                isHasPastData = false;
            }
            mAdapter.insertAll(bean.getPastEvents(), 0);
        } else if (page > 0) {
            // A later page is appended even when it is empty; isHasFutureData is not changed here.
            mAdapter.addAll(bean.getFutureEvents());
        }
    }

    /**
     * Puts past events before future ones in one batch and scrolls so the first future event sits
     * at position pSize, e.g. 3 past and 5 future scroll to 3; when only one side has events it
     * scrolls to 0. pastEvents must be non-null because the logging loop iterates it.
     */
    private void handleDataWhenPage1(List<ScheduleBean> pastEvents, List<ScheduleBean> futureEvents) {
        List<ScheduleBean> alls = new ArrayList<>();
        int pSize = 0;
        int fSize = 0;
        if (pastEvents == null || pastEvents.size() == 0) {

        } else {
            pSize = pastEvents.size();
            alls.addAll(pastEvents);
        }
        for (ScheduleBean bean : pastEvents) {
            KLog.e(bean.getDateGroup());
        }
        KLog.e("---------->");
        if (futureEvents == null || futureEvents.size() == 0) {

        } else {
            fSize = futureEvents.size();
            alls.addAll(futureEvents);
        }
        mAdapter.addAll(alls);
        for (ScheduleBean bean : mAdapter.getAllData()) {
            KLog.e(bean.getDateGroup());
        }
        if (pSize == 0 && fSize == 0) {
            mLoadingAndRetryManager.showEmpty();
        }
        if ((pSize != 0 && fSize == 0) || (pSize == 0 && fSize != 0)) {
            schedule_recycle.scrollToPosition(0);
        }
        if (pSize != 0 && fSize != 0) {
            schedule_recycle.scrollToPosition(pSize);
        }
    }

    public void setDivisionId(String divisionId) {
        mDivisionId = divisionId;
    }

    public void setIsHasMySchedule(boolean isHasMySchedule) {
        this.isHasMySchedule = isHasMySchedule;
    }

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public void setScheduleAd(MatchScheduleAdBean matchScheduleAdBean) {

        // Null or empty ad lists keep the previous ones; pictures are set while a page is mapped,
        // so rows already loaded keep their old pictures.
        if (matchScheduleAdBean != null) {
            if (matchScheduleAdBean.getPhashList() != null && matchScheduleAdBean.getPhashList().size() > 0) {
                this.phashList = matchScheduleAdBean.getPhashList();
            }
            if (matchScheduleAdBean.getPics() != null && matchScheduleAdBean.getPics().size() > 0) {
                this.picList = matchScheduleAdBean.getPics();
            }
        }

    }

    /**
     * Returns an empty string when there are no ads, no match for the phase, or no picList entry
     * at the phase's index; otherwise it returns a random picture for that phase.
     */
    private String getAdData(String phaseId) {
        String matchPic = "";
        if (phashList != null && phashList.size() > 0) {
            if (!TextUtils.isEmpty(phaseId) && phashList.indexOf(phaseId) != -1
                    && picList != null && phashList.indexOf(phaseId) < picList.size()) {
                List<String> pics = picList.get(phashList.indexOf(phaseId));
                if (pics != null && pics.size() > 0) {
                    // Math.random() lies in [0,1), so with 3 pictures the index is 0, 1 or 2 and
                    // never 3. Example: phashList [a, b] with picList [[p1], [p2, p3]] gives phase
                    // "b" either p2 or p3.
                    int position = (int) (Math.random() * pics.size());
                    matchPic = pics.get(position);
                }
            }
        }
        return matchPic;
    }

    @Override
    public void onRefresh() {
        // On the first pull-down after a page 0 that had both kinds, the cached past rows go to
        // the top with no request, and the spinner is stopped here.
        if (isRefreshNeed) {
            mAdapter.insertAll(pastData, 0);
            isRefreshNeed = false;
            schedule_recycle.setRefreshing(false);
        } else {
            // Otherwise fetches the next earlier page (direction 1 becomes a negative page).
            loadData(1);
        }
    }
}
