/*
 * Shows a paged list of MatchFightBean entries with pull-to-refresh, load-more and a floating
 * button that hides while scrolling. Each load goes through a MatchFightContract presenter, which
 * answers through showFights, showRetry, showError, hideLoading and showAboutWar. The page counter
 * is shared state: loadData sets it before each request, and showFights reads it to choose between
 * replacing the list and appending to it. setGroupId should be called before the view is lazily
 * initialised, and the parent fragment must be a MatchTopicsFragment. A TextHolderAg event on
 * RxBus also reloads the first page.
 */
package com.uf.publiclibrary.fragment.match;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.socks.library.KLog;
import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.TextHolderAg;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MatchFightAdapter;
import com.uf.publiclibrary.contract.MatchFightContract;
import com.uf.publiclibrary.presenter.MatchSchedulePresenter;

import java.util.List;

/**
 * 约战列表
 */
public class MatchFightFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MatchFightContract.View2 {
    /**
     * Sent with every loadFights request; it stays null until setGroupId is called.
     */
    private String groupId;
    /**
     * One-based page counter. Example: the first load sets 1, and two load-more calls then send
     * pages 2 and 3.
     */
    private Integer page = 1;
    private LoadAndRetryManager loadingLayout;
    private EasyRecyclerView recyclerView;
    MatchFightAdapter fightAdapter;
    private FloatingActionButton fab;
    /**
     * Minimum absolute scroll delta in pixels before the button is toggled: dy = 3 is ignored,
     * while dy = 5 hides the button.
     */
    private int scrollThreshold = 4;
    private LoadingDialog loadingDialog;
    /**
     * Created on first use by loadData, or replaced by setScheduleAd.
     */
    private MatchFightContract.Presenter presenter;
    private StickyHeaderDecoration headerDecoration;

    public static MatchFightFragment newInstance() {
        return new MatchFightFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_match_fight;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initRecyclerView();
        loadingLayout = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                retryLoad(view);
            }
        });
        loadingLayout.showLoading();
        loadData(false);
    }

    /**
     * 加载状态View
     */
    public void retryLoad(View view) {
        view.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }

    private void loadData(boolean isLoadMore) {
        // The page is changed before the request goes out, so showFights sees the number of the
        // page it is answering.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // Only creates a presenter when none exists, so one installed by setScheduleAd is kept.
        if (presenter == null) {
            presenter = new MatchSchedulePresenter(this, this);
        }
        presenter.loadFights(groupId, page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化列表
     */
    protected void initRecyclerView() {
        // The dialog is created here, which is why requestAboutWar and hideLoading null-check it
        // for calls made before lazy initialisation.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        recyclerView = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.war_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshListener(this);
        recyclerView.setEmptyView(AppResources.LayoutIds.base_empty);
        recyclerView.setRefreshingColorResources(AppResources.ColorRes.common_red);
        DividerDecoration divider = new DividerDecoration(AppResources.ColorRes.common_line,0,0,0);
        recyclerView.addItemDecoration(divider);
        fightAdapter = new MatchFightAdapter(getActivity());
        // The same fightAdapter feeds both the list and the sticky-header decoration added
        // later.
        headerDecoration = new StickyHeaderDecoration(fightAdapter);
        recyclerView.setAdapter(fightAdapter);
        // The load-more footer calls loadData(true), which advances the page.
        fightAdapter.setMore(AppResources.LayoutIds.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        // The parent must be a MatchTopicsFragment exposing mFloatBtn; the cast fails for any
        // other parent, and the scroll listener below reads fab on every scroll.
        fab = ((MatchTopicsFragment) getParentFragment()).mFloatBtn;
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling must not bring back a button that something else has set to GONE.
                if (fab.getVisibility() == View.GONE) return;
                // 向下滚动隐藏按钮，向上滚动显示
                if (Math.abs(dy) > scrollThreshold) {
                    if (dy > 0) {
                        fab.hide(true);
                    } else {
                        fab.show(true);
                    }
                }
            }
        });
        KLog.e("注册接收收银台");
        // Each TextHolderAg event reloads page 1; the subscription is bound to DESTROY so it ends
        // with the fragment.
        RxBus.getInstance().observeEvent(TextHolderAg.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<TextHolderAg>() {
                    @Override
                    protected void onEvent(TextHolderAg textHolder) {
                        KLog.e("约应战列表-----接收支付成功");
                        loadData(false);
                    }
                });
    }

    /**
     * Shows the dialog and asks the presenter for the info; the result arrives through
     * showAboutWar and hideLoading.
     */
    public void requestAboutWar() {
        if (loadingDialog != null)
            loadingDialog.showDialog();
        // This uses presenter without a null check, so it must only be called after loadData or
        // setScheduleAd has created one.
        presenter.loadAboutWarInfo(groupId);
    }

    @Override
    public void showAboutWar(AboutWarInfoBean aboutWarInfoBean, String divisionId) {
        // Resolves the router URI to an Intent and passes the bean and division id as extras to
        // the started activity.
        Intent intent = Routers.resolve(getActivity(), "uf://aboutwar");
        intent.putExtra("aboutWar", aboutWarInfoBean);
        intent.putExtra("divisionId", divisionId);
        getActivity().startActivity(intent);
    }

    /**
     * If this is called after the first load, that first request has already gone out with a null
     * groupId.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setScheduleAd(MatchScheduleAdBean info) {
        // Always builds a new presenter, replacing any existing one; loadData keeps this presenter
        // afterwards.
        presenter = new MatchSchedulePresenter(this, this);
        presenter.setScheduleAd(info);
    }

    @Override
    public void showRetry() {
        // Switches the wrapped list to the retry view, whose button retryLoad has wired.
        loadingLayout.showRetry();
    }

    @Override
    public void showFights(List<MatchFightBean> fights) {
        KLog.e("约应战列表--->" + page);
        // An empty page 1 shows the empty view; an empty later page stops the load-more footer.
        // With data, page 1 clears the adapter first, so a refresh after three pages replaces
        // them, and later pages append.
        if (fights == null || fights.size() == 0) {
            if (page == 1) {
                loadingLayout.showContent();
                recyclerView.showEmpty();
            } else {
                fightAdapter.stopMore();
            }
        } else {
            if (loadingLayout != null)
                loadingLayout.showContent();
            if (page == 1) {
                KLog.e("清除约战列表");
                fightAdapter.clear();
            }
            fightAdapter.addAll(fights);
        }
    }


    @Override
    public void showError(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismissDialog();
    }


    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
