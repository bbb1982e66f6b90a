/*
 * Binds each video feed row: avatar, title, date, city, match and team names, counters, download
 * and like icons, tag chips, and three stacked players (the main video plus optional front and
 * back ads). The main player's callbacks drive the ads. Preparing the main video reports a view
 * and may start the front ad; finishing it may start the back ad. When either ad ends, the main
 * video resumes if this row is still the manager's play position. Likes go through likeVideo and
 * unlikeVideo, which update the bean and the row on success. The like button stores its row in
 * pendingBean and pendingHolder, which d() reads.
 */
package com.uf.videolibrary.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.toptechs.libaction.a.a_2;
import com.uf.basiclibrary.customview.XCFlowLayout;
import com.uf.basiclibrary.customview.video.UFAdVideo;
import com.uf.basiclibrary.customview.video.UFCoverVideo;
import com.uf.basiclibrary.http.HttpClient;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.token.TokenManager;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.GlideCircleTransform;
import com.uf.basiclibrary.utils.OnViewClickListener;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.basiclibrary.valid.LoginValid;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoBestBean;
import com.uf.videolibrary.VideoLibraryResources;
import com.uf.videolibrary.config.VideoConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoPlayBestAdapter extends BaseQuickAdapter<VideoBestBean, BaseViewHolder> implements a_2 {

    /**
     * Context from the constructor. It is used only for the ad link drawable and the cover
     * ImageView; the rest of the binding uses the base adapter's mContext.
     */
    private Context context;

    /**
     * Set as the play tag on all three players of every row. Together with the adapter position,
     * it identifies which row is playing.
     */
    public static final String TAG = VideoPlayBestAdapter.class.getSimpleName();

    /**
     * 是否有片头广告
     */
    private boolean hasFrontAd;

    /**
     * 是否有片尾广告
     */
    private boolean hasBackAd;

    /**
     * 当前位置是否插入广告
     */
    private boolean adInsertEnabled;

    /**
     * Passes the best-video item layout to the base adapter and keeps the given context for the
     * cases noted on the field.
     */
    public VideoPlayBestAdapter(Context context) {
        super(VideoLibraryResources.layout.item_video_best);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBestBean videoBestBean) {
        bindItem(helper, videoBestBean);
    }


    /**
     * Bean and holder of the row whose like button was clicked last. d() dereferences pendingBean,
     * so a like click must set these before d() runs.
     */
    private VideoBestBean pendingBean;
    private BaseViewHolder pendingHolder;

    /**
     * Each branch below sets or clears its view because rows are recycled and would otherwise keep
     * the previous video's text, icons and chips. mContext is cast to Activity to read the screen
     * width, so the adapter must run inside an Activity.
     */
    protected void bindItem(final BaseViewHolder holder, final VideoBestBean bean) {
        //图片
        Glide.with(mContext)
                .load(bean.getLogoUrl())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                .placeholder(VideoLibraryResources.drawable.default_icon)
                .into((ImageView) holder.getView(VideoLibraryResources.id.item_head));


        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.setText(VideoLibraryResources.id.item_name, bean.getTitle());
        } else {
            // An empty string clears the title a recycled row may still show.
            holder.setText(VideoLibraryResources.id.item_name, "");
        }

        if (!TextUtils.isEmpty(bean.getCreateDate())) {
            holder.setText(VideoLibraryResources.id.item_date, bean.getCreateDate());
        } else {
            holder.setText(VideoLibraryResources.id.item_date, "");
        }

        if (!TextUtils.isEmpty(bean.getCity())) {
            holder.setText(VideoLibraryResources.id.item_address, bean.getCity());
            holder.setVisible(VideoLibraryResources.id.item_address, true);
        } else {
            // A null or empty city hides the address view as well as clearing it.
            holder.setVisible(VideoLibraryResources.id.item_address, false);
            holder.setText(VideoLibraryResources.id.item_address, "");
        }

        if (!TextUtils.isEmpty(bean.getMatchName())) {
            holder.setText(VideoLibraryResources.id.item_match_name, bean.getMatchName());
        } else {
            // When there is no match name, the description fills this slot.
            holder.setText(VideoLibraryResources.id.item_match_name, bean.getDescription());
        }


        //主客队
        if (!TextUtils.isEmpty(bean.getHomeTeamName()) && !TextUtils.isEmpty(bean.getGuestTeamName())) {
            // Shown only when both team names are present, as "home vs guest".
            holder.getView(VideoLibraryResources.id.item_team_name).setVisibility(View.VISIBLE);
            holder.setText(VideoLibraryResources.id.item_team_name, bean.getHomeTeamName() + " vs " + bean.getGuestTeamName());
        } else {
            holder.getView(VideoLibraryResources.id.item_team_name).setVisibility(View.GONE);
        }

        //是否下载
        File file = FileUtils.getDownloadFile(FileUtils.getFileName(bean.getVideoUrl()) + ".mp4");
        // The downloaded flag is recomputed on every bind: the flag is true when the file named
        // getFileName(videoUrl) + ".mp4", as returned by FileUtils.getDownloadFile, exists. The
        // result is stored on the bean.
        if (file.exists()) {
            bean.setDownLoad(true);
        } else {
            bean.setDownLoad(false);
        }

        //生成视频下载按钮
        if (bean.getVideoType() == 1 || bean.getVideoType() == 4) {
            // Types 1 and 4 always get the unpressed download icon. Other types choose between the
            // downloaded and the download icon using the check above.
            holder.setImageResource(VideoLibraryResources.id.item_down, VideoLibraryResources.drawable.video_btn_download_unpre);
        } else {
            if (bean.isDownLoad()) {
                holder.setImageResource(VideoLibraryResources.id.item_down, VideoLibraryResources.drawable.video_btn_recommend_compile);
            } else {
                holder.setImageResource(VideoLibraryResources.id.item_down, VideoLibraryResources.drawable.video_btn_recommend_download);
            }
        }

        //点击分享、更多
        holder.addOnClickListener(VideoLibraryResources.id.item_down);
        // These child views are registered for the adapter's item-child click callback.
        holder.addOnClickListener(VideoLibraryResources.id.item_share);
        holder.addOnClickListener(VideoLibraryResources.id.item_more);
        holder.addOnClickListener(VideoLibraryResources.id.item_edit);
        holder.addOnClickListener(VideoLibraryResources.id.item_description);
        holder.addOnClickListener(VideoLibraryResources.id.item_like);
        holder.addOnClickListener(VideoLibraryResources.id.item_team_name);
        // The like view also gets its own listener. It stores this row in pendingBean and
        // pendingHolder, then runs the chain built from this adapter and a LoginValid for
        // mContext. d() acts on the stored row.
        holder.getView(VideoLibraryResources.id.item_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点赞
                pendingBean = bean;
                pendingHolder = holder;

                com.toptechs.libaction.a.c.d()
                        .a(VideoPlayBestAdapter.this)
                        .a(new LoginValid(mContext))
                        .a();

            }
        });

        //点赞数
        holder.setText(VideoLibraryResources.id.item_like_number, "喜欢:" + bean.getLikeCount());
        //热度数量
        holder.setText(VideoLibraryResources.id.item_heat_number, "热度:" + bean.getHotCount());
        //播放数量
        if (bean.getBrowseCount() >= 10000) {
            // A count of 10000 or more is shown in units of 10000 with one decimal: 15000 gives
            // 15000 / 10000 = 1.5, shown as "1.5w". 9999 is shown as "9999".
            DecimalFormat df = new DecimalFormat("#.0");
            holder.setText(VideoLibraryResources.id.item_play_number, "观看:" + df.format((float) bean.getBrowseCount() / 10000) + "w");
        } else {
            holder.setText(VideoLibraryResources.id.item_play_number, "观看:" + bean.getBrowseCount());
        }

        // Types 1 to 3 use the default layout, with the like icon chosen by collectionStatus (1
        // shows the pressed icon). Type 4 uses the ad layout with an unclickable like icon. Any
        // other type leaves both layouts as the previous bind left them.
        switch (bean.getVideoType()) {
            case 1:
            case 2:
            case 3:
                holder.getView(VideoLibraryResources.id.best_guanggao).setVisibility(View.GONE);
                holder.getView(VideoLibraryResources.id.best_default).setVisibility(View.VISIBLE);
                if (bean.getCollectionStatus() == 1) {
                    //已收藏
                    holder.setImageResource(VideoLibraryResources.id.item_like, VideoLibraryResources.drawable.video_btn_recommend_like_pre);
                } else {
                    holder.setImageResource(VideoLibraryResources.id.item_like, VideoLibraryResources.drawable.video_btn_recommend_like);
                }
                break;
            case 4:
                holder.getView(VideoLibraryResources.id.best_guanggao).setVisibility(View.VISIBLE);
                holder.getView(VideoLibraryResources.id.best_default).setVisibility(View.GONE);
                // The link icon appears after the description only when the ad has an outside URL.
                // Its bounds are set first because setCompoundDrawables draws a drawable only
                // within bounds already set on it.
                if (!TextUtils.isEmpty(bean.getOutUrl())) {
                    Drawable end = context.getResources().getDrawable(VideoLibraryResources.drawable.ad_btn_link);
                    end.setBounds(0, 0, end.getMinimumWidth(), end.getMinimumHeight());
                    ((TextView) holder.getView(VideoLibraryResources.id.item_description)).setCompoundDrawables(null, null, end, null);
                } else {
                    ((TextView) holder.getView(VideoLibraryResources.id.item_description)).setCompoundDrawables(null, null, null, null);
                }
                holder.setText(VideoLibraryResources.id.item_description, bean.getDescription());
                holder.setImageResource(VideoLibraryResources.id.item_like, VideoLibraryResources.drawable.video_btn_recommend_like_unclickable);
                break;
        }

        //隐藏编辑图标
        holder.getView(VideoLibraryResources.id.item_edit).setVisibility(View.GONE);
        //标签
        XCFlowLayout flowlayout = holder.getView(VideoLibraryResources.id.flowlayout);
        // Chips are rebuilt on every bind so a recycled row doesn't keep the old video's tags.
        flowlayout.removeAllViews();
        // One params object, with margins in raw pixels, is shared by every chip added below.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 10;
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        //特殊标签
        for (final VideoBestBean.SpecialTagListBean tagBean : bean.getSpecialTagList()) {
            TextView tvTag = new TextView(mContext);
            tvTag.setText("#" + tagBean.getTagName());
            // Kinds 2 and 3 append a red chip that opens the tag video list. Kind 4 inserts a red
            // chip at the front and reveals the edit icon. A chip of any other kind is built but
            // never added.
            switch (tagBean.getKind()) {
                case 2:
                case 3:
                    tvTag.setTextColor(mContext.getResources().getColor(VideoLibraryResources.color.common_red));
                    tvTag.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            Routers.open(mContext, "uf://tagvideos?tagType=" + tagBean.getTagType() + "&tagName=" + tagBean.getTagName()
                                    + "&tagKind=" + tagBean.getKind());
                        }
                    });
                    flowlayout.addView(tvTag, lp);
                    break;
                case 4:
                    tvTag.setTextColor(mContext.getResources().getColor(VideoLibraryResources.color.common_red));
                    tvTag.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            // tagType s18, s19 and s20 give type extras 1, 2 and 3 for the
                            // masterplate screen. Any other tagType leaves index at 0, and the
                            // click then does nothing.
                            int index = 0;
                            if (tagBean.getTagType().equals("s19")) {
                                index = 2;
                            } else if (tagBean.getTagType().equals("s20")) {
                                index = 3;
                            } else if (tagBean.getTagType().equals("s18")) {
                                index = 1;
                            }

                            if (index != 0) {
                                Intent intent = Routers.resolve(mContext, "uf://videomasterplate");
                                intent.putExtra("type", index);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // Index 0 places a kind-4 chip before every chip already in the layout.
                    flowlayout.addView(tvTag, 0, lp);
                    holder.getView(VideoLibraryResources.id.item_edit).setVisibility(View.VISIBLE);
                    break;
            }
        }

        //视频标签
        if (!TextUtils.isEmpty(bean.getTagName())) {
            TextView tvTag = new TextView(mContext);
            tvTag.setText("#" + bean.getTagName());
            tvTag.setTextColor(mContext.getResources().getColor(VideoLibraryResources.color.common_red));
            // A type 1 video still shows this chip, but the chip gets no click listener. For other
            // types the route sends tagKind 0.
            if (bean.getVideoType() != 1) {
                tvTag.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        Routers.open(mContext, "uf://tagvideos?tagType=" + bean.getTagType() + "&tagName=" + bean.getTagName() + "&tagKind=" + 0);
                    }
                });
            }
            // Added after the special-tag loop, so it comes after every kind 2 and 3 chip.
            flowlayout.addView(tvTag, lp);
        }


        final UFCoverVideo videoPlayer = holder.getView(VideoLibraryResources.id.item_player);
        final UFAdVideo frontPlayer = holder.getView(VideoLibraryResources.id.front_player);
        final UFAdVideo backPlayer = holder.getView(VideoLibraryResources.id.back_player);

        //获取屏幕的宽度
        WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // All three players take the full screen width and a 16:9 height computed with integer
        // division: a width of 1080 gives 1080 * 9 / 16 = 607 pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.widthPixels * 9 / 16;
        videoPlayer.setLayoutParams(layoutParams);
        //设置前置广告窗口大小
        FrameLayout.LayoutParams frontLayoutParams = (FrameLayout.LayoutParams) frontPlayer.getLayoutParams();
        frontLayoutParams.width = metrics.widthPixels;
        frontLayoutParams.height = metrics.widthPixels * 9 / 16;
        frontPlayer.setLayoutParams(frontLayoutParams);
        //设置后置广告窗口大小
        FrameLayout.LayoutParams backLayoutParams = (FrameLayout.LayoutParams) backPlayer.getLayoutParams();
        backLayoutParams.width = metrics.widthPixels;
        backLayoutParams.height = metrics.widthPixels * 9 / 16;
        backPlayer.setLayoutParams(backLayoutParams);
        //封面
        ImageView imageView = new ImageView(context);
        // A new cover ImageView is built on every bind and becomes the main player's thumbnail
        // further down.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(bean.getPicUrl())
                .placeholder(VideoLibraryResources.drawable.default_w_img)
                .error(VideoLibraryResources.drawable.default_w_img)
                .into(imageView);


        //指定播放类型
        videoPlayer.setPlayTag(TAG);
        // Each player stores this row's adapter position. The completion callbacks compare it with
        // the manager's play position before resuming the main video.
        videoPlayer.setPlayPosition(holder.getAdapterPosition());

        frontPlayer.setPlayTag(TAG);
        frontPlayer.setPlayPosition(holder.getAdapterPosition());

        backPlayer.setPlayTag(TAG);
        backPlayer.setPlayPosition(holder.getAdapterPosition());

        //判断是否播放中
        videoPlayer.getCurrentPlayer().isInPlayingState();

        // The main video URL is set lazily, with play-time caching on and no cache path, headers
        // or title.
        videoPlayer.setUpLazy(bean.getVideoUrl(), true, null, null, "");

        //广告频率设定
        if ((holder.getAdapterPosition() % 6 == 0) && holder.getAdapterPosition() >= 6 && holder.getAdapterPosition() <= 20) {
            // Ads are allowed only at positions that are multiples of 6 between 6 and 20, that is
            // 6, 12 and 18. Positions 0 and 24 fail the range check.
            adInsertEnabled = true;
        } else {
            adInsertEnabled = false;
        }

        //设置是否有片头片尾广告
        if (!TextUtils.isEmpty(bean.getFrontAdUrl())) {
            hasFrontAd = true;
            //判断是否播放中
            boolean isInPlayingFront = frontPlayer.getCurrentPlayer().isInPlayingState();
            // An ad that is already playing in this row isn't set up again, so a rebind doesn't
            // restart it.
            if (!isInPlayingFront) {
                frontPlayer.setUpLazy(bean.getFrontAdUrl(), true, null, null, "");
            }
        } else {
            hasFrontAd = false;
        }
        if (!TextUtils.isEmpty(bean.getBackAdUrl())) {
            hasBackAd = true;
            //判断是否播放中
            boolean isInPlayingBack = backPlayer.getCurrentPlayer().isInPlayingState();
            // Same guard as the front ad: a back ad in progress keeps its setup.
            if (!isInPlayingBack) {
                backPlayer.setUpLazy(bean.getBackAdUrl(), true, null, null, "");
            }
        } else {
            hasBackAd = false;
        }

        // The three fields are shared by all rows and overwritten on every bind, so the callbacks
        // below capture this row's values in final copies.
        final boolean rowHasFrontAd = hasFrontAd;
        final boolean rowHasBackAd = hasBackAd;
        final boolean rowAdInsertEnabled = adInsertEnabled;
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Each time the video is prepared, the bean's videoIndex and the current time are
                // written to the "spName" preferences, then a view is reported for the row.
                SpUtils sp = new SpUtils(mContext, "spName");
                sp.put("videoIndex", bean.getVideoIndex());
                sp.put("saveTime", System.currentTimeMillis());

                //浏览量
                loadBrowseCount(bean.getVideoId(), bean.getVideoType(), bean, (TextView) holder.getView(VideoLibraryResources.id.item_play_number));

                // The front ad is shown over the main player only when this row has one and its
                // position allows ads.
                if (rowHasFrontAd && rowAdInsertEnabled) {
                    //播放前置广告
                    frontPlayer.setVisibility(View.VISIBLE);
                    frontPlayer.startPlayLogic();
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                //播放后置广告
                if ((rowHasBackAd) && (!bean.isPlay()) && rowAdInsertEnabled) {
                    bean.setPlay(true);
                    backPlayer.setVisibility(View.VISIBLE);
                    backPlayer.startPlayLogic();
                } else {
                    int fistItem = videoPlayer.getGSYVideoManager().getPlayPosition();
                    //是否显示当前item
                    if (holder.getAdapterPosition() == fistItem) {
                        videoPlayer.getCurrentPlayer().startAfterPrepared();
                    }
                }

            }
        });
        //播放前置广告
        frontPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // The front ad is released, reset and hidden. The main video resumes only if this
                // row is still the manager's play position.
                frontPlayer.getCurrentPlayer().release();
                frontPlayer.onVideoReset();
                frontPlayer.setVisibility(View.GONE);
                int fistItem = videoPlayer.getGSYVideoManager().getPlayPosition();
                //是否显示当前item
                if (holder.getAdapterPosition() == fistItem) {
                    videoPlayer.getCurrentPlayer().startAfterPrepared();
                }


            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                KLog.e("开始播放了");
            }
        });

        //播放后置广告
        backPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Same teardown as the front ad, followed by the same position check before the
                // main video resumes.
                backPlayer.getCurrentPlayer().release();
                backPlayer.onVideoReset();
                backPlayer.setVisibility(View.GONE);
                int fistItem = videoPlayer.getGSYVideoManager().getPlayPosition();
                //是否显示当前item
                if (holder.getAdapterPosition() == fistItem) {
                    videoPlayer.getCurrentPlayer().startAfterPrepared();
                }
            }
        });
        // A double tap only ever likes. A video already liked (status 1) or a user with no token
        // gets no action, and a double tap never unlikes.
        videoPlayer.setDoubleClickListener(new UFCoverVideo.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                //双击
                if (bean.getCollectionStatus() == 1) {
                    //已点赞
                } else {
                    if (!TextUtils.isEmpty(TokenManager.getToken())) {
                        likeVideo(holder, bean);
                    } else {
                        //未登陆
                    }
                }

            }
        });


    }

    /**
     * 获取浏览次数
     */
    @SuppressLint("MissingPermission")
    private void loadBrowseCount(String id, int type, final VideoBestBean bean, final TextView tvPlayCount) {
        // Reports a view and shows the returned total. The request carries the token when the user
        // is logged in, otherwise the device ID when VideoConfig.deviceCodeEnabled is set,
        // otherwise neither.
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoId", id);
        params.put("type", type);
        if (!TextUtils.isEmpty(TokenManager.getToken())) {
            params.put("token", TokenManager.getToken());
        } else if (VideoConfig.deviceCodeEnabled) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            params.put("deviceCode", imei);
        }
        HttpClient.getInstance().getApiService().addBrowseCount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiModel<Integer>>() {
                    // API errors are ignored, so the count shown at bind time stays.
                    @Override
                    protected void onApiError(ApiException e) {
                    }

                    @Override
                    public void onNext(ApiModel<Integer> response) {
                        // The new count is stored on the bean and formatted as in bindItem: 23000
                        // becomes "2.3w".
                        bean.setBrowseCount(response.getData());
                        if (bean.getBrowseCount() >= 10000) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            tvPlayCount.setText("观看:" + df.format((float) bean.getBrowseCount() / 10000) + "w");
                        } else {
                            tvPlayCount.setText("观看:" + bean.getBrowseCount());
                        }
                    }
                });
    }

    /**
     * On success, marks the bean liked (status 1), takes the new like count from the response, and
     * updates this row's icon and counter. On failure, it shows the API's display message.
     */
    private void likeVideo(final BaseViewHolder likeHolder, final VideoBestBean likeBean) {
        HttpClient.getInstance().getApiService().likeVideo(TokenManager.getToken(), likeBean.getVideoId(), likeBean.getVideoType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(mContext, e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> response) {
                        likeBean.setCollectionStatus(1);
                        likeBean.setLikeCount(response.getData());
                        //设置图片
                        likeHolder.setImageResource(VideoLibraryResources.id.item_like, VideoLibraryResources.drawable.video_btn_recommend_like_pre);
                        likeHolder.setText(VideoLibraryResources.id.item_like_number, "喜欢:" + likeBean.getLikeCount());
                    }
                });
    }

    /**
     * Mirror of likeVideo: on success, sets status 2, stores the returned count and restores the
     * plain like icon.
     */
    private void unlikeVideo(final BaseViewHolder likeHolder, final VideoBestBean likeBean) {
        HttpClient.getInstance().getApiService().cancelLikeVideo(TokenManager.getToken(), likeBean.getVideoId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(mContext, e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> response) {
                        likeBean.setCollectionStatus(2);
                        likeBean.setLikeCount(response.getData());
                        //设置图片
                        likeHolder.setImageResource(VideoLibraryResources.id.item_like, VideoLibraryResources.drawable.video_btn_recommend_like);
                        likeHolder.setText(VideoLibraryResources.id.item_like_number, "喜欢:" + likeBean.getLikeCount());
                    }
                });
    }


    /**
     * Acts on the row stored by the last like click: status 1 unlikes and status 2 likes. Type 4,
     * or any other status, does nothing.
     */
    @Override
    public void d() {
        if (pendingBean.getCollectionStatus() == 1 && pendingBean.getVideoType() != 4) {
            //已点赞
            unlikeVideo(pendingHolder, pendingBean);
        } else if (pendingBean.getCollectionStatus() == 2 && pendingBean.getVideoType() != 4) {
            likeVideo(pendingHolder, pendingBean);
        }
    }

    @Override
    public void e() {

    }

}
