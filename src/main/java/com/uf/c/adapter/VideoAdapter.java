/*
 * Lists the user's published videos, each with a cover image, play count, favourite toggle and
 * share button. Each VideoHolder binds one VideoDetailBean. Tapping the favourite view calls the
 * cancel or collect endpoint, depending on the bean's current status. A successful reply updates
 * the bean and the view from the returned count, then posts the bean on RxBus. Requests are bound
 * to the fragment until its DESTROY event. The share button builds a ShareMatchBean and shows a
 * SharePopup. The chosen platform then sets up the ShareController singleton, and shareToPlatform
 * fires the share.
 */
package com.uf.c.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.utils.Constants;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R2;
import com.uf.account.ui.MyPublishVideoFragment;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.event.VideoDetailHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.beanlibrary.video.VideoDetailBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {
    /**
     * Used for Glide, toasts, resources and the popup's fragment manager; the popup code casts it
     * to AppCompatActivity, so it must be one.
     */
    private Context context;
    /**
     * Supplies bindUntilEvent, so favourite requests stop delivering results once the fragment
     * reaches DESTROY.
     */
    private MyPublishVideoFragment lifecycleProvider;

    public VideoAdapter(Context context, MyPublishVideoFragment provider) {
        super(context);
        this.context = context;
        lifecycleProvider = provider;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder, whatever the view type.
        return new VideoHolder(parent);
    }

    public class VideoHolder extends BaseViewHolder<VideoDetailBean> {

        private ImageView coverView;
        private TextView favView;
        private ImageView shareView;
        private TextView scanView;
        public VideoHolder(ViewGroup itemView) {
            super(itemView, R2.layout.item_publish_video);
            coverView = (ImageView) $(R2.id.item_image);
            favView = (TextView) $(R2.id.fav_icon);
            shareView = (ImageView) $(R2.id.share_icon);
            scanView = (TextView) $(R2.id.item_scan);
        }

        @Override
        public void setData(final VideoDetailBean bean) {
            super.setData(bean);
            // The placeholder drawable is shown while the cover loads.
            Glide.with(context).load(bean.getPicUrl()).placeholder(R2.drawable.default_w_img).into(coverView);
            // The play count is shown after a fixed Chinese "play" prefix.
            scanView.setText("播放" + bean.getViewCount());
            // Status 1 draws the filled icon in red and status 2 the plain icon in grey. Any other
            // status leaves favView as a recycled row last drew it.
            if (bean.getCollectionStatus() == 1) {
                // setCompoundDrawables draws a drawable only if it has bounds, so they are set
                // first to its minimum size.
                Drawable collectionDrawable = getContext().getResources().getDrawable(R2.drawable.video_btn_collection_pre);
                collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(),
                    collectionDrawable.getMinimumHeight());
                favView.setCompoundDrawables(collectionDrawable, null, null, null);
                favView.setText(bean.getCollectionCount());
                favView.setTextColor(getContext().getResources().getColor(R2.color.common_red));
            } else if (bean.getCollectionStatus() == 2) {
                Drawable collectionDrawable = getContext().getResources().getDrawable(R2.drawable.video_btn_collection);
                collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(),
                    collectionDrawable.getMinimumHeight());
                favView.setCompoundDrawables(collectionDrawable, null, null, null);
                favView.setText(bean.getCollectionCount());
                favView.setTextColor(getContext().getResources().getColor(R2.color.nine_two));
            }
            // The listener reads the bean's status at tap time, not at bind time, so after a
            // successful toggle the next tap goes the other way.
            favView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Status 1 cancels the favourite and status 2 adds it; a tap under any other
                    // status sends nothing.
                    if (bean.getCollectionStatus() == 1) {
                        //取消收藏
                        HttpManager.getInstance().getLoggedService().cancelCollection(HttpParams.getParams(), bean.getVideoId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(new ErrorSubscriber() {
                                @Override
                                protected void onApiError(ApiException e) {
                                    // API errors only show a toast; the bean and view keep their
                                    // old state.
                                    ToastUtils.show(context, e.getDisplayMessage());
                                }

                                @Override
                                public void onNext(Object o) {
                                    // onNext gets an untyped Object; it is cast to
                                    // ApiModel<String>, whose data is the new favourite count.
                                    handleResult((ApiModel<String>) o);
                                }

                                // Flips the status to 2 before redrawing, so the next tap collects
                                // again. It stores and shows the server's count, then posts the
                                // changed bean wrapped in VideoDetailHolder.
                                public void handleResult(ApiModel<String> model) {
                                    bean.setCollectionStatus(2);
                                    bean.setCollectionCount(model.getData());
                                    Drawable collectionDrawable = getContext().getResources().getDrawable(R2.drawable.video_btn_collection);
                                    collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(),
                                        collectionDrawable.getMinimumHeight());
                                    favView.setCompoundDrawables(collectionDrawable, null, null, null);
                                    favView.setText(model.getData());
                                    favView.setTextColor(getContext().getResources().getColor(R2.color.nine_two));
                                    //更新数据
                                    RxBus.getInstance().post(new VideoDetailHolder(bean));
                                }
                            });

                    } else if (bean.getCollectionStatus() == 2) {
                        //收藏
                        HttpManager.getInstance().getLoggedService()
                            .collectVideo(HttpParams.getParams(), bean.getVideoId(), bean.getVideoType()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(new ErrorSubscriber() {
                                @Override
                                protected void onApiError(ApiException e) {
                                    // As with cancelling, a failed collect only shows a toast and
                                    // changes nothing.
                                    ToastUtils.show(context, e.getDisplayMessage());
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResult((ApiModel<String>) o);
                                }

                                // Mirrors the cancel path. It sets status 1 with the red filled
                                // icon, takes the count from the reply and posts the bean on
                                // RxBus.
                                public void handleResult(ApiModel<String> model) {
                                    bean.setCollectionStatus(1);
                                    bean.setCollectionCount(model.getData());
                                    Drawable collectionDrawable = getContext().getResources().getDrawable(R2.drawable.video_btn_collection_pre);
                                    collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(),
                                        collectionDrawable.getMinimumHeight());
                                    favView.setCompoundDrawables(collectionDrawable, null, null, null);
                                    favView.setText(model.getData());
                                    favView.setTextColor(getContext().getResources().getColor(R2.color.common_red));
                                    //更新数据
                                    RxBus.getInstance().post(new VideoDetailHolder(bean));
                                }
                            });
                    }
                }
            });

            // The share bean is built fresh on each tap from the row's current VideoDetailBean.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享
                    ShareMatchBean shareBean = new ShareMatchBean();
                    shareBean.setTitle("我在城市传奇发布了一段视频，快来看看吧");
                    // An empty or null description becomes an empty string, so the share content
                    // is never null.
                    if (!TextUtils.isEmpty(bean.getDescription())) {
                        shareBean.setContent(bean.getDescription());
                    } else {
                        shareBean.setContent("");
                    }
                    shareBean.setPic(bean.getPicUrl());
                    // The link is the web base URL plus the share page path, with videoType fixed
                    // at 3 and the video id. For video id 42 it ends
                    // "share/view_video.htm?videoType=3&videoId=42".
                    shareBean.setUrl(UrlConfig.getInstance().webUrl + "share/view_video.htm?videoType=" + 3 + "&videoId=" + bean.getVideoId());
                    showSharePopup(shareBean);
                }
            });
        }
    }

    /**
     * A null bean shows no popup. Otherwise the popup's callback maps the chosen platform to a
     * share constant and dismisses itself.
     */
    private void showSharePopup(final ShareMatchBean bean) {
        if (bean != null) {
            final SharePopup popup = new SharePopup();
            popup.setShareListener(new PlatformCallback() {
                @Override
                public void onPlatform(Platform platform) {
                    // WX, WXCIRCLE, Sina and QQ each lead to a share; any other platform only
                    // closes the popup.
                    if (platform == Platform.WX) {
                        shareToPlatform(Constants.WEIXIN, bean);
                    } else if (platform == Platform.WXCIRCLE) {
                        shareToPlatform(Constants.WX_PY, bean);
                    } else if (platform == Platform.Sina) {
                        shareToPlatform(Constants.SINA, bean);
                    } else if (platform == Platform.QQ) {
                        shareToPlatform(Constants.QQ, bean);
                    }
                    popup.dismiss();
                }
            });
            // This cast fails unless the adapter's context is an AppCompatActivity.
            popup.show(((AppCompatActivity) context).getSupportFragmentManager());
        }
    }

    /**
     * Sets fields on the shared ShareController singleton and then calls share. Each case picks
     * the platform and image: the launcher icon bitmap when the pic is empty, or else the pic URL.
     */
    private void shareToPlatform(int shareTo, ShareMatchBean bean) {
        switch (shareTo) {
            case Constants.WX_PY:
                ShareController.getInstance().setPlatform(Constants.WX_PY);
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), R2.mipmap.ic_launcher));//logo
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case Constants.QQ://QQ好友
                ShareController.getInstance().setPlatform(Constants.QQ);
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), R2.mipmap.ic_launcher));//logo
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
            // Only the Sina case also sets share text, and it sets the platform after the image.
            case Constants.SINA://新浪微博
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), R2.mipmap.ic_launcher));//logo
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                ShareController.getInstance().setText(bean.getContent());
                ShareController.getInstance().setPlatform(Constants.SINA);
                break;
            case Constants.WEIXIN:
                ShareController.getInstance().setPlatform(Constants.WEIXIN);
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(context.getResources(), R2.mipmap.ic_launcher));//logo
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
        }
        // isImg equal to 1 shares as an image; any other value shares as a web page.
        if (bean.getIsImg() == 1) {
            ShareController.getInstance().setType(Constants.SHARE_IMG);
        } else {
            ShareController.getInstance().setType(Constants.SHARE_WEBPAGE);
        }
        // URL, title and description are set the same way for every platform, after the switch.
        ShareController.getInstance().setWebpageUrl(bean.getUrl());
        ShareController.getInstance().setTitle(bean.getTitle());
        ShareController.getInstance().setDescription(bean.getContent());
        // All three callbacks are empty, so the user gets no feedback on success, failure or
        // cancel.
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
}
