/*
 * Binds each VideoMyListBean row to the item_video_my layout: cover image, round avatar, title,
 * '#'-prefixed tag, a favorite icon and a download icon. The download icon depends on whether a
 * matching .mp4 already exists in download storage. Each row's UFCoverMyVideo player is configured
 * through GSYVideoOptionBuilder. When a video becomes prepared, submitVideoAction posts the video
 * id and type to the server off the main thread. Taps on the like, download, share and action
 * children are only registered here, so they reach whatever child-click listener is set on the
 * adapter.
 */
package com.uf.videolibrary.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.basiclibrary.BaseApplication;
import com.uf.basiclibrary.customview.video.UFCoverMyVideo;
import com.uf.basiclibrary.http.ApiClient;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.token.TokenManager;
import com.uf.basiclibrary.utils.BitmapTransform;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoMyListBean;
import com.uf.videolibrary.R;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every row uses one layout, and BaseQuickAdapter calls convert for each position it binds.
 */
public class VideoPlayMyAdapter extends BaseQuickAdapter<VideoMyListBean, BaseViewHolder> {
    public static final String TAG = VideoPlayMyAdapter.class.getSimpleName();
    /**
     * A new ImageView is assigned on every bind, so this only ever holds the cover of the most
     * recently bound row.
     */
    ImageView thumbView;

    public VideoPlayMyAdapter() {
        super(R.layout.item_video_my);
    }

    /**
     * convert only forwards the row to bindItem, which is protected so a subclass can replace the
     * binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, VideoMyListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final VideoMyListBean item) {
        //添加封面
        thumbView = new ImageView(mContext);
        // CENTER_CROP fills the player's cover area and crops whatever overflows it.
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide is given the application context, and default_w_img is shown both while loading
        // and when the load fails.
        Glide.with(BaseApplication.context)
                .load(item.getPicUrl())
                .error(R.drawable.default_w_img)
                .placeholder(R.drawable.default_w_img)
                .into(thumbView);

        if (thumbView.getParent() != null) {
            ((ViewGroup) thumbView.getParent()).removeView(thumbView);
        }

        //设置头像
        Glide.with(BaseApplication.context)
                .load(item.getLogoUrl())
                .transform(new BitmapTransformation[]{new BitmapTransform(BaseApplication.context)})
                .placeholder(R.drawable.default_icon)
                .into((ImageView) helper.getView(R.id.item_icon));

        //设置名称
        if (!TextUtils.isEmpty(item.getTitle()))
            helper.setText(R.id.item_name, item.getTitle());
        else
            helper.setText(R.id.item_name, "");

        //设置标签
        if (!TextUtils.isEmpty(item.getTagName()))
            helper.setText(R.id.item_label, "#" + item.getTagName());
        else
            helper.setText(R.id.item_label, "");

        //设置收藏
        if (item.getCollectionStatus() == 1)
            helper.setImageResource(R.id.item_like, R.drawable.video_btn_my_like_pre);
        else
            helper.setImageResource(R.id.item_like, R.drawable.video_btn_my_collection);

        //判断是已经下载过了
        if (FileUtils.getDownloadFile(FileUtils.getFileName(item.getVideoUrl()) + ".mp4").exists())
            item.setDownLoad(true);
        else
            item.setDownLoad(false);
        // This flag comes from the file check just above. For example, if FileUtils.getFileName
        // gives "abc" for the video URL, then a saved "abc.mp4" selects the compile icon, and
        // otherwise the download icon is shown.
        if (item.isDownLoad()) {
            helper.setImageResource(R.id.item_down, R.drawable.video_btn_my_recommend_compile);
            helper.addOnClickListener(R.id.item_down);
        } else {
            helper.setImageResource(R.id.item_down, R.drawable.video_btn_my_download);
            helper.addOnClickListener(R.id.item_down);
        }

        // The player lives in the holder, so a recycled row reconfigures the same player instance
        // for the new item.
        final UFCoverMyVideo view = helper.getView(R.id.video_item_player);
        view.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // Reports this row's video to the server once the player says the stream is
                // prepared.
                submitVideoAction(item.getVideoId(), item.getVideoType());
            }
        });

        // With lazy setup the player is only fully set up when playback starts. The play tag
        // together with the adapter position tells the player library which row a running video
        // belongs to.
        new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setThumbImageView(thumbView)
                .setUrl(item.getVideoUrl())
                .setSetUpLazy(true)
                .setCacheWithPlay(true)
                .setLockLand(true)
                .setPlayTag(TAG)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(helper.getAdapterPosition())
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Sends the same action report as above whenever the builder-configured
                        // player reaches prepared.
                        submitVideoAction(item.getVideoId(), item.getVideoType());
                    }
                })
                .build(view);

        // Child clicks go to the adapter's item-child click listener; item_down is also registered
        // in both branches above.
        helper.addOnClickListener(R.id.item_like);
        helper.addOnClickListener(R.id.item_down);
        helper.addOnClickListener(R.id.item_share);
        helper.addOnClickListener(R.id.item_action);
    }

    /**
     * Sends videoId, type and the current token as one map; the request runs on the io scheduler
     * and the result comes back on the main thread.
     */
    private void submitVideoAction(String videoId, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("type", type);
        map.put("token", TokenManager.getToken());
        ApiClient.getInstance().getVideoService().postVideoAction(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to ApiModel and then passed to onModel, which does
                        // nothing with it.
                        onModel((ApiModel) o);
                    }

                    public void onModel(ApiModel model) {
                    }

                    // An API failure is caught here and ignored, so a failed report is never shown
                    // to the user.
                    @Override
                    protected void onApiError(ApiException message) {

                    }
                });
    }
}
