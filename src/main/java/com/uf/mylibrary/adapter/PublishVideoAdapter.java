/*
 * Binds a list of video beans to rows that show a cover, a play count and a favourite toggle, and
 * gives each row a share button. A favourite tap sends a collect or cancel request through the
 * Retrofit proxy. Only when that request succeeds does the row change the bean's status and count,
 * redraw the icon and post a RefreshVideoCollectionEvent on the bus. Requests are tied to the
 * owning fragment and end when it is destroyed. Sharing builds a ShareMatchBean, shows a
 * SharePopup, maps the chosen Platform to a number, fills the shared IKHShareAction instance and
 * then calls share.
 */
package com.uf.mylibrary.adapter;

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
import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.event.RefreshVideoCollectionEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.fragment.MyPublishVideoFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我发布的视频适配器
 */
public class PublishVideoAdapter extends RecyclerArrayAdapter<VideoDetailBean> {

    /**
     * Used for image loading, toasts and resources, and initSharePopup casts it to
     * AppCompatActivity to reach the fragment manager, so it must be such an activity.
     */
    private Context mContext;
    /**
     * Used only to bind each favourite request to this fragment's lifetime through bindUntilEvent.
     */
    private MyPublishVideoFragment myPublishVideoFragment;

    public PublishVideoAdapter(Context context, MyPublishVideoFragment myPublishVideoFragment) {
        super(context);
        this.mContext = context;
        this.myPublishVideoFragment = myPublishVideoFragment;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and the item_publish_video
        // layout.
        return new VideoViewHolder(parent);
    }

    public class VideoViewHolder extends BaseViewHolder<VideoDetailBean> {
        /**
         * These views are looked up by id in item_publish_video when the holder is built, so each
         * id must exist in that layout.
         */
        private ImageView itemImage = $(R.id.item_image);
        private TextView itemFav = $(R.id.fav_icon);
        private ImageView itemShare = $(R.id.share_icon);
        private TextView itemScan = $(R.id.item_scan);


        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_publish_video);
        }

        @Override
        public void setData(final VideoDetailBean data) {
            super.setData(data);
            // default_w_img is shown while the cover picture loads.
            Glide.with(mContext).load(data.getPicUrl()).placeholder(R.drawable.default_w_img).into(itemImage);
            itemScan.setText("播放" + data.getViewCount());

            // Status 1 shows the video_btn_collection_pre icon and status 2 the plain icon; for
            // any other value the icon and count keep whatever the view already showed.
            if (data.getCollectionStatus() == 1) {// 1:喜欢 2:取消喜欢
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.video_btn_collection_pre);//喜欢
                // setCompoundDrawables draws the drawable at its own bounds, so without setBounds
                // the icon would have empty bounds and not appear; here the bounds are set to its
                // minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//*****就是这句最关键
                itemFav.setCompoundDrawables(drawable, null, null, null);
                itemFav.setText(data.getCollectionCount());
            } else if (data.getCollectionStatus() == 2) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.video_btn_collection);//取消喜欢
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//*****就是这句最关键
                itemFav.setCompoundDrawables(drawable, null, null, null);
                itemFav.setText(data.getCollectionCount());
            }

            // The status is read from the bean when the tap happens, not when the row was bound;
            // for a status other than 1 or 2 the tap does nothing.
            itemFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1为取消喜欢，2为喜欢
                    if (data.getCollectionStatus() == 1)// 取消收藏
                    {
                        // The request runs on the io scheduler and is delivered on the main thread
                        // because onNext changes views; the DESTROY binding drops the subscription
                        // when the fragment is destroyed, so no callback runs after that.
                        RetrofitUtil.getInstance()
                                .getProxy().cancleCollection(UFToken.getToken(), data.getVideoId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(myPublishVideoFragment.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {

                                    @Override
                                    protected void onRxError(ApiException ex) {
                                        // On failure the bean, icon and count stay as they were,
                                        // and only the display message is toasted.
                                        Toast.showShort(mContext, ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(ApiModel<String> stringApiModel) {

                                        // Example: a bean with status 1 and a successful cancel
                                        // ends with status 2, the count set to the string the
                                        // server returned, the plain icon and nine_two text
                                        // colour.
                                        data.setCollectionStatus(2);
                                        data.setCollectionCount(stringApiModel.getData());
                                        Drawable drawable = getContext().getResources().getDrawable(R.drawable.video_btn_collection);//取消喜欢
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//*****就是这句最关键
                                        itemFav.setCompoundDrawables(drawable, null, null, null);
                                        itemFav.setText(stringApiModel.getData());
                                        itemFav.setTextColor(getContext().getResources().getColor(R.color.nine_two));
                                        // The same bean instance is posted after it has been
                                        // updated, so subscribers see the new status and count.
                                        Rxbus.getDefault().post(new RefreshVideoCollectionEvent(data));

                                    }
                                });

                    } else if (data.getCollectionStatus() == 2) {
                        // Same flow as the cancel branch, but this calls collection, which also
                        // sends the bean's video type.
                        RetrofitUtil.getInstance()
                                .getProxy().collection(UFToken.getToken(), data.getVideoId(), data.getVideoType())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(myPublishVideoFragment.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {

                                    @Override
                                    protected void onRxError(ApiException ex) {
                                        Toast.showShort(mContext, ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(ApiModel<String> stringApiModel) {

                                        // Mirrors the cancel branch: the status becomes 1, the
                                        // count comes from the response and the text turns
                                        // common_red. setData never sets the text colour, so the
                                        // colour changes only after a toggle.
                                        data.setCollectionStatus(1);
                                        data.setCollectionCount(stringApiModel.getData());

                                        Drawable drawable = getContext().getResources().getDrawable(R.drawable.video_btn_collection_pre);//喜欢
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//*****就是这句最关键
                                        itemFav.setCompoundDrawables(drawable, null, null, null);
                                        itemFav.setText(stringApiModel.getData());
                                        itemFav.setTextColor(getContext().getResources().getColor(R.color.common_red));
                                        Rxbus.getDefault().post(new RefreshVideoCollectionEvent(data));
                                    }
                                });
                    }
                }
            });


            itemShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new bean is built on each tap from the row's bound data.
                    ShareMatchBean bean = new ShareMatchBean();
                    bean.setTitle("我在城市传奇发布了一段视频，快来看看吧");
                    // TextUtils.isEmpty is also true for null, so the content is never null.
                    if (!TextUtils.isEmpty(data.getDescription())) {
                        bean.setContent(data.getDescription());

                    } else {
                        bean.setContent("");
                    }
                    bean.setPic(data.getPicUrl());
                    // The link joins the H5 host with a fixed videoType of 3 and this item's
                    // videoId.
                    bean.setUrl(UrlConstant.getInstance().H5_HOST + "share/view_video.htm?videoType=3&" + "videoId=" + data.getVideoId());
                    initSharePopup(bean);
                }
            });


        }
    }


    /**
     * 初始化分享
     */
    private void initSharePopup(final ShareMatchBean bean) {
        // A null bean shows no popup.
        if (bean != null) {
            final SharePopup sharePopup = new SharePopup();
            sharePopup.setOnShareItemClickListener(new OnShareItemClickListener() {
                @Override
                public void onItemClick(Platform plat) {
                    // WX maps to 4, WXCIRCLE to 1, Sina to 3 and QQ to 2, matching the codes in
                    // shareMatchData; any other platform shares nothing, but the popup still
                    // closes.
                    if (plat == Platform.WX) {
                        shareMatchData(4, bean);
                    } else if (plat == Platform.WXCIRCLE) {
                        shareMatchData(1, bean);
                    } else if (plat == Platform.Sina) {
                        shareMatchData(3, bean);
                    } else if (plat == Platform.QQ) {
                        shareMatchData(2, bean);
                    }
                    sharePopup.dismiss();
                }
            });
            // Throws ClassCastException if mContext is not an AppCompatActivity.
            sharePopup.show(((AppCompatActivity) mContext).getSupportFragmentManager());

        }
    }

    /**
     * 分享赛事图文信息
     *
     * @param plat 1:微信朋友圈 2:QQ 3:微博 4:微信好友
     */
    private void shareMatchData(int plat, ShareMatchBean bean) {

        // Every setter acts on one shared IKHShareAction instance, so all fields are set before
        // share is called. Each case sets the platform and an image, and it falls back to the
        // launcher icon bitmap when the picture is empty.
        switch (plat) {
            case 1:
                IKHShareAction.getInstance().setPlatform(1);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case 2:
                IKHShareAction.getInstance().setPlatform(2);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;

            case 3:
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                // Only code 3 also sets text, which is taken from the content.
                IKHShareAction.getInstance().setText(bean.getContent());
                IKHShareAction.getInstance().setPlatform(3);
                break;

            case 4:
                IKHShareAction.getInstance().setPlatform(4);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
        }
        // An isImg of 1 shares as "img", and any other value shares as "webpage".
        if (bean.getIsImg() == 1) {
            IKHShareAction.getInstance().setType("img");
        } else {
            IKHShareAction.getInstance().setType("webpage");
        }
        // The link, title and description are set the same way for every platform after the
        // switch.
        IKHShareAction.getInstance().setWebpage(bean.getUrl());
        IKHShareAction.getInstance().setTitle(bean.getTitle());
        IKHShareAction.getInstance().setDescription(bean.getContent());
        //使用回调传递结果
        IKHShareAction.getInstance().share(mContext, new IKHShareListener() {
            // All three callbacks are empty, so success, failure and cancel give the user no
            // feedback here.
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

}
