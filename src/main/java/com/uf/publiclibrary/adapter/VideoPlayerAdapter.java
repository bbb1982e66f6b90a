/*
 * Binds a list of video items to rows that each hold an inline player, team or title info, tags,
 * and share, download, collect and report buttons. setData picks the first clip to load (front ad,
 * then main video, then back ad) and records that choice on the bean through setVideoMyType. The
 * completion listener and aotoPlay read that marker to move to the next clip, or to scroll the
 * list on by one row. The adapter fields url, bean and isInitEvent are shared by every holder:
 * onEvent stores the bean last started or shown full screen, and the one bus subscription made by
 * the first holder replays full-screen playback from that bean. Network calls run on the io
 * scheduler and deliver their results on the main thread.
 */
package com.uf.publiclibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.utils.Constants;
import com.danikula.videocache.HttpProxyCacheServer;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.basiclibrary.customview.taggroup.TagBean;
import com.uf.basiclibrary.customview.taggroup.TagGroup;
import com.uf.basiclibrary.dialog.BasicCircleProgressBarDialog;
import com.uf.basiclibrary.event.RefreshVideoCollectionEvent;
import com.uf.basiclibrary.event.VideoPlayCompletionEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.popups.customview.UFReportView;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.AppManager;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.activity.TeamDetailActivity;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频播放列表
 */
public class VideoPlayerAdapter extends RecyclerArrayAdapter<VideoDetailBean> {
    /**
     * Used as a plain Context and, in several click handlers, cast to SwipeBackBaseActivity or
     * AppCompatActivity, so the adapter expects to be created with such an activity.
     */
    private Context mContext;
    /**
     * Each remote URL is passed through getProxyUrl, so playback and later replays go through the
     * local caching proxy.
     */
    private HttpProxyCacheServer proxy;
    /**
     * Adapter-wide bean of the row last started with ad flag 0 or taken full screen; onEvent
     * writes it and the completion subscription reads it.
     */
    private VideoDetailBean bean;
    /**
     * Adapter position of the row whose inline clip last finished, set in onAutoCompletion.
     */
    private int position;
    BasicCircleProgressBarDialog dialog;
    private EasyRecyclerView mEasyRecyclerView;
    /**
     * Marker values stored on a bean with setVideoMyType to record which of its clips is loaded;
     * the code compares them with equals.
     */
    private final String VIDEO_FRONT = "frontAdUrl";//视频前贴片广告
    private final String VIDEO_BACK = "backAdUrl";//视频后贴片广告
    private final String VIDEO_POSITIVE = "videoUrl";//正常播放视频
    /**
     * Shared by all holders: the last source URL chosen by setData or aotoPlay, before it is
     * proxied.
     */
    private String url;//视频地址
    /**
     * Adapter-wide, so only the first ViewHolder constructed subscribes to completion events.
     */
    private boolean isInitEvent = true;//是否初始化事件
    private int pageType;

    /**
     * mEasyRecyclerView is kept so that a finished row can scroll the list on by its own height.
     */
    public VideoPlayerAdapter(Context context, HttpProxyCacheServer proxy, int pageType, EasyRecyclerView mEasyRecyclerView) {
        super(context);
        mContext = context;
        this.proxy = proxy;
        this.pageType = pageType;
        this.mEasyRecyclerView = mEasyRecyclerView;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder whatever the viewType is; the 0 passed here has no effect
        // because the holder always inflates item_preplayvideo.
        return new VideoPlayerAdapter.ViewHolder(parent, 0);
    }

    /**
     * 视频举报
     */
    private void videoReport(String videoId) {
        // Sends feedback for the video with the fixed kind value 6 and shows a toast either way:
        // the server's message on error, a success text otherwise.
        RetrofitUtil.getInstance().getProxy()
                .feedBack(UFToken.getToken(), 6, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        Toast.showShort(mContext, ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        Toast.showShort(mContext, "举报成功");
                    }
                });
    }

    /**
     * 浏览次数
     */
    private void videoBrowse(String videoId, int type) {
        // Reports a view of the video; both callbacks are empty, so a success or a failure leaves
        // the UI unchanged.
        RetrofitUtil.getInstance().getProxy()
                .videoBrowse(UFToken.getToken(), videoId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {

                    }

                    @Override
                    public void onNext(ApiModel apiModel) {

                    }
                });
    }

    private void downVideo(String url) {
        // Routes to the download screen with url appended after "url=" exactly as given.
        Routers.open(getContext(), "uf://videodownload?url=" + url);
    }

    /**
     * Holder for one row; it implements JCUserActionStandard so that player actions come back
     * through onEvent, where the shared bean field is updated.
     */
    class ViewHolder extends BaseViewHolder<VideoDetailBean> implements JCUserActionStandard {
        private VideoPlayer mItemPlayer;//视频播放
        private ImageView mTeamIcon, mVideoReport;//球队logo
        private TextView mTeamName, mItemDate, mHotCount;//球队name,热度
        private TagGroup mItemType;//比赛类型
        private TextView mEventName;//赛事名称
        private TextView mTeamNames;//主队name VS 客场name
        private ImageView mItemPraiseIcon;
        private View mBackGround;//背景
        private LinearLayout share, down, collection;
        private View mTeamInfo;//球队信息

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            // The layout is fixed to item_preplayvideo whatever res is passed, and the child views
            // are looked up before any event wiring.
            super(parent, R.layout.item_preplayvideo);
            initView();
            // The shared flag is cleared first, so holders created later skip the subscription.
            if (isInitEvent) {
                isInitEvent = false;
                initEvent();

            }
        }

        private void initEvent() {
            //监听视频播放完成的事件
            Observable<VideoPlayCompletionEvent> completionObservable = Rxbus.getDefault().toObservable(VideoPlayCompletionEvent.class);
            // Only a SwipeBackBaseActivity can bind the stream to its lifecycle, which ends the
            // subscription on DESTROY; with any other context the subscription stays open.
            if (mContext instanceof SwipeBackBaseActivity) {
                completionObservable = completionObservable
                        .compose(((SwipeBackBaseActivity) mContext).<VideoPlayCompletionEvent>bindUntilEvent(ActivityEvent.DESTROY));
            }
            completionObservable.subscribe(new RxBusSubscriber<VideoPlayCompletionEvent>() {
                @Override
                protected void onEvent(VideoPlayCompletionEvent videoPlayCompletionEvent) {
                    KLog.e("播放完成了：：：：：：：" + ViewHolder.this.getAdapterPosition() + "---" + ViewHolder.this.getDataPosition());
                    // Uses the adapter-wide bean, which is the row last started or taken full
                    // screen and not necessarily this holder's row.
                    aotoPlay(bean);
                }
            });
        }

        /**
         * Steps full-screen playback to the next clip of data by its marker. A front ad leads to
         * the main video (flag 0), and a main video with a back ad leads to that ad (flag 1). A
         * finished back ad, or a main video without one, scrolls the list by one row unless this
         * is the last row.
         */
        private void aotoPlay(VideoDetailBean data) {
            KLog.e(data);
            // Stops any running player before the new full-screen one is started.
            JCVideoPlayerStandard.releaseAllVideos();
            JCVideoPlayer.clearSavedProgress(mContext, "");
            if (VIDEO_FRONT.equals(data.getVideoMyType())) {
                url = data.getVideoUrl();
                data.setVideoMyType(VIDEO_POSITIVE);
                JCVideoPlayerStandard.startFullscreen(mContext, VideoPlayer.class,
                        proxy.getProxyUrl(url), "", 0);
            } else if (VIDEO_POSITIVE.equals(data.getVideoMyType()) && !TextUtils.isEmpty(data.getBackAdUrl())) {
                url = data.getBackAdUrl();
                data.setVideoMyType(VIDEO_BACK);
                JCVideoPlayerStandard.startFullscreen(mContext, VideoPlayer.class,
                        proxy.getProxyUrl(url), "", 1);
            } else if (VIDEO_BACK.equals(data.getVideoMyType()) || VIDEO_POSITIVE.equals(data.getVideoMyType())) {
                // Example: with 5 items, row 3 gives 4 < 5 and scrolls; row 4 gives 5 < 5 and
                // stays put.
                if (getAdapterPosition() + 1 < getCount()) {
                    mEasyRecyclerView.getRecyclerView().smoothScrollBy(0, itemView.getHeight());
                }
            }
        }

        /**
         * Binds one bean to the row. The branch on getVideoType() (1, 3, or any other value)
         * decides the text fields, tags, icon and team link. The rest sets the match names, date,
         * collection state, the first clip to load, the completion chain and every click handler,
         * each of which closes over data.
         */
        @Override
        public void setData(final VideoDetailBean data) {
            super.setData(data);
            KLog.e("----------->" + getAdapterPosition() + "---" + getDataPosition());
            int adType = 0;
            // For type 1 the tag group and download button are hidden, and the icon comes from
            // getLogoUrl.
            if (data != null && data.getVideoType() == 1) {
                mItemType.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getTitle())) {
                    mTeamName.setText(data.getTitle());
                }
                if (!TextUtils.isEmpty(data.getDescription())) {
                    mEventName.setText(data.getDescription());
                }
                Glide.with(InitContext.context).load(data.getLogoUrl()).transform(new CircleTransform(InitContext.context)).placeholder(R.drawable.default_icon).into(mTeamIcon);
                // Removes any team-link listener left on this reused view by an earlier bind.
                mTeamInfo.setOnClickListener(null);
            } else if (data != null && data.getVideoType() == 3) {
                down.setVisibility(View.VISIBLE);
                mItemType.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getTitle())) {
                    mTeamName.setText(data.getTitle());
                } else {
                    mTeamName.setText("");
                }
                if (!TextUtils.isEmpty(data.getDescription())) {
                    mEventName.setText(data.getDescription());
                    mEventName.setVisibility(View.VISIBLE);
                } else {
                    mEventName.setVisibility(View.GONE);
                }
                // Cleared before refilling so that tags from the previously bound item are
                // dropped; setTags then shows the new list.
                List<TagBean> tagBeanList = mItemType.getTagsList();
                tagBeanList.clear();
                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) { //如果标签集合不为null,则处理标签
                    List<VideoDetailBean.SpecialTagListBean> specialTagListBeen = data.getSpecialTagList();
                    // Special tags are added with common set to false; only the single main tag in
                    // the default branch is marked common.
                    for (VideoDetailBean.SpecialTagListBean item : specialTagListBeen) {
                        TagBean tag = new TagBean();
                        tag.setText(item.getTagName());
                        tag.setTag(item.getTagType());
                        tag.setDelete(false);
                        tag.setCommon(false);
                        tagBeanList.add(tag);
                    }
                }
                mItemType.setTags(tagBeanList);
                Glide.with(InitContext.context).load(data.getLogoUrl()).transform(new CircleTransform(InitContext.context)).
                        placeholder(R.drawable.default_icon).into(mTeamIcon);
                mTeamInfo.setOnClickListener(null);
            } else {
                // Any other type shows the team name, the match name and the team picture, one
                // common tag built from getTagType/getTagName ahead of the special tags, and a
                // tappable team area.
                down.setVisibility(View.VISIBLE);
                mItemType.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getTeamName())) {
                    mTeamName.setText(data.getTeamName());
                }
                if (!TextUtils.isEmpty(data.getMatchName())) {
                    mEventName.setText(data.getMatchName());
                }
                List<TagBean> tagBeanList = mItemType.getTagsList();
                tagBeanList.clear();
                TagBean bean = new TagBean();
                bean.setDelete(false);
                bean.setCommon(true);
                bean.setTag(data.getTagType());
                bean.setText(data.getTagName());
                tagBeanList.add(bean);

                if (data.getSpecialTagList() != null && data.getSpecialTagList().size() > 0) { //如果标签集合不为null,则处理标签
                    List<VideoDetailBean.SpecialTagListBean> specialTagListBeen = data.getSpecialTagList();
                    for (VideoDetailBean.SpecialTagListBean item : specialTagListBeen) {
                        TagBean tag = new TagBean();
                        tag.setText(item.getTagName());
                        tag.setTag(item.getTagType());
                        tag.setDelete(false);
                        tag.setCommon(false);
                        tagBeanList.add(tag);
                    }
                }
                Glide.with(InitContext.context).load(data.getTeamPic()).transform(new CircleTransform(InitContext.context)).
                        placeholder(R.drawable.default_icon).into(mTeamIcon);
                mItemType.setTags(tagBeanList);
                mTeamInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up an existing team detail screen before routing, and finishes it
                        // after the new one has been opened.
                        Activity activity = AppManager.getAppManager().getActivity(TeamDetailActivity.class);
                        Routers.open(getContext(), "uf://teamdetail?teamId=" + data.getTeamId());
                        if (activity != null) {
                            activity.finish();
                        }

                    }
                });
            }

            // The "Home VS Guest" line is shown only when both names are non-empty.
            if (!TextUtils.isEmpty(data.getHomeTeamName()) && !TextUtils.isEmpty(data.getGuestTeamName())) {
                mTeamNames.setText(data.getHomeTeamName() + " VS " + data.getGuestTeamName());
                mTeamNames.setVisibility(View.VISIBLE);
            } else {
                mTeamNames.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(TimeStampUtil.getDate_Time(data.getCreateDate()))) {
                mItemDate.setText(TimeStampUtil.getDate_Time(data.getCreateDate()));
            }
            //是否已收藏 1已收藏
            if (data.getCollectionStatus() == 1) {
                mItemPraiseIcon.setImageResource(R.drawable.video_btn_collection_pre);
                // The collect calls store the server's string into the collection count, so
                // setText shows it as text rather than as a resource id.
                mHotCount.setText(data.getCollectionCount());
                mHotCount.setTextColor(getContext().getResources().getColor(R.color.common_red));
            }
            //是否已收藏 2未收藏
            else if (data.getCollectionStatus() == 2) {
                mItemPraiseIcon.setImageResource(R.drawable.video_btn_collection);
                mHotCount.setText(data.getCollectionCount());
                mHotCount.setTextColor(getContext().getResources().getColor(R.color.nine_two));
            }

            // Picks the first clip by priority. Example: a bean with a front ad and a video loads
            // the front ad with flag 1 and marker VIDEO_FRONT; a bean with only a video loads it
            // with flag 0 and marker VIDEO_POSITIVE.
            if (!TextUtils.isEmpty(data.getFrontAdUrl())) {//视频前贴片广告
                url = data.getFrontAdUrl();
                data.setVideoMyType(VIDEO_FRONT);
                adType = 1;
            } else if (!TextUtils.isEmpty(data.getVideoUrl())) {//正常播放视频
                url = data.getVideoUrl();
                data.setVideoMyType(VIDEO_POSITIVE);
                adType = 0;
            } else if (!TextUtils.isEmpty(data.getBackAdUrl())) {//视频后贴片广告
                url = data.getBackAdUrl();
                data.setVideoMyType(VIDEO_BACK);
                adType = 1;
            }
            JCVideoPlayer.clearSavedProgress(mContext, "");
            // The extras "", adType and data are what onEvent later reads back as objects[1] and
            // objects[2].
            mItemPlayer.setUp(proxy.getProxyUrl(url)
                    , JCVideoPlayer.SCREEN_LAYOUT_LIST, "", adType, data);
            // This is a static call, so each bind registers this holder at class level rather than
            // on mItemPlayer.
            VideoPlayer.setJcUserAction(this);
            //自动播放事件
            mItemPlayer.setComletionListener(new VideoPlayer.onComletionListener() {
                @Override
                public void onAutoCompletion() {
                    position = getAdapterPosition();
                    JCVideoPlayer.clearSavedProgress(mContext, "");
                    if (VIDEO_FRONT.equals(data.getVideoMyType())) {//如果当前播放的是视频前贴片广告
                        KLog.e("播放视频");
                        mItemPlayer.setUp(proxy.getProxyUrl(data.getVideoUrl())
                                , JCVideoPlayer.SCREEN_LAYOUT_LIST, "", 0, data);  //setUp 不会自动播放，需要手动调用
                        mItemPlayer.startButton.performClick();
                        data.setVideoMyType(VIDEO_POSITIVE);
                    } else if (VIDEO_POSITIVE.equals(data.getVideoMyType()) && !TextUtils.isEmpty(data.getBackAdUrl())) {
                        KLog.e("播放后贴片");
                        mItemPlayer.setUp(proxy.getProxyUrl(data.getBackAdUrl())
                                , JCVideoPlayer.SCREEN_LAYOUT_LIST, "", 1, data);
                        mItemPlayer.startButton.performClick();
                        data.setVideoMyType(VIDEO_BACK);
                    } else if (VIDEO_BACK.equals(data.getVideoMyType()) || VIDEO_POSITIVE.equals(data.getVideoMyType())) {
                        // On the last row nothing scrolls. If the item has a front ad, that ad is
                        // loaded again and the marker is reset to VIDEO_FRONT without playing it,
                        // so a later start replays the whole sequence.
                        if (getAdapterPosition() + 1 < getCount()) {
                            mEasyRecyclerView.getRecyclerView().smoothScrollBy(0, itemView.getHeight());
                        }else if(!TextUtils.isEmpty(data.getFrontAdUrl())){//最后一个视频时重新准备前贴片广告
                            mItemPlayer.setUp(proxy.getProxyUrl(data.getFrontAdUrl())
                                    , JCVideoPlayer.SCREEN_LAYOUT_LIST, "", 0, data);
                            data.setVideoMyType(VIDEO_FRONT);
                        }
                    }


                }
            });
            // A selected item hides the cover view and starts playing at once through a simulated
            // tap on the start button.
            if (data.isSelected()) {
                mBackGround.setVisibility(View.GONE);
                mItemPlayer.startButton.performClick();
            } else {
                mBackGround.setVisibility(View.VISIBLE);
            }

            // The cover picture fills the player thumbnail, with the same default image used as
            // placeholder and on error.
            Glide.with(InitContext.context).load(data.getPicUrl()).placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img)
                    .into(mItemPlayer.thumbImageView);


            // Builds the share title, text and link by video type; the page link carries
            // videoType=1, 3, or 2 for every other type, followed by the video id.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareMatchBean shareBean = new ShareMatchBean();
                    if (data.getVideoType() == 1) {
                        shareBean.setTitle(data.getTitle() + "精彩集锦");
                        shareBean.setContent("点击进入，观看比赛精彩视频，更多精彩视频在城市传奇App");
                    } else if (data.getVideoType() == 3) {
                        shareBean.setTitle("我在城市传奇发布了一段视频，快来看看吧");
                        if (!TextUtils.isEmpty(data.getDescription())) {
                            shareBean.setContent(data.getDescription());
                        } else {
                            shareBean.setContent("");
                        }
                    } else {
                        shareBean.setTitle(data.getHomeTeamName() + "vs" + data.getGuestTeamName() + "精彩集锦");
                        shareBean.setContent("点击进入，观看比赛精彩视频，更多精彩视频在城市传奇App");
                    }
                    shareBean.setPic(data.getPicUrl());
                    if (data.getVideoType() == 1) {
                        shareBean.setUrl(UrlConstant.getInstance().H5_HOST + "share/view_video.htm?videoType=1&videoId=" + data.getVideoId());
                    } else if (data.getVideoType() == 3) {
                        shareBean.setUrl(UrlConstant.getInstance().H5_HOST + "share/view_video.htm?videoType=3&videoId=" + data.getVideoId());
                    } else {
                        shareBean.setUrl(UrlConstant.getInstance().H5_HOST + "share/view_video.htm?videoType=2&videoId=" + data.getVideoId());
                    }
                    initSharePopup(shareBean);
                }
            });

            // Passes the video URL, the cover picture and the id to the download screen.
            down.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Routers.open(getContext(), "uf://videodownload?url=" + data.getVideoUrl() + "&pic=" + data.getPicUrl() + "&videoId=" + data.getVideoId());
                }
            });

            mItemType.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(TagBean tag) {
                    // Tapping a tag opens the tag video list with that tag's type and text.
                    Routers.open(getContext(), "uf://tagvideos?tagType=" + tag.getTag() + "&tagName=" + tag.getText());
                }
            });

            // Toggles collection by status: 1 cancels, 2 collects, and any other value does
            // nothing. On success the bean, icon, colour and count are updated from the count the
            // server returns, and a RefreshVideoCollectionEvent is posted for other subscribers.
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getCollectionStatus() == 1) {//如果已经收藏则取消收藏
                        RetrofitUtil.getInstance().getProxy()
                                .cancleCollection(UFToken.getToken(), data.getVideoId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(((SwipeBackBaseActivity) mContext).<ApiModel<String>>bindUntilEvent(ActivityEvent.DESTROY)) //防止内存泄漏
                                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                                    @Override
                                    protected void onRxError(ApiException ex) {
                                        Toast.showShort(mContext, ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(ApiModel<String> apiModel) {
                                        data.setCollectionStatus(2);//设置未收藏
                                        data.setCollectionCount(apiModel.getData());
                                        mItemPraiseIcon.setImageResource(R.drawable.video_btn_collection);
                                        mHotCount.setText(apiModel.getData());
                                        mHotCount.setTextColor(getContext().getResources().getColor(R.color.nine_two));
                                        Rxbus.getDefault().post(new RefreshVideoCollectionEvent(data, apiModel.getData()));
                                    }
                                });
                    } else if (data.getCollectionStatus() == 2) {//如果未收藏则收藏
                        RetrofitUtil.getInstance().getProxy()
                                .collection(UFToken.getToken(), data.getVideoId(), data.getVideoType())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(((SwipeBackBaseActivity) mContext).<ApiModel<String>>bindUntilEvent(ActivityEvent.DESTROY)) //防止内存泄漏
                                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                                    @Override
                                    protected void onRxError(ApiException ex) {
                                        Toast.showShort(mContext, ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(ApiModel<String> apiModel) {
                                        data.setCollectionStatus(1);//设置已收藏
                                        data.setCollectionCount(apiModel.getData());
                                        mItemPraiseIcon.setImageResource(R.drawable.video_btn_collection_pre);
                                        mHotCount.setText(apiModel.getData());
                                        mHotCount.setTextColor(getContext().getResources().getColor(R.color.common_red));
                                        Rxbus.getDefault().post(new RefreshVideoCollectionEvent(data, apiModel.getData()));
                                    }
                                });

                    }

                }
            });

            mVideoReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //举报
                    final UFReportView dialog = new UFReportView();
                    // The report dialog needs the activity's fragment manager, so mContext must be
                    // a SwipeBackBaseActivity here.
                    dialog.show(((SwipeBackBaseActivity) mContext).getSupportFragmentManager());
                    dialog.setOnSelectedListener(new UFReportView.UFReportListener() {
                        @Override
                        public void onReportClick() {
                            // The dialog is dismissed before the request is sent; videoReport then
                            // shows its own toast.
                            dialog.dismiss();
                            videoReport(data.getVideoId());
                        }
                    });
                }
            });


        }

        /**
         * Looks up every child view once; setData relies on these fields being set before it runs.
         */
        private void initView() {
            mTeamIcon = (ImageView) itemView.findViewById(R.id.team_icon);
            mVideoReport = (ImageView) itemView.findViewById(R.id.item_report);
            mTeamName = (TextView) itemView.findViewById(R.id.team_name);
            mItemDate = (TextView) itemView.findViewById(R.id.item_date);
            mItemPlayer = (VideoPlayer) itemView.findViewById(R.id.item_player);
            mItemType = (TagGroup) itemView.findViewById(R.id.item_type);
            mEventName = (TextView) itemView.findViewById(R.id.event_name);
            mTeamNames = (TextView) itemView.findViewById(R.id.team_names);
            mHotCount = (TextView) itemView.findViewById(R.id.hotcount);
            mBackGround = itemView.findViewById(R.id.background);
            mItemPraiseIcon = (ImageView) itemView.findViewById(R.id.item_praise);
            share = (LinearLayout) itemView.findViewById(R.id.play_share);
            down = (LinearLayout) itemView.findViewById(R.id.play_down);
            collection = (LinearLayout) itemView.findViewById(R.id.play_collection);
            mTeamInfo = itemView.findViewById(R.id.team_info);

        }

        /**
         * Shows the share popup for a non-null bean and maps the chosen platform to the share
         * library constant. The popup is dismissed after any choice, including a platform with no
         * mapping.
         */
        private void initSharePopup(final ShareMatchBean bean) {
            if (bean != null) {
                final SharePopup sharePopup = new SharePopup();
                sharePopup.setOnShareItemClickListener(new OnShareItemClickListener() {
                    @Override
                    public void onItemClick(Platform plat) {
                        if (plat == Platform.WX) {//微信好友
                            shareMatchData(Constants.WEIXIN, bean);
                        } else if (plat == Platform.WXCIRCLE) {//微信朋友圈
                            shareMatchData(Constants.WX_PY, bean);
                        } else if (plat == Platform.Sina) {//新浪微博
                            shareMatchData(Constants.SINA, bean);
                        } else if (plat == Platform.QQ) {//qq好友
                            shareMatchData(Constants.QQ, bean);
                        }
                        sharePopup.dismiss();
                    }
                });
                // mContext is cast to AppCompatActivity to reach its fragment manager.
                sharePopup.show(((AppCompatActivity) mContext).getSupportFragmentManager());
            }
        }

        /**
         * Configures IKHShareAction.getInstance() with platform, image, link, title and
         * description, then calls share with empty callbacks, so the result is not acted on.
         */
        private void shareMatchData(int platform, ShareMatchBean bean) {
            switch (platform) {
                case Constants.WX_PY://微信朋友圈
                    IKHShareAction.getInstance().setPlatform(Constants.WX_PY);
                    // With no picture, the launcher icon is decoded and used as the image;
                    // otherwise the picture URL is passed.
                    if (StringUtils.isEmpty(bean.getPic())) {
                        IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                    } else {
                        IKHShareAction.getInstance().setImgUrl(bean.getPic());
                    }
                    break;
                case Constants.QQ://QQ好友
                    IKHShareAction.getInstance().setPlatform(Constants.QQ);
                    if (StringUtils.isEmpty(bean.getPic())) {
                        IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                    } else {
                        IKHShareAction.getInstance().setImgUrl(bean.getPic());
                    }
                    break;
                case Constants.SINA://新浪微博
                    if (StringUtils.isEmpty(bean.getPic())) {
                        IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                    } else {
                        IKHShareAction.getInstance().setImgUrl(bean.getPic());
                    }
                    // Only this platform also receives the content as text, and here the platform
                    // is set after the image rather than before it.
                    IKHShareAction.getInstance().setText(bean.getContent());
                    IKHShareAction.getInstance().setPlatform(Constants.SINA);
                    break;
                case Constants.WEIXIN://微信好友
                    IKHShareAction.getInstance().setPlatform(Constants.WEIXIN);
                    if (StringUtils.isEmpty(bean.getPic())) {
                        IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                    } else {
                        IKHShareAction.getInstance().setImgUrl(bean.getPic());
                    }
                    break;

            }
            // getIsImg() == 1 shares as an image; any other value shares a webpage.
            if (bean.getIsImg() == 1) {
                IKHShareAction.getInstance().setType(Constants.SHARE_IMG);//设置类型为图片
            } else {
                IKHShareAction.getInstance().setType(Constants.SHARE_WEBPAGE);
            }
            IKHShareAction.getInstance().setWebpage(bean.getUrl());
            IKHShareAction.getInstance().setTitle(bean.getTitle());
            IKHShareAction.getInstance().setDescription(bean.getContent());
            IKHShareAction.getInstance().share(mContext, new IKHShareListener() {
                @Override
                public void onResult() {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onCancel() {
                }
            });


        }

        /**
         * Receives player actions. A start or auto-complete start with ad flag 0 stores the bean
         * and counts a view, entering full screen only stores the bean, and quitting full screen
         * just logs.
         */
        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
            switch (type) {
                case ON_CLICK_START_ICON:
                case ON_CLICK_START_AUTO_COMPLETE:
                    KLog.e("播放了");
                    // Ad clips are set up with flag 1, so they do not reach videoBrowse. Example:
                    // a front-ad start (1) is skipped, and the video start that follows it (0) is
                    // counted.
                    if ((int) objects[1] == 0) {
                        bean = (VideoDetailBean) objects[2];
                        videoBrowse(bean.getVideoId(), bean.getVideoType());
                    }
                    break;
                case ON_ENTER_FULLSCREEN:
                    KLog.e("进入全屏");
                    bean = (VideoDetailBean) objects[2];
                    break;
                case ON_QUIT_FULLSCREEN:
                    KLog.e("退出全屏");
                    break;
            }
        }
    }
}
