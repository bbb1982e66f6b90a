/*
 * Shows a paged list of one team's videos for one match group, with pull-to-refresh and load-more.
 * init reads teamId, matchGroupId and matchName from the arguments, initViews sets up the list,
 * its footers and the title, and initDataBind shows a loading view and requests the first page.
 * One page counter links the calls: refresh resets it to 1, and each non-empty response moves it
 * forward. How a response or API error is handled depends on whether the counter is still at 1.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.TeamMatchVideosAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamMatchVideoFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener,  RecyclerArrayAdapter.OnLoadMoreListener{
    private ImageView backIcon;
    private TextView title;
    private EasyRecyclerView videosList;
    private TeamMatchVideosAdapter videoAdapter;
    private LoadAndRetryManager loadingManager;
    private String teamId, matchGroupId, matchName;
    /**
     * The next page to request. It starts at 1 and goes up only after a non-empty response.
     */
    private int page = 1;

    public static TeamMatchVideoFragment newInstance(Bundle bundle){
        TeamMatchVideoFragment teamMatchVideoFragment = new TeamMatchVideoFragment();
        teamMatchVideoFragment.setArguments(bundle);
        return teamMatchVideoFragment;
    }

    @Override
    protected void init() {
        teamId = getArguments().getString("teamId");
        matchGroupId = getArguments().getString("matchGroupId");
        matchName = getArguments().getString("matchName");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_teammatch_video;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        title = (TextView) rootView.findViewById(R.id.title);
        videosList = (EasyRecyclerView) rootView.findViewById(R.id.videos_easy);
        videosList.setRefreshingColorResources(R.color.common_red);
        videosList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videosList.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_bg), 20, 0, 0));
        videoAdapter = new TeamMatchVideosAdapter(getActivity(), this);
        videosList.setAdapter(videoAdapter);
        videosList.setRefreshListener(this);
        // Registers this fragment as the load-more listener, so onLoadMore requests the current
        // page when the footer appears.
        videoAdapter.setMore(R.layout.view_more, this);
        videoAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more or error footer calls resumeMore() on the adapter.
                videoAdapter.resumeMore();
            }
        });
        videoAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Resuming lets the load-more footer request the same page again after a failed
                // page.
                videoAdapter.resumeMore();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Uses the values read from the arguments in init for the title and the adapter.
        title.setText(matchName);
        videoAdapter.setTeamId(teamId);
        videoAdapter.setMatchName(matchName);
    }

    @Override
    protected void initDataBind() {
        // The retry button calls onRefresh, which reloads from page 1.
        loadingManager = LoadAndRetryManager.create(videosList, new OnRetryListener() {
            @Override
            public void bindRetryView(View view) {
                view.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        loadingManager.showLoading();
        // The loading view stays until the first response; an API error on the first page shows the
        // retry view.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next response clear the adapter before adding items.
        page = 1;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        // No increment here, because page was already advanced by the last non-empty response.
        loadVideos();
    }

    private void loadVideos(){
        // Requests the current page for this team and match group on io, delivering on the main
        // thread, until DESTROY.
        HttpManager.getInstance().getLoggedService().loadTeamMatchVideos(HttpParams.getCommonParams(), teamId, matchGroupId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onVideosLoaded((ApiModel<List<TeamMatchVideosBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // A failed first page swaps the list for the retry view. A failed later
                        // page pauses load-more, which shows the error footer.
                        if (page == 1){
                            loadingManager.showRetry();
                        } else {
                            videoAdapter.pauseMore();
                        }
                    }

                    public void onVideosLoaded(ApiModel<List<TeamMatchVideosBean>> model){
                        // On page 1 the list is cleared, then the content or the empty view is
                        // shown. On any page, only a non-empty result advances page. For example,
                        // 10 items on page 1 set page to 2, and an empty page 2 leaves it at 2.
                        if (page == 1){
                            videoAdapter.clear();
                            if (model.getData() != null && model.getData().size() > 0){
                                loadingManager.showContent();
                                page++;
                            } else {
                                loadingManager.showEmpty();
                            }
                        } else {
                            if (model.getData() != null && model.getData().size() > 0){
                                page++;
                            }
                        }
                        videoAdapter.addAll(model.getData());
                    }
                });
    }
}
