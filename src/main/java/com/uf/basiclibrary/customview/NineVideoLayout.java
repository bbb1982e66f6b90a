/*
 * Fills a nine-grid layout with video thumbnails; each cell shows an image, a hot count and an
 * optional type tag. fill inflates the cell layout and collects each cell's views into arrays
 * indexed by cell. bindVideos sets the display count to the list size and binds item j to cell j.
 * It loads the image with Glide and makes both the image and the pic view report index j. render
 * accepts NineVideoBean lists by copying them into a VideoItem list.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.ninegridlayout.AbstractNineGridLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.R;

import java.util.ArrayList;
import java.util.List;

public class NineVideoLayout extends AbstractNineGridLayout<List<NineVideoLayout.VideoItem>> {

    private RoundedImageView[] imageViews;
    private TextView[] typeViews;
    private ImageView[] picViews;
    private TextView[] hotFireViews;

    private int videoPicResId;
    private OnVideoClickListener clickListener;



    public NineVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the video picture resource from the NineGridLayout styleable; the value is 0 when
        // the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        //视频图片
        videoPicResId = ta.getResourceId(R.styleable.NineGridLayout_video_pic, 0);
    }
    @Override
    protected void fill() {
        int viewId = R.layout.video_image_grid;
        fill(viewId);
        // Each array is indexed by grid cell, so bindVideos can reach cell j directly.
        imageViews = findInChildren(R.id.image, RoundedImageView.class);
        picViews = findInChildren(R.id.pic, ImageView.class);
        hotFireViews = findInChildren(R.id.hotfire, TextView.class);
        typeViews = findInChildren(R.id.type,TextView.class);
    }
    public void bindVideos(final List<VideoItem> videoItems) {
        // The list must not hold more items than there are cells, because item j writes into slot
        // j of every array.
        setDisplayCount(videoItems.size());
        for (int j = 0; j < videoItems.size(); j++) {
            hotFireViews[j].setText(videoItems.get(j).getHotFire());
            if(!TextUtils.isEmpty(videoItems.get(j).getType())){
                typeViews[j].setText(videoItems.get(j).getType());
                typeViews[j].setVisibility(VISIBLE);
            }else{
                // A null or empty type hides the tag instead of showing a blank label.
                typeViews[j].setVisibility(GONE);
            }
            // The placeholder shows until the image arrives; dontAnimate turns off Glide's
            // transition into the loaded image.
            Glide.with(getContext()).load(videoItems.get(j).getImageUrl()).dontAnimate().placeholder(R.drawable.default_w_img).into(imageViews[j]);

            // A final copy of j lets each listener report its own cell.
            final int index = j;
            imageViews[j].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is called without a null check, so it must be set before any
                    // tap.
                    clickListener.onVideoClick(index);
                }
            });
            picViews[j].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onVideoClick(index);
                }
            });
        }

    }

    public void render(List<NineVideoBean> videos) {
        // Copying widens List<NineVideoBean> to List<VideoItem>, which Java generics do not allow
        // by plain assignment.
        bindVideos(new ArrayList<VideoItem>(videos));
    }

    /**
     * The parameter type differs, so this overloads View.setOnClickListener rather than overriding
     * it and leaves the view's own click listener untouched.
     */
    public void setOnClickListener(OnVideoClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A non-static inner class, so instances need an enclosing layout, as in layout.new
     * VideoItem().
     */
    public class VideoItem {
        private String imageUrl;
        private String hotFire;
        private String type;


        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String url) {
            this.imageUrl = url;
        }

        public String getHotFire() {
            return hotFire;
        }

        public void setHotFire(String hotFire) {
            this.hotFire = hotFire;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Setters that map hot, picUrl and tagName onto the VideoItem fields.
     */
    public class NineVideoBean extends VideoItem {
        public void setHot(String hot) {
            setHotFire(hot);
        }

        public void setPicUrl(String picUrl) {
            setImageUrl(picUrl);
        }

        public void setTagName(String tagName) {
            setType(tagName);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    /**
     * Adapter whose onClick receives every onVideoClick call.
     */
    public interface OnClickImgListener extends OnVideoClickListener {
        void onClick(int position);

        @Override
        default void onVideoClick(int position) {
            onClick(position);
        }
    }
}
