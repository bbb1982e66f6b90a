/*
 * Shows a team's photo album as a paged, pull-to-refresh list. Users with publishing authority can
 * also open a publish screen from the parent's floating button. setTeam has to be called before
 * the lazy init, because teamId and canPublish are read when the first page is requested and when
 * the button's visibility is set. Refresh, retry and the load-more footer all go through
 * loadPhotos, which keeps pageIndex and decides whether results replace the list or extend it.
 * Photos posted on the RxBus are put at the front of the current list until the fragment is
 * destroyed.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.TeamPhotoAdapter2;

import java.util.List;

/**
 * @Description : 球队照片
 */

public class TeamPhotoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    TeamPhotoAdapter2 adapter;
    EasyRecyclerView recyclerView;
    private LoadAndRetryManager loadService;
    /**
     * Vertical scroll distance, in pixels per onScrolled call, that must be exceeded before the
     * button hides or shows; smaller movements leave it as it is.
     */
    private int scrollThreshold = 4;
    private String teamId;
    /**
     * Set by setTeam. It is read once when the button's visibility is set up and again on every
     * scroll callback.
     */
    public boolean canPublish = false;
    
    public static TeamPhotoFragment newInstance() {
        return new TeamPhotoFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_team_photo;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setupRecycler();
        // Each time the error view is bound, its retry button is wired through bindRetry, so a tap
        // reloads from page 1.
        loadService = LoadAndRetryManager.bind(recyclerView, new OnRetryListener() {
            @Override
            public void onRetry(View v) {
                bindRetry(v);
            }
        });
        // The loading state is shown before the first request, and loadPhotos(false) resets paging
        // to page 1.
        loadService.showLoading();
        loadPhotos(false);
    }

    private void setupRecycler() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.photos_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_bg), 20, 0, 0));

        adapter = new TeamPhotoAdapter2(getActivity(), rootView, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshing(true);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.common_red));

        // When the "no more" footer is clicked, adapter.resumeMore() runs; the other callback of
        // this listener does nothing.
        adapter.setNoMore(AppResources.LayoutIds.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });

        adapter.setMore(AppResources.LayoutIds.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPhotos(true);
            }
        });
        // The cast requires the parent fragment to be a TeamDetailFragment; with any other parent
        // this throws, and with no parent the field access fails on null.
        final FloatingActionButton fab = ((TeamDetailFragment)getParentFragment()).fab;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teamId is joined into the route as a query value; if setTeam was never called,
                // string concatenation puts the text "null" there.
                Routers.open(TeamPhotoFragment.this.getActivity(), "uf://publish?type=1&teamId="+teamId);
            }
        });
        if (canPublish) {
            fab.setVisibility(View.VISIBLE);
        }else{
            fab.setVisibility(View.GONE);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canPublish is checked again on every scroll, so a user without authority keeps
                // the button gone even after scrolling.
                if (!canPublish) {
                    fab.setVisibility(View.GONE);
                }else{
                    // Example: dy = 3 is ignored; dy = 10 (scrolling down) hides the button; dy =
                    // -10 (scrolling up) shows it again.
                    if (Math.abs(dy) > scrollThreshold) {
                        if (dy > 0) {
                            fab.hide(true);
                        } else {
                            fab.show(true);
                        }
                    }
                }
            }
        });

        // The subscription ends at DESTROY, so events posted after the fragment is gone are not
        // handled.
        RxBus.getInstance().observeEvent(TeamPhotoBean.class)
                .compose(this.<TeamPhotoBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<TeamPhotoBean>() {
                    @Override
                    protected void onEvent(TeamPhotoBean value) {
                        loadService.showContent();
                        // The current items are taken, the new photo is placed at index 0, and the
                        // adapter is cleared and refilled, so the new photo shows first.
                        List<TeamPhotoBean> all = adapter.getAllData();
                        all.add(0,value);
                        adapter.clear();
                        adapter.addAll(all);
                    }
                });
    }

    public void bindRetry(View view) {
        view.findViewById(AppResources.IdRes.id_btn_retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPhotos(false);
                    }
                });
    }

    private int pageIndex = 1;

    /**
     * With loadMore true the page number goes up by one; otherwise it goes back to 1. Example: two
     * load-more calls give page 3, and a pull-to-refresh then sets page 1.
     */
    private void loadPhotos(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // The request runs on the io scheduler, and results come back on the main thread, where
        // the adapter and load view are touched.
        HttpManager.getInstance().getLoggedService().loadTeamAlbum(HttpParams.getParams(), teamId, pageIndex)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<TeamPhotoBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<TeamPhotoBean>> listApiModel) {
                        handleResult(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        // The error view is shown, and its retry button reloads page 1.
                        loadService.showError();
                    }

                    public void handleResult(ApiModel<List<TeamPhotoBean>> listApiModel) {
                        // Non-empty data shows the content; on page 1 it replaces the list, on
                        // later pages it is appended. Null or empty data on page 1 shows the empty
                        // view; on a later page it stops load-more. Example: page 3 returning []
                        // calls stopMore.
                        if (listApiModel.getData() != null && listApiModel.getData().size() != 0) {
                            loadService.showContent();
                            if (pageIndex == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(listApiModel.getData());
                        } else {
                            if (pageIndex == 1) {
                                loadService.showEmpty();
                            } else {
                                adapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from page 1, and handleResult then clears the old items.
        loadPhotos(false);
    }

    /**
     * Both values are read in onLazyInitView and setupRecycler, so this must run before the
     * fragment's lazy init.
     */
    public void setTeam(String teamId,boolean hasAuthority){
        this.teamId = teamId;
        this.canPublish = hasAuthority;
    }
}
