/*
 * Shows a paged, refreshable list of photos for one match group and fetches the first page the
 * first time the fragment is lazily shown. Later pages are added as the user scrolls to the end of
 * the list. A new TeamPhotoBean posted on the Rxbus is put at the top of the list. Scrolling hides
 * or shows the floating button, which belongs to the parent MatchTopicsFragment. setMatchGroupId,
 * setPhotoAd and setShowAd only store values, and loadData reads them, so set them before the list
 * loads.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.Toast;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchPhotoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 比赛照片
 */

public class MatchPhotosFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    EasyRecyclerView mPhotoRecycl;
    MatchPhotoAdapter mAdapter;
    private FloatingActionButton mFab;
    private String mMatchGroupId;
    /**
     * Minimum vertical scroll distance, in pixels per onScrolled call, before the floating button
     * reacts.
     */
    private int mScrollOffset = 4;
    /**
     * Allows the recommended ad into the first page, together with a non-empty main picture;
     * changed through setShowAd.
     */
    private boolean isShow = true;
    private RecommendAdBean mRecommendAdBean;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    public MatchPhotosFragment() {
    }

    public static MatchPhotosFragment newInstance() {
        MatchPhotosFragment fragment = new MatchPhotosFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_photo;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // The manager switches the recycler view between loading, retry, empty and content states,
        // and the retry view's button is wired in setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mPhotoRecycl, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MatchPhotosFragment.this.setRetryEvent(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        loadData(false);
    }

    private void initView() {
        // Fails with ClassCastException unless the parent fragment is a MatchTopicsFragment; the
        // button is shared, not created here.
        mFab = ((MatchTopicsFragment) getParentFragment()).mFloatBtn;
        mPhotoRecycl = (EasyRecyclerView) rootView.findViewById(R.id.photos_recycle);
        mPhotoRecycl.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Gap of 10 dp, converted to pixels, drawn in the common background colour between items;
        // none is drawn after the last item.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.common_bg), Util.dip2px(getActivity(), 10), 0, 0);
        itemDecoration.setDrawLastItem(false);
        mPhotoRecycl.addItemDecoration(itemDecoration);
        mAdapter = new MatchPhotoAdapter(getActivity(), this);
        mPhotoRecycl.setAdapter(mAdapter);
        // The RecyclerView takes focus itself before any of its child views are offered focus.
        mPhotoRecycl.getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mPhotoRecycl.setRefreshListener(this);
        mPhotoRecycl.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        mAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        // Showing or clicking the no-more footer calls resumeMore, so reaching the list end can
        // trigger onLoadMore again.
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {
                mAdapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        mPhotoRecycl.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only reacts when the button is not GONE and the move is larger than
                // mScrollOffset: dy = 3 is ignored, dy = 10 (scrolling down) hides it, dy = -10
                // shows it.
                if (mFab.getVisibility() != View.GONE && Math.abs(dy) > mScrollOffset) {
                    if (dy > 0) {
                        mFab.hide(true);
                    } else {
                        mFab.show(true);
                    }
                }
            }
        });
        // The subscription ends on DESTROY; each posted photo goes to index 0, and the scroll is
        // posted so it runs after the insert is laid out.
        Rxbus.getDefault().toObservable(TeamPhotoBean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<TeamPhotoBean>() {
                    @Override
                    protected void onEvent(TeamPhotoBean teamPhotoBean) {
                        mLoadingAndRetryManager.showContent();
                        mAdapter.insert(teamPhotoBean, 0);
                        mPhotoRecycl.post(new Runnable() {
                            public void run() {
                                mPhotoRecycl.scrollToPosition(0);
                            }
                        });
                    }
                });
    }


    /**
     * Opens the publish route for a result with request code 1000; a null mMatchGroupId is
     * concatenated as the text "null".
     */
    public void toPublishPhoto() {
        // 跳转发布精彩图集，参数matchGroupId
        Routers.openForResult(getActivity(), "uf://publish?type=2&matchGroupId=" + mMatchGroupId, 1000);
    }

    /**
     * The retry button reloads from page 1, the same as a pull-to-refresh.
     */
    public void setRetryEvent(View retryView) {
        final View retry_view = retryView.findViewById(R.id.id_btn_retry);
        retry_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }

    /**
     * Only read when a first page loads, so a value set afterwards appears only after the next
     * refresh or retry.
     */
    public void setPhotoAd(RecommendAdBean recommendAdBean) {
        mRecommendAdBean = recommendAdBean;
    }


    /**
     * Page the last request asked for; it starts at 1 and is changed before each request is sent.
     */
    private int mPage = 1;

    /**
     * Load-more moves to the next page, while any other call resets to page 1 and replaces the
     * list when its data arrives. Example: pages 1 and 2 loaded, then refresh, so mPage = 1 and
     * the adapter is cleared before the new rows are added.
     */
    private void loadData(final boolean isLoadMore) {
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        RetrofitUtil.getInstance().getProxy().getMatchPhotos(UFToken.getToken(), mMatchGroupId, mPage)
                .compose(this.<ApiModel<List<TeamPhotoBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<TeamPhotoBean>>>() {
                    @Override
                    protected void onRxError(ApiException e) {
                        // On failure the message is toasted and the whole list is replaced by the
                        // retry view, including when a later page fails.
                        Toast.showShort(getActivity(), e.getDisplayMessage());
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<List<TeamPhotoBean>> teamPhotoBeanApiModel) {
                        // A null or empty result means "nothing at all" on page 1 (empty view) but
                        // "end of list" on later pages (the adapter stops load-more).
                        if (null == teamPhotoBeanApiModel.getData() || teamPhotoBeanApiModel.getData().size() == 0) {
                            if (mPage == 1) {
                                mLoadingAndRetryManager.showEmpty();
                            } else {
                                mAdapter.stopMore();
                            }
                        } else {
                            mLoadingAndRetryManager.showContent();
                            if (mPage == 1)
                                mAdapter.clear();
                            mAdapter.addAll(teamPhotoBeanApiModel.getData());
                            // The ad goes at index 1, after the first photo, and only on page 1,
                            // with a non-null and non-empty main picture and isShow true.
                            if (mPage == 1 && null != mRecommendAdBean && null != mRecommendAdBean.getMainPic() && !mRecommendAdBean.getMainPic().equals("") && isShow) {
                                mAdapter.insert(mRecommendAdBean, 1);
                            }
                        }
                    }
                });
    }

    /**
     * Takes effect on the next first-page load.
     */
    public void setShowAd(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * Must be called before the fragment is lazily shown, since both loadData and toPublishPhoto
     * send this id.
     */
    public void setMatchGroupId(String matchGroupId) {
        this.mMatchGroupId = matchGroupId;
    }
}
