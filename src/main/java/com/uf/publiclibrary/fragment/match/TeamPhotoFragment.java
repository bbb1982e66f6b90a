/*
 * Shows a paged list of team photo posts for a match group, with pull-to-refresh and load-more.
 * Setup is deferred to onLazyInitView, which builds the views, wraps the list in a loading overlay
 * and loads page 1. The caller sets matchGroupId, adBean and showAd beforehand, because that load
 * and the ad check read them. Scroll distance drives the parent MatchTopicFragment's floating
 * button. A TeamPhotoBean posted on RxBus is handed to the adapter at index 0 while this fragment
 * lives.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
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
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.AppResources.ColorRes;
import com.uf.publiclibrary.AppResources.IdRes;
import com.uf.publiclibrary.AppResources.LayoutIds;
import com.uf.publiclibrary.adapter.TeamPhotoAdapter;

import java.util.List;

/**
 * Description: 球队风采页
 */

public class TeamPhotoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    TeamPhotoAdapter adapter;

    EasyRecyclerView recyclerView;
    private LoadAndRetryManager loadingLayout;
    private FloatingActionButton fab;
    private String matchGroupId;
    private RecommendAdBean adBean;
    /**
     * Vertical scroll deltas of this many pixels or fewer leave the button alone.
     */
    private int scrollThreshold = 4;
    /**
     * Defaults to true; the parent can turn the first-page ad off through setShowAd.
     */
    private boolean showAd = true;
    /**
     * The page last requested. loadPhotos sets it before each request, and onNext compares it with
     * 1 to choose between replacing and appending.
     */
    private int page = 1;

    public static TeamPhotoFragment newInstance() {
        return new TeamPhotoFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_team_photo;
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
        setupViews();
        loadingLayout = LoadAndRetryManager.create(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                bindRetry(view);
            }
        });
        loadingLayout.showLoading();
        loadPhotos(false);
    }

    private void setupViews() {

        // The parent must be a MatchTopicFragment, otherwise this cast throws a
        // ClassCastException.
        fab = ((MatchTopicFragment) getParentFragment()).floatButton;

        recyclerView = (EasyRecyclerView) rootView.findViewById(IdRes.photos_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(getResources().getColor(ColorRes.common_bg), DensityUtils.dp2px(getActivity(), 10.0F), 0, 0);
        divider.a(false);
        recyclerView.a(divider);
        adapter = new TeamPhotoAdapter(getActivity(), TeamPhotoFragment.this);
        recyclerView.setAdapter(adapter);
        // FOCUS_BEFORE_DESCENDANTS lets the inner RecyclerView take focus before any of its item
        // views.
        recyclerView.getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColor(ContextCompat.getColor(getActivity(), ColorRes.common_red));
        // Reaching the view_more footer requests the next page.
        adapter.a(LayoutIds.view_more, new com.jude.easyrecyclerview.a.e.f() {
            @Override
            public void a() {
                loadPhotos(true);
            }
        });
        adapter.a(LayoutIds.view_nomore, new com.jude.easyrecyclerview.a.e.h() {
            @Override
            public void a() {
                adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.l() {

            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
            }

            // If the button is not GONE and the vertical delta exceeds the threshold, a downward
            // scroll calls b(true) and an upward one calls a(true). With the threshold of 4, dy=3
            // does nothing and dy=12 calls b(true).
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                if (fab.getVisibility() == View.GONE) {
                    return;
                }
                if (Math.abs(dy) > scrollThreshold) {
                    if (dy > 0) {
                        fab.b(true);
                    } else {
                        fab.a(true);
                    }
                }
            }
        });


        // The subscription ends when the fragment is destroyed, not when its view is, so it stays
        // active across view recreation.
        RxBus.getInstance()
                .observeEvent(TeamPhotoBean.class)
                .a(bindUntilEvent(FragmentEvent.DESTROY))
                .b(new EventSubscriber<TeamPhotoBean>() {
                    @Override
                    protected void onEvent(TeamPhotoBean teamPhotoBean) {
                        loadingLayout.showContent();

                        adapter.a(teamPhotoBean, 0);

                        // Posting defers the recyclerView.a(0) call until the view's queued work
                        // has run, after the adapter call above.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.a(0);
                            }
                        });
                    }
                });
    }

    /**
     * Request code 1000 identifies the publish screen's result, and type=2 and matchGroupId are
     * passed as route query parameters.
     */
    public void openPublish() {
        Routers.openForResult(getActivity(), "uf://publish?type=2&matchGroupId=" + matchGroupId, 1000);
    }

    public void bindRetry(View view) {
        view.findViewById(IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhotos(false);
            }
        });
    }

    public void setAdBean(RecommendAdBean adBean) {
        this.adBean = adBean;
    }

    /**
     * page changes before the request is sent. A load-more therefore advances it even if that call
     * then fails, while retry and refresh both restart from page 1.
     */
    private void loadPhotos(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        HttpManager.getInstance().getLoggedService()
                .getTeamPhotos(HttpParams.getCommonParams(), matchGroupId, page)
                .a(bindUntilEvent(FragmentEvent.DESTROY))
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<ApiModel<List<TeamPhotoBean>>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        loadingLayout.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<List<TeamPhotoBean>> model) {
                        // An empty first page shows the empty state. An empty later page calls
                        // adapter.a() and leaves the shown items in place.
                        if (model.getData() == null || model.getData().size() == 0) {
                            if (page == 1) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.a();
                            }
                        } else {
                            loadingLayout.showContent();
                            // Only page 1 calls h() before adding, so later pages are added onto
                            // the existing items.
                            if (page == 1) {
                                adapter.h();
                            }
                            adapter.a(model.getData());
                            // The ad goes in at index 1 only on page 1, only with an adBean whose
                            // main picture is non-null and non-empty, and only while showAd is
                            // true.
                            if (page == 1 && adBean != null && adBean.getMainPic() != null && !adBean.getMainPic().equals("") && showAd) {
                                adapter.a(adBean, 1);
                            }
                        }
                    }
                });
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public void onRefresh() {
        loadPhotos(false);
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }
}
