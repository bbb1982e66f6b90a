/*
 * Lists the videos of one team in a vertical list with pull-to-refresh and load-more, and opens a
 * team event video list for the tapped row. setTeamId stores the team id, and each request reads
 * it. onLazyInitView creates the loading/retry/empty switcher and runs the first refresh. After
 * that, setTeamId reloads from page 1 by itself. loadVideos shares the page counter with its
 * response handlers.
 */
package com.uf.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.video.Res;
import com.uf.e.video.TeamVideoAdapter;

import java.util.List;

public class MyVideosFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener{

    private EasyRecyclerView recyclerView;
    private TeamVideoAdapter adapter;
    private LoadAndRetryManager loadService;

    /**
     * Team whose videos are requested. It stays null until setTeamId is called, and onRefresh and
     * onLoadMore read it at request time.
     */
    private String teamId;

    /**
     * Next page to request; reset to 1 on refresh and advanced only after a reply with rows.
     */
    private int page;

    public static MyVideosFragment newInstance(){
        MyVideosFragment fragment = new MyVideosFragment();
        return fragment;
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return Res.Layout.my_video_fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(Res.Id.my_videos_easy);
        recyclerView.setRefreshingColorResources(Res.Color.common_red);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(Res.Color.common_bg), 20, 0, 0));

        adapter = new TeamVideoAdapter(getActivity());
        recyclerView.setRefreshingColorResources(Res.Color.common_red);
        recyclerView.setRefreshListener(this);

        adapter.setMore(Res.Layout.view_more, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            // Builds the extras from the tapped row: the match name, both team names joined with "
            // VS ", the formatted start date, the location and the event id. The team id comes
            // from this fragment, not from the row.
            @Override
            public void onItemClick(int position) {
                MyTeamVideosBean video = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("matchName",video.getMatchName());
                bundle.putString("teamName",video.getHomeTeamName()+" VS "+video.getGuestTeamName());
                bundle.putString("eventTime", DateUtils.formatDate(video.getBeginDate()));
                bundle.putString("eventAddress",video.getLocation());
                bundle.putString("teamId",teamId);
                bundle.putString("eventId",video.getEventId());
                Intent intent = Routers.resolve(_mActivity, "uf://teamEventVideosList");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        loadService = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                view.findViewById(Res.Id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });

            }
        });
        // loadService must exist before onRefresh, because the response handlers switch it between
        // content, empty and retry.
        loadService.showLoading();

        onRefresh();
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Stores the id. Once the adapter and switcher exist, it also passes the id to the adapter and
     * reloads from page 1 behind the loading view. Before onLazyInitView, loadService is null, so
     * the id is only kept, and the first refresh there picks it up.
     */
    public void setTeamId(String teamId){
        this.teamId = teamId;

        if(adapter!=null)
            adapter.setTeamId(teamId);

        if(loadService!=null){
            loadService.showLoading();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadVideos(teamId);
    }

    @Override
    public void onLoadMore() {
        loadVideos(teamId);
    }

    private void loadVideos(String teamId){
        // Captured page. A reply whose page no longer matches is ignored, for example a page 2
        // load that finishes after setTeamId has reset page to 1.
        final int requestPage = page;
        HttpManager.getInstance().getLoggedService()
                .loadMyTeamVideos(HttpParams.create(),teamId,page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//在主线程添加数据。
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        if(requestPage != page)
                            return;
                        handleModel((ApiModel<List<MyTeamVideosBean>>)o);
                    }

                    @Override
                    protected void onApiError(ApiException error) {
                        if(requestPage != page)
                            return;
                        // Page 1 failures show the retry view, whose button calls onRefresh;
                        // failures on later pages pause the load-more footer.
                        if(page==1) {
                            loadService.showRetry();
                        } else {
                            adapter.pauseMore();
                        }
                    }

                    public void handleModel(ApiModel<List<MyTeamVideosBean>> model){
                        List<MyTeamVideosBean> videos = model.getData();
                        // Page 1 clears the old rows, so a team switch leaves none of the previous
                        // team's rows. It then picks content or empty from this reply; null data
                        // counts as empty.
                        if(page == 1) {
                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();
                            if(videos!= null && videos.size()>0){
                                loadService.showContent();
                            }else{
                                loadService.showEmpty();
                            }
                        }
                        if(videos!=null) {
                            com.socks.library.KLog.e("页码："+page);
                            adapter.addAll(videos);
                        }
                        com.socks.library.KLog.e("所有数据长度："+adapter.getAllData().size());
                        // Example: 10 rows on page 2 move page to 3, while an empty reply keeps it
                        // at 2 so the next load-more asks for page 2 again.
                        if(videos!= null && videos.size()>0){
                            page++;
                        }
                    }
                });
    }

}
