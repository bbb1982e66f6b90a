/*
 * Shows a team's videos in one list with no paging. Here the list and adapter are built in
 * initViews, the loading/retry manager is built in initDataBind, and onLazyInitView only starts
 * the request. setTeamData passes the id on to the adapter, so it needs initViews to have run, and
 * the id must be set before the lazy load because the request reads it. Each load shows loading
 * first, then the empty view, the retry view, or the fetched videos added to the adapter.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.TeamVideoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamVideoLazyFragment extends BaseFragment {

    private EasyRecyclerView mVideoRecy;
    private TeamVideoAdapter mAdapter;
    private String mTeamId;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    public static TeamVideoLazyFragment getInstance() {
        return new TeamVideoLazyFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_video;
    }

    /**
     * Calls mAdapter, so it must come after initViews. It must also come before onLazyInitView,
     * which sends mTeamId in the request.
     */
    public void setTeamData(String teamId) {
        this.mTeamId = teamId;
        mAdapter.setTeamId(mTeamId);
    }

    @Override
    protected void initViews() {
        mVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.videos_easy);
        mVideoRecy.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVideoRecy.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_bg), 20, 0, 0));
        // The adapter is given this fragment as well as the activity.
        mAdapter = new TeamVideoAdapter(getActivity(), this);
        mVideoRecy.setAdapter(mAdapter);
    }

    @Override
    protected void initDataBind() {
        // The retry button calls loadData, which puts the loading state back first.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mVideoRecy, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }
        });
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // Every load, including a retry, starts by showing the loading state.
        mLoadingAndRetryManager.showLoading();
        RetrofitUtil.getInstance()
                .getProxy()
                .teamVideos(UFToken.getToken(), mTeamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<TeamVideoBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<TeamVideoBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Any failure switches to the retry view, whose button starts loadData
                        // again.
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<List<TeamVideoBean>> listApiModel) {
                        // A null or empty list shows the empty view and leaves the adapter
                        // untouched.
                        if (listApiModel.getData() == null || listApiModel.getData().size() <= 0) {
                            mLoadingAndRetryManager.showEmpty();
                            return;
                        }
                        mLoadingAndRetryManager.showContent();
                        // The videos are appended without clearing the adapter first.
                        mAdapter.addAll(listApiModel.getData());
                    }
                });
    }
}
