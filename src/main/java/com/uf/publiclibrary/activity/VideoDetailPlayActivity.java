/*
 * Plays a vertical list of videos, one at a time. onCreate reads the list's keys from the intent
 * and builds the adapter on a local caching proxy. It then either shows the list it was handed or
 * asks the presenter for the first page. A scroll listener and select keep exactly one row marked
 * selected, releasing the player before each switch. Paged lists load more through onLoadMore and
 * load, and videoList appends each page, advances mPage and stops paging on an empty answer.
 * Playback is released on pause, and the proxy is shut down in onDestroy.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.VideoPlayerAdapter;
import com.uf.publiclibrary.contract.IVideoDetailPlayContract;
import com.uf.publiclibrary.contract.presenters.VideoDetailPlayPresenterImpl;

import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 视频播放 (uf://videoPlay): the videos of the list the user tapped in, the tapped one playing.
 * Extras: videoList (the list as shown, may be absent), position, type (which list: 1 推荐,
 * 2 标签, 3 球队视频, 4 / 5 比赛视频, 7 同城, 8 收藏, 9 有趣, 10 我的发布), page (the next page of that
 * list) and the list's keys cityId, eventId, teamId, matchGroupId, tagType. uf://tagvideos
 * (tagType, tagName) opens the tag's list (type 2). Further pages come through the
 * presenter; the row at the top of the screen is the one that plays.
 */
public class VideoDetailPlayActivity extends SwipeBackBaseActivity implements IVideoDetailPlayContract.View,
        RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView mRecyclerView;
    private VideoPlayerAdapter mAdapter;
    private HttpProxyCacheServer mProxyServer;
    private IVideoDetailPlayContract.Presenter mPresenter;
    private int mPosition;
    private int mType;
    private int mPage;
    private String mCityId;
    private String mEventId;
    private String mTeamId;
    private String mMatchGroupId;
    private String mTagType;
    /** The row that plays now, -1 before the list is shown. */
    private int mSelected = -1;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_play);
        // Unchecked cast from the Serializable extra, which is null when the caller passed no
        // list.
        List<VideoDetailBean> videoList = (List<VideoDetailBean>) getIntent().getSerializableExtra("videoList");
        mPosition = getIntent().getIntExtra("position", 0);
        mTagType = getIntent().getStringExtra("tagType");
        // Without a type extra, a tagType extra implies the tag list (2); otherwise the type is 0,
        // which load ignores.
        mType = getIntent().getIntExtra("type", mTagType == null ? 0 : 2);
        // The next page to request, starting at 1 when the extra is absent.
        mPage = getIntent().getIntExtra("page", 1);
        mCityId = getIntent().getStringExtra("cityId");
        mEventId = getIntent().getStringExtra("eventId");
        mTeamId = getIntent().getStringExtra("teamId");
        mMatchGroupId = getIntent().getStringExtra("matchGroupId");
        mPresenter = new VideoDetailPlayPresenterImpl(this, this);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.video_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One cache proxy per screen, handed to the adapter and shut down in onDestroy.
        mProxyServer = new HttpProxyCacheServer(this);
        mAdapter = new VideoPlayerAdapter(this, mProxyServer, mType, mRecyclerView);
        // Only paged lists get the load-more and no-more footers. For other types, onLoadMore is
        // never registered.
        if (isPaged()) {
            mAdapter.setMore(R.layout.view_more, this);
            mAdapter.setNoMore(R.layout.view_nomore);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The selection changes only when scrolling settles. The first fully visible row
                // wins, and if no row is fully visible, as with a row taller than the screen, the
                // first partly visible one is used. Adapter positions count headers, so with one
                // header, adapter position 3 becomes data position 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int top = manager.findFirstCompletelyVisibleItemPosition();
                    if (top == RecyclerView.NO_POSITION) {
                        top = manager.findFirstVisibleItemPosition();
                    }
                    select(top - mAdapter.getHeaderCount());
                }
            }
        });

        // A handed list shows at once, with the tapped row clamped into range: position 7 on a
        // five-video list selects 4, and -2 selects 0. That row is then scrolled into view.
        if (videoList != null && videoList.size() > 0) {
            mAdapter.addAll(videoList);
            select(Math.min(Math.max(mPosition, 0), mAdapter.getCount() - 1));
            mRecyclerView.scrollToPosition(mSelected + mAdapter.getHeaderCount());
        } else {
            load();
        }
    }

    /** Lists the server hands out page by page; the match video lists come in one piece. */
    private boolean isPaged() {
        // Types 4 and 0, and any other value, return false, so they get no load-more footer.
        return mType == 1 || mType == 2 || mType == 3 || mType == 7 || mType == 8 || mType == 9 || mType == 10;
    }

    /** Asks for page mPage of the list this screen was opened from. */
    private void load() {
        // Types without a case, 0 among them, request nothing. Type 4 ignores mPage.
        switch (mType) {
            case 1:
                mPresenter.getRecommendVideos(mPage);
                break;
            case 2:
                mPresenter.getTagVideos(mTagType, mPage);
                break;
            case 3:
                mPresenter.teamVideos(mMatchGroupId, mTeamId, mPage);
                break;
            case 4:
                mPresenter.teamEventVideos(mEventId, mTeamId);
                break;
            case 7:
                mPresenter.sameCityVideo("", mCityId, mPage);
                break;
            case 8:
                mPresenter.myCollectionVideo(mPage);
                break;
            case 9:
                mPresenter.interestingVideo("", mPage);
                break;
            case 10:
                mPresenter.myPublishVideoList(mPage);
                break;
            default:
                break;
        }
    }

    /** Makes the row at this data position the one that plays; the others show their cover. */
    private void select(int position) {
        // Out-of-range positions are ignored, such as -1 from a header-only list. A repeat of the
        // current row is ignored too, so settling on the same row does not restart playback.
        if (position < 0 || position >= mAdapter.getCount() || position == mSelected) {
            return;
        }
        // Any playing video is released before the marks move, so no two rows play at once.
        JCVideoPlayer.releaseAllVideos();
        // The old row is unmarked only while it still exists in the adapter. Both rows are
        // refreshed by adapter position, which is why the header count is added.
        if (mSelected >= 0 && mSelected < mAdapter.getCount()) {
            mAdapter.getItem(mSelected).setSelected(false);
            mAdapter.notifyItemChanged(mSelected + mAdapter.getHeaderCount());
        }
        mSelected = position;
        mAdapter.getItem(position).setSelected(true);
        mAdapter.notifyItemChanged(position + mAdapter.getHeaderCount());
    }

    @Override
    public void onLoadMore() {
        load();
    }

    @Override
    public void videoList(List<VideoDetailBean> videoDetailBeanList) {
        // Read before adding, so only the first page that arrives sets the initial selection from
        // mPosition.
        boolean first = mAdapter.getCount() == 0;
        if (videoDetailBeanList != null && videoDetailBeanList.size() > 0) {
            // mPage moves on only when a page brings rows. An empty or null answer leaves mPage as
            // it is and, for paged lists, stops the footer.
            mPage++;
            mAdapter.addAll(videoDetailBeanList);
            if (first) {
                select(Math.min(Math.max(mPosition, 0), mAdapter.getCount() - 1));
                mRecyclerView.scrollToPosition(mSelected + mAdapter.getHeaderCount());
            }
        } else if (isPaged()) {
            mAdapter.stopMore();
        }
    }

    @Override
    public void showMessage(String s) {
        Toast.showShort(this, s);
        // On a message, the footer is paused rather than stopped, and mPage is unchanged, so a
        // later load asks for the same page.
        if (isPaged()) {
            mAdapter.pauseMore();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // A full-screen player takes the back press first. The screen closes only when the player
        // does not handle it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cache proxy that this screen created in onCreate.
        if (mProxyServer != null) {
            mProxyServer.shutdown();
        }
    }
}
