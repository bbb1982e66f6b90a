/*
 * Binds video entries to list rows that each hold a player and run a playback sequence: an
 * optional front ad, the main video, an optional back ad, then a move on to the next row. setData
 * picks the first non-empty URL and records the current stage in the bean's videoMyType marker,
 * and both the player's completion listener and a bus listener advance that marker. The bus
 * listener is registered by one holder per adapter and works on currentBean, which onEvent fills
 * in from player events. Each row also wires share, download, tag, collect and report actions, the
 * last two going through network calls whose results update the row or show a toast. Adapter
 * fields such as currentBean, currentUrl and needsPlayerSetup are shared by every holder, so the
 * order in which rows bind and play matters.
 */
package com.uf.publiclibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.basiclibrary.customview.taggroup.TagGroup;
import com.uf.basiclibrary.customview.taggroup.TagItem;
import com.uf.basiclibrary.event.VideoDetailHolder;
import com.uf.basiclibrary.event.VideoPlayerHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.popups.customview.ReportPopup;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.ActivityStack;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.activity.TeamDetailActivity;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A single view type is used, with every row being a VideoViewHolder bound through setData. The
 * context passed in is cast to SwipeBackBaseActivity and to AppCompatActivity in several places,
 * so it must be such an activity, not an application context.
 */
public class VideoListAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Every URL handed to a player goes through this proxy's a call first, in setData, in the
     * completion listener and in playNextVideo.
     */
    private HttpProxyCacheServer videoCacheProxy;
    /**
     * Its inner RecyclerView is called when a sequence ends and another row follows, and the
     * wrapper gets a touch listener after a row finishes its sequence.
     */
    private EasyRecyclerView recyclerView;
    private Context context;
    private int position;
    /**
     * Bean from the latest onEvent that stored one; the bus listener advances the sequence of this
     * bean, so it is null until such an event arrives.
     */
    private VideoDetailBean currentBean;
    /**
     * These three marker strings are written into the bean with setVideoMyType, and every stage
     * check compares against them.
     */
    private final String frontAdKey = "frontAdUrl";
    private final String backAdKey = "backAdUrl";
    private final String videoUrlKey = "videoUrl";
    /**
     * Adapter-wide, not per holder: the first holder constructed flips it to false, so only that
     * holder subscribes to the bus.
     */
    private boolean needsPlayerSetup = true;
    private int clickedPosition;
    /**
     * URL most recently chosen in setData or playNextVideo. It is shared by all holders and
     * overwritten on each bind, so it is only meaningful right after it is assigned.
     */
    private  String currentUrl;

    /**
     * Only stores the collaborators; the bus subscription waits for the first holder.
     */
    public VideoListAdapter(Context context, HttpProxyCacheServer videoCacheProxy, int position, EasyRecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.videoCacheProxy = videoCacheProxy;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    /**
     * Every view type gets the same holder: the viewType argument is not passed on, 0 is passed
     * instead.
     */
    @Override
    public BaseViewHolder b(ViewGroup parent, int viewType) {
        VideoViewHolder holder = new VideoViewHolder(parent, 0);
        return holder;
    }



    /**
     * Row with a player and an action bar. Implementing JCUserAction lets setData register this
     * holder with setJcUserAction so player events reach onEvent.
     */
    class VideoViewHolder extends BaseViewHolder<VideoDetailBean> implements JCUserAction {
        private ImageView teamIcon, praiseIcon, reportButton;
        private TagGroup tagGroup;
        private TextView teamNameView, dateView, eventNameView, teamNamesView, hotCountView;
        private VideoPlayer videoPlayer;
        private View backgroundView,teamInfoView;
        private LinearLayout downloadLayout, collectionLayout, shareLayout;
        /**
         * Bean last passed to setData. Holders are reused for other items, so the touch listener
         * compares against this to tell whether the row still shows the bean it was created for.
         */
        private VideoDetailBean boundBean;

        public VideoViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_preplayvideo);
            // Views are looked up once per holder, before any setData call reads them.
            findViews();
            // Only the first holder subscribes to the play-complete event
            if (needsPlayerSetup) {
                // Cleared before registering so holders created later skip the subscription,
                // leaving one subscription per adapter instance.
                needsPlayerSetup = false;
                registerPlayCompleteListener();
            }
        }

        /**
         * Each VideoPlayerHolder event on the RxBus advances the sequence of currentBean. Because
         * this runs on the holder that registered, getAdapterPosition() and itemView inside
         * playNextVideo belong to that holder, whichever row currentBean came from.
         */
        private void registerPlayCompleteListener() {
            // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed; the
            // cast requires the context to be a SwipeBackBaseActivity.
            RxBus.getInstance().observeEvent(VideoPlayerHolder.class).a(((SwipeBackBaseActivity)context).<VideoPlayerHolder>bindUntilEvent(ActivityEvent.DESTROY)).b(new EventSubscriber<VideoPlayerHolder>() {
                @Override
                protected void onEvent(VideoPlayerHolder holder) {
                    Logger.c("播放完成了：：：：：：："+VideoViewHolder.this.getAdapterPosition()+"---"+VideoViewHolder.this.b());
                    playNextVideo(currentBean);
                }
            });
        }
        // Front ad, then the video, then the back ad, then scroll on to the next item
        private void playNextVideo(VideoDetailBean detailBean) {
            // Reads and advances the bean's marker in place. Example: a bean with all three URLs,
            // marked frontAdUrl, gets its main video set up and is marked videoUrl; the next event
            // sees videoUrl with a back ad, plays it and marks backAdUrl; the third event reaches
            // the last branch.
            VideoDetailBean bean = detailBean;
            Logger.c(bean);
            JCVideoPlayerStandard.m();
            JCVideoPlayer.a(context, "");
            // The marker names the stage that just finished, and each branch starts the following
            // stage and writes its marker.
            if (frontAdKey.equals(bean.getVideoMyType())) {
                currentUrl=bean.getVideoUrl();
                bean.setVideoMyType(videoUrlKey);
                // The last argument is 0 for the main video here and 1 for the back ad below, the
                // same split setData uses for tagKey.
                JCVideoPlayerStandard.a(context, VideoPlayer.class, videoCacheProxy.a(currentUrl), "", 0);
            } else if (videoUrlKey.equals(bean.getVideoMyType()) && !TextUtils.isEmpty(bean.getBackAdUrl())) {
                currentUrl=bean.getBackAdUrl();
                bean.setVideoMyType(backAdKey);
                JCVideoPlayerStandard.a(context, VideoPlayer.class, videoCacheProxy.a(currentUrl), "", 1);
            } else if ((backAdKey.equals(bean.getVideoMyType()) || videoUrlKey.equals(bean.getVideoMyType()))) {
                // Acts only when getAdapterPosition() + 1 is below j(); otherwise this branch does
                // nothing.
                if (getAdapterPosition() + 1 < j()) {
                    recyclerView.getRecyclerView().a(0, itemView.getHeight());
                }
            }
        }
        /**
         * Rebinds every view and listener for the row, since holders are reused. Texts and tags
         * depend on videoType (1, 3, or anything else); the shared part then sets the match line,
         * date, collection state and first URL to play. Click listeners capture detail, the bean
         * of this bind, and each setOnClickListener replaces the one from the previous bind.
         */
        @Override
        public void setData(final VideoDetailBean bean) {
            super.setData(bean);
            Logger.c("----------->"+getAdapterPosition()+"---"+b());
            // Type 1 rows hide the tag group and download button, show title and description with
            // the logo, and get no click handler on the team area.
            if(bean!=null&&bean.getVideoType()==1){
                tagGroup.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bean.getTitle())){
                   teamNameView.setText(bean.getTitle());
                }
                if(!TextUtils.isEmpty(bean.getDescription())){
                    eventNameView.setText(bean.getDescription());
                }
                Glide.c(AppGlobals.app).a(bean.getLogoUrl()).a(new CircleCropTransformation(AppGlobals.app)).a(AppResources.DrawableRes.default_icon).a(teamIcon);
                teamInfoView.setOnClickListener(null);
           } else if(bean!=null&&bean.getVideoType()==3){
               downloadLayout.setVisibility(View.VISIBLE);
                tagGroup.setVisibility(View.VISIBLE);
               if(!TextUtils.isEmpty(bean.getTitle())){
                   teamNameView.setText(bean.getTitle());
               }else {
                   teamNameView.setText("");
               }
               if(!TextUtils.isEmpty(bean.getDescription())){
                   eventNameView.setText(bean.getDescription());
                   eventNameView.setVisibility(View.VISIBLE);
               }else {
                   eventNameView.setVisibility(View.GONE);
               }
               // The group's own list is cleared and refilled, so tags from the previous bind
               // don't carry over.
               List<TagItem> tagItemListTwo = tagGroup.getTagsList();
               tagItemListTwo.clear();
               if(bean.getSpecialTagList()!=null && bean.getSpecialTagList().size()>0){
                   for (VideoDetailBean.SpecialTagListBean specialTagListBean : bean.getSpecialTagList()) {
                       TagItem tagItem = new TagItem();
                       tagItem.setText(specialTagListBean.getTagName());
                       tagItem.setCode(specialTagListBean.getTagType());
                       tagItem.setPosition(specialTagListBean.getKind());
                       tagItem.setChecked(false);
                       tagItem.setEnabled(false);
                       tagItemListTwo.add(tagItem);
                   }
               }
               tagGroup.setTags(tagItemListTwo);
               Glide.c(AppGlobals.app).a(bean.getLogoUrl()).a(new CircleCropTransformation(AppGlobals.app)).a(AppResources.DrawableRes.default_icon).a(teamIcon);
               teamInfoView.setOnClickListener(null);
           }else {
                downloadLayout.setVisibility(View.VISIBLE);
                tagGroup.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(bean.getTeamName())){
                    teamNameView.setText(bean.getTeamName());
                }
                if(!TextUtils.isEmpty(bean.getMatchName())){
                    eventNameView.setText(bean.getMatchName());
                }
                List<TagItem> tagItemList = tagGroup.getTagsList();
                tagItemList.clear();
                TagItem tagItem = new TagItem();
                // Only this first tag is enabled; the special tags below are added with
                // setEnabled(false) and a position from their kind, which this one never gets.
                tagItem.setChecked(false);
                tagItem.setEnabled(true);
                tagItem.setCode(bean.getTagType());
                tagItem.setText(bean.getTagName());
                tagItemList.add(tagItem);

                if(bean.getSpecialTagList()!=null && bean.getSpecialTagList().size()>0){
                    for (VideoDetailBean.SpecialTagListBean specialTagListBean : bean.getSpecialTagList()) {
                        TagItem tagItemTwo = new TagItem();
                        tagItemTwo.setText(specialTagListBean.getTagName());
                        tagItemTwo.setCode(specialTagListBean.getTagType());
                        tagItemTwo.setPosition(specialTagListBean.getKind());
                        tagItemTwo.setChecked(false);
                        tagItemTwo.setEnabled(false);
                        tagItemList.add(tagItemTwo);
                    }
                }
                Glide.c(AppGlobals.app).a(bean.getTeamPic()).a(new CircleCropTransformation(AppGlobals.app)).a(AppResources.DrawableRes.default_icon).a(teamIcon);
                tagGroup.setTags(tagItemList);
                teamInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lookup runs before the route opens, so the TeamDetailActivity found,
                        // if any, is one already on the stack; it is finished after the new route
                        // is opened.
                        Activity activity= ActivityStack.getInstance().findActivity(TeamDetailActivity.class);
                        Routers.open(a(),"uf://teamdetail?teamId="+bean.getTeamId());
                        if(activity!=null){
                            activity.finish();
                        }

                    }
                });
            }
            // Both names must be present: home A and guest B give "A VS B", while a missing guest
            // hides the line.
            if(!TextUtils.isEmpty(bean.getHomeTeamName())&&!TextUtils.isEmpty(bean.getGuestTeamName())){
                teamNamesView.setText(bean.getHomeTeamName()+" VS "+bean.getGuestTeamName());
                teamNamesView.setVisibility(View.VISIBLE);
            }else {
                teamNamesView.setVisibility(View.GONE);
            }
            // The date is written only when formatting yields text; otherwise the view is left as
            // it was.
            if(!TextUtils.isEmpty(DateUtils.formatDate(bean.getCreateDate()))){
                dateView.setText(DateUtils.formatDate(bean.getCreateDate()));
            }
            // Status 1 uses video_btn_collection_pre with common_red and status 2 the plain icon
            // with nine_two; any other value leaves these views untouched. The collect handler
            // below flips between the same two values.
            if (bean.getCollectionStatus() == 1) {
                praiseIcon.setImageResource(AppResources.DrawableRes.video_btn_collection_pre);
                hotCountView.setText(bean.getCollectionCount());
                hotCountView.setTextColor(a().getResources().getColor(AppResources.ColorRes.common_red));
            } else if (bean.getCollectionStatus() == 2) {
                praiseIcon.setImageResource(AppResources.DrawableRes.video_btn_collection);
                hotCountView.setText(bean.getCollectionCount());
                hotCountView.setTextColor(a().getResources().getColor(AppResources.ColorRes.nine_two));
            }
            // Picks the first non-empty of front ad, main video and back ad. tagKey is 1 for
            // either ad and 0 for the main video: no front ad but a video URL gives marker
            // videoUrl and tagKey 0.
            int tagKey=0;
            if (!TextUtils.isEmpty(bean.getFrontAdUrl())) {
                currentUrl=bean.getFrontAdUrl();
                bean.setVideoMyType(frontAdKey);
                tagKey=1;
            }else if(!TextUtils.isEmpty(bean.getVideoUrl())){
                currentUrl=bean.getVideoUrl();
                bean.setVideoMyType(videoUrlKey);
                tagKey=0;
            }else if(!TextUtils.isEmpty(bean.getBackAdUrl())){
                currentUrl=bean.getBackAdUrl();
                bean.setVideoMyType(backAdKey);
                tagKey=1;
            }
            final VideoDetailBean detail=bean;
            // Stored so the touch listener created later can tell whether this holder has since
            // been rebound to another bean.
            boundBean=detail;
            JCVideoPlayer.a(context,"");
            // Reads the URL chosen just above; currentUrl is adapter-wide, so it must be used here
            // before another bind changes it.
            videoPlayer.setUp(videoCacheProxy.a(currentUrl), 1, "",tagKey,bean);
            // Makes onEvent on this holder receive the player's events.
            videoPlayer.setJcUserAction(this);
            // Front ad, then the video, then the back ad, then scroll on to the next item
            videoPlayer.setComletionListener(new VideoPlayer.CompletionListener() {
                @Override
                public void onComplete() {
                    // Advances detail's marker in the same order as playNextVideo, but restarts
                    // this row's own player through its start button.
                    clickedPosition=getAdapterPosition();
                    JCVideoPlayer.a(context,"");
                    if (frontAdKey.equals(detail.getVideoMyType())) {
                        Logger.c("播放视频");
                        // setUp comes before the start click and the marker is written after it,
                        // so the next completion sees videoUrl.
                        videoPlayer.setUp(videoCacheProxy.a(detail.getVideoUrl()), 1, "",0,detail);
                        videoPlayer.startButton.performClick();
                        detail.setVideoMyType(videoUrlKey);
                    } else if (videoUrlKey.equals(detail.getVideoMyType()) && !TextUtils.isEmpty(detail.getBackAdUrl())) {
                        Logger.c("播放后贴片");
                        // The back ad plays only when its URL is non-empty; otherwise a videoUrl
                        // marker falls through to the last branch.
                        videoPlayer.setUp(videoCacheProxy.a(detail.getBackAdUrl()), 1, "", 1, detail);
                        videoPlayer.startButton.performClick();
                        detail.setVideoMyType(backAdKey);
                    } else if ((backAdKey.equals(detail.getVideoMyType()) || videoUrlKey.equals(detail.getVideoMyType()))) {

                        // Replaces whatever touch listener the list had. On a drag, if this holder
                        // still shows detail and it has a front ad, the player is set up with the
                        // front ad and the marker reset, so the row starts its sequence over.
                        // Returning false leaves the touch to the list.
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()){
                                    case MotionEvent.ACTION_MOVE:
                                        if (boundBean == detail && !TextUtils.isEmpty(detail.getFrontAdUrl())) {
                                            videoPlayer.setUp(videoCacheProxy.a(detail.getFrontAdUrl()), 1, "",0,detail);
                                            detail.setVideoMyType(frontAdKey);
                                        }
                                        Log.i("log","action_move");
                                        break;
                                }
                                return false;
                            }
                        });
                        // When another row follows, the inner RecyclerView's a call gets 0 and
                        // this row's height. On the last row the front ad is loaded again instead,
                        // if there is one, so the row can replay from the start.
                        if (getAdapterPosition() + 1 < j()) {
                            recyclerView.getRecyclerView().a(0, itemView.getHeight());
                        } else {
                            if (!TextUtils.isEmpty(detail.getFrontAdUrl())) {
                                videoPlayer.setUp(videoCacheProxy.a(detail.getFrontAdUrl()), 1, "",0,detail);
                                detail.setVideoMyType(frontAdKey);
                            }
                        }
                    }
                }
            });
            // A selected bean starts playing at once with the background view hidden; other rows
            // keep that view shown.
            if(detail.isSelected()){
                backgroundView.setVisibility(View.GONE);
                videoPlayer.startButton.performClick();
            }else {
                backgroundView.setVisibility(View.VISIBLE);
            }
            Glide.c(AppGlobals.app).a(detail.getPicUrl()).a(AppResources.DrawableRes.default_w_img).b(AppResources.DrawableRes.default_w_img).a(videoPlayer.thumbImageView);
            // Title, content and link depend on videoType: types 1 and 3 keep their number in the
            // link query, every other type is sent as videoType=2. For other types the title joins
            // home and guest names with "vs".
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareMatchBean shareMatchBean = new ShareMatchBean();
                    if(detail.getVideoType()==1){
                        shareMatchBean.setTitle(detail.getTitle()+"精彩集锦");
                        shareMatchBean.setContent("点击进入，观看比赛精彩视频，更多精彩视频在绿茵天地App");
                    }else if(detail.getVideoType()==3){
                        shareMatchBean.setTitle("我在绿茵天地发布了一段视频，快来看看吧");
                        if(!TextUtils.isEmpty(detail.getDescription())){
                            shareMatchBean.setContent(detail.getDescription());
                        }else {
                            shareMatchBean.setContent("");
                        }
                    }else {
                        shareMatchBean.setTitle(detail.getHomeTeamName()+"vs"+detail.getGuestTeamName()+"精彩集锦");
                        shareMatchBean.setContent("点击进入，观看比赛精彩视频，更多精彩视频在绿茵天地App");
                    }
                    shareMatchBean.setPic(detail.getPicUrl());
                    if(detail.getVideoType()==1){
                        shareMatchBean.setUrl(UrlConfig.getInstance().webUrl + "share/view_video.htm?videoType=1&videoId=" + detail.getVideoId());
                    }else if(detail.getVideoType()==3){
                            shareMatchBean.setUrl(UrlConfig.getInstance().webUrl + "share/view_video.htm?videoType=3&videoId=" + detail.getVideoId());
                    }else {
                        shareMatchBean.setUrl(UrlConfig.getInstance().webUrl + "share/view_video.htm?videoType=2&videoId=" + detail.getVideoId());
                    }
                    showShareDialog(shareMatchBean);
                }
            });
            // Sends the video URL, picture URL and video id as query parameters of the download
            // route; only this button uses the debounced listener.
            downloadLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Routers.open(VideoViewHolder.this.a(), "uf://videodownload?url=" + detail.getVideoUrl() + "&pic=" + detail.getPicUrl()+"&videoId="+detail.getVideoId());
                }
            });
            // Tag code, text and position become tagType, tagName and tagKind of the route.
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(TagItem tag) {
                    Routers.open(VideoViewHolder.this.a(), "uf://tagvideos?tagType=" + tag.getCode()+"&tagName="+tag.getText()+"&tagKind="+tag.getPosition());
                }
            });
            // Status 1 sends a cancel request and status 2 a collect request; any other status
            // does nothing. On success the row flips to the other status and shows the count the
            // response carries; API errors only show a toast and leave the row unchanged.
            collectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detail.getCollectionStatus() == 1) {
                        // bindUntilEvent(DESTROY) ties the request to the activity, as with the
                        // bus subscription.
                        HttpManager.getInstance().getLoggedService().cancelCollectVideo(HttpParams.getToken(), detail.getVideoId()).b(Schedulers.d()).a(AndroidSchedulers.a()).a(((SwipeBackBaseActivity)context).bindUntilEvent(ActivityEvent.DESTROY)).b(new ErrorSubscriber<ApiModel<String>>() {
                            @Override
                            public void onNext(ApiModel<String> response) {
                                onCancelCollectResult(response);
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                ToastUtils.show(context, e.getDisplayMessage());
                            }

                            public void onCancelCollectResult(ApiModel<String> response) {
                                // The bean is updated first so the next click on this row sends
                                // the opposite request; the new state is also posted on the RxBus
                                // as a VideoDetailHolder.
                                detail.setCollectionStatus(2);
                                detail.setCollectionCount(response.getData());
                                praiseIcon.setImageResource(AppResources.DrawableRes.video_btn_collection);
                                hotCountView.setText(response.getData());
                                hotCountView.setTextColor(VideoViewHolder.this.a().getResources().getColor(AppResources.ColorRes.nine_two));
                                RxBus.getInstance().post(new VideoDetailHolder(detail,response.getData()));
                            }
                        });
                    } else if (detail.getCollectionStatus() == 2) {
                        // Unlike the cancel call, collect also sends the bean's videoType.
                        HttpManager.getInstance().getLoggedService().collectVideo(HttpParams.getToken(), detail.getVideoId(),detail.getVideoType()).b(Schedulers.d()).a(AndroidSchedulers.a()).a(((SwipeBackBaseActivity)context).bindUntilEvent(ActivityEvent.DESTROY)).b(new ErrorSubscriber<ApiModel<String>>() {
                            @Override
                            public void onNext(ApiModel<String> response) {
                                onCollectResult(response);
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                ToastUtils.show(context, e.getDisplayMessage());
                            }

                            public void onCollectResult(ApiModel<String> response) {
                                detail.setCollectionStatus(1);
                                detail.setCollectionCount(response.getData());
                                praiseIcon.setImageResource(AppResources.DrawableRes.video_btn_collection_pre);
                                hotCountView.setText(response.getData());
                                hotCountView.setTextColor(VideoViewHolder.this.a().getResources().getColor(AppResources.ColorRes.common_red));
                                RxBus.getInstance().post(new VideoDetailHolder(detail,response.getData()));
                            }
                        });
                    }
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is created on each click; the report is sent only from its
                    // onReport callback, after the popup is dismissed.
                    final ReportPopup reportPopup = new ReportPopup();
                    reportPopup.show(((SwipeBackBaseActivity) context).getSupportFragmentManager());
                    reportPopup.setOnReportListener(new ReportPopup.OnReportListener() {
                        @Override
                        public void onReport() {
                            reportPopup.dismiss();
                            reportVideo(detail.getVideoId());
                        }
                    });
                }
            });
        }

        /**
         * Every view field is assigned here; setData and its listeners read them all.
         */
        private void findViews() {
            teamIcon = (ImageView) itemView.findViewById(AppResources.IdRes.team_icon);
            reportButton = (ImageView) itemView.findViewById(AppResources.IdRes.item_report);
            teamNameView = (TextView) itemView.findViewById(AppResources.IdRes.team_name);
            dateView = (TextView) itemView.findViewById(AppResources.IdRes.item_date);
            videoPlayer = (VideoPlayer) itemView.findViewById(AppResources.IdRes.item_player);
            tagGroup = (TagGroup) itemView.findViewById(AppResources.IdRes.item_type);
            eventNameView = (TextView) itemView.findViewById(AppResources.IdRes.event_name);
            teamNamesView = (TextView) itemView.findViewById(AppResources.IdRes.team_names);
            hotCountView=(TextView) itemView.findViewById(AppResources.IdRes.hotcount);
            backgroundView=itemView.findViewById(AppResources.IdRes.background);
            praiseIcon = (ImageView) itemView.findViewById(AppResources.IdRes.item_praise);
            shareLayout = (LinearLayout) itemView.findViewById(AppResources.IdRes.play_share);
            downloadLayout = (LinearLayout) itemView.findViewById(AppResources.IdRes.play_down);
            collectionLayout = (LinearLayout) itemView.findViewById(AppResources.IdRes.play_collection);
            teamInfoView=itemView.findViewById(AppResources.IdRes.team_info);
        }

        /**
         * Null share data does nothing. The four handled Platform values map to codes 4, 1, 3 and
         * 2 in the order they are checked; the popup is dismissed after any choice, and a platform
         * outside those four shares nothing.
         */
        private void showShareDialog(final ShareMatchBean shareMatchBean) {
            if (shareMatchBean != null) {
                final SharePopup sharePopup = new SharePopup();
                sharePopup.setShareListener(new PlatformCallback() {
                    @Override
                    public void onPlatform(Platform platform) {
                        if (platform == Platform.WX) {
                            shareToPlatform(4, shareMatchBean);
                        } else if (platform == Platform.WXCIRCLE) {
                            shareToPlatform(1, shareMatchBean);
                        } else if (platform == Platform.Sina) {
                            shareToPlatform(3, shareMatchBean);
                        } else if (platform == Platform.QQ) {
                            shareToPlatform(2, shareMatchBean);
                        }
                        sharePopup.dismiss();
                    }
                });
                // The context is cast to AppCompatActivity here, while other handlers cast it to
                // SwipeBackBaseActivity.
                sharePopup.show(((AppCompatActivity) context).getSupportFragmentManager());
            }

        }

        /**
         * Configures the ShareController singleton, then shares. Each code sets its platform and
         * an image: the picture URL when present, otherwise the launcher icon decoded as a bitmap.
         * Code 3 also sets the text and sets its platform after the image; an unknown code skips
         * the switch but still shares with the common fields below.
         */
        private void shareToPlatform(int platform, ShareMatchBean shareMatchBean) {
            switch (platform) {
                case 1:
                    ShareController.getInstance().setPlatform(1);
                    if (StringUtils.isEmpty(shareMatchBean.getPic())) {
                        ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), AppResources.MipmapRes.ic_launcher));
                    } else {
                        ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                    }
                    break;
                case 2:
                    ShareController.getInstance().setPlatform(2);
                    if (StringUtils.isEmpty(shareMatchBean.getPic())) {
                        ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), AppResources.MipmapRes.ic_launcher));
                    } else {
                        ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                    }
                    break;
                case 3:
                    if (StringUtils.isEmpty(shareMatchBean.getPic())) {
                        ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), AppResources.MipmapRes.ic_launcher));
                    } else {
                        ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                    }
                    ShareController.getInstance().setText(shareMatchBean.getContent());
                    ShareController.getInstance().setPlatform(3);
                    break;
                case 4:
                    ShareController.getInstance().setPlatform(4);
                    if (StringUtils.isEmpty(shareMatchBean.getPic())) {
                        ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), AppResources.MipmapRes.ic_launcher));
                    } else {
                        ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                    }
                    break;
            }
            // No share built in this file calls setIsImg, so this depends on ShareMatchBean's own
            // value; anything other than 1 shares as a webpage.
            if (shareMatchBean.getIsImg() == 1) {
                ShareController.getInstance().setType("img");
            } else {
                ShareController.getInstance().setType("webpage");
            }
            ShareController.getInstance().setWebpageUrl(shareMatchBean.getUrl());
            ShareController.getInstance().setTitle(shareMatchBean.getTitle());
            ShareController.getInstance().setDescription(shareMatchBean.getContent());
            // All three outcome callbacks are empty, so success, failure and cancel look the same
            // to the user.
            ShareController.getInstance().share(context, new ShareListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onCancel() {

                }


            });
        }

        /**
         * For ids 0 and 2, objects[1] is compared with 0, the fourth setUp argument this file uses
         * for the main video (ads use 1); only then is objects[2] stored in currentBean and a view
         * recorded. Id 7 stores currentBean without recording, id 8 only logs, and other ids do
         * nothing. objects[2] is cast to VideoDetailBean, the type this file passes as setUp's
         * last argument.
         */
        @Override
        public void onEvent(int id, String s, int i, Object... objects) {
            switch (id) {
                case 0:
                case 2:
                    Logger.c("播放了");
                    if((Integer)objects[1]==0){
                        currentBean = (VideoDetailBean) objects[2];
                        recordVideoView(currentBean.getVideoId(),currentBean.getVideoType());
                    }
                    break;
                case 7:
                    Logger.c("进入全屏");
                    currentBean = (VideoDetailBean) objects[2];
                    break;
                case 8:
                    Logger.c("退出全屏");
                    break;
            }
        }
    }
    /**
     * Sends the video id with the fixed code 6; success shows a toast, and API errors show their
     * display message.
     */
    private void reportVideo(String videoId) {
        HttpManager.getInstance().getLoggedService().reportVideo(HttpParams.getToken(), 6, videoId).b(Schedulers.d()).a(AndroidSchedulers.a()).b(new ErrorSubscriber<ApiModel<String>>() {
            @Override
            public void onNext(ApiModel<String> response) {
                onReportResult(response);
            }

            @Override
            protected void onApiError(ApiException e) {
                ToastUtils.show(context, e.getDisplayMessage());
            }

            public void onReportResult(ApiModel<String> response) {
                ToastUtils.show(context, "举报成功");
            }
        });
    }
    /**
     * Both the result and API errors are ignored, so a failed view record has no visible effect.
     */
    private void recordVideoView(String videoId,int videoType){
        HttpManager.getInstance().getLoggedService().recordVideoView(HttpParams.getToken(),videoId,videoType).b(Schedulers.d()).a(AndroidSchedulers.a()).b(new ErrorSubscriber<ApiModel<String>>() {
            @Override
            public void onNext(ApiModel<String> response) {
                onRecordResult(response);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
            public void onRecordResult( ApiModel<String> response){

            }
        });
    }
}
