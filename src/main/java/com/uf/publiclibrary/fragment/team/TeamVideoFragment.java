/*
 * Shows a team's videos in one unpaged list. Views and the adapter are built in initViews, the
 * load/retry view in initDataBind, and lazy init only fetches. setTeamId passes the id on to the
 * adapter, so it needs initViews to have run first. The id also has to be set before lazy init for
 * the request to carry it.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.TeamVideoAdapter;

import java.util.List;

public class TeamVideoFragment extends BaseFragment {
    private EasyRecyclerView recyclerView;
    private TeamVideoAdapter adapter;
    private LoadAndRetryManager loadService;
    private String teamId;

    public static TeamVideoFragment newInstance() {
        return new TeamVideoFragment();
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_team_video;
    }

    public void setTeamId(String id) {
        this.teamId = id;
        // The adapter is created in initViews; calling this earlier fails on a null adapter.
        adapter.setTeamId(teamId);
    }

    @Override
    protected void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.videos_easy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_bg), 20, 0, 0));
        adapter = new TeamVideoAdapter(getActivity(),this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initDataBind() {
        // The error view's retry button calls loadVideos, which shows the loading state again and
        // repeats the whole request.
        loadService = LoadAndRetryManager.bind(recyclerView, new OnRetryListener() {
            @Override
            public void onRetry(View v) {
                v.findViewById(AppResources.IdRes.id_btn_retry)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadVideos();
                            }
                        });
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadVideos();
    }

    private void loadVideos() {
        loadService.showLoading();
        // The subscription is tied to DESTROY, so a response that arrives after the fragment is
        // destroyed is dropped.
        HttpManager.getInstance().getLoggedService().loadTeamVideos(HttpParams.getParams(),teamId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<TeamVideoBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<List<TeamVideoBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<TeamVideoBean>> listApiModel) {
                        handleResult(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // API errors only switch to the error view; no message is shown.
                        loadService.showError();
                    }

                    public void handleResult(ApiModel<List<TeamVideoBean>> listApiModel) {
                        // Non-empty data is added to the adapter without clearing it first; null
                        // or empty data shows the empty view.
                        if (listApiModel.getData() != null && listApiModel.getData().size() > 0) {
                            loadService.showContent();
                            adapter.addAll(listApiModel.getData());
                        } else {
                            loadService.showEmpty();
                        }
                    }
                });
    }
}
