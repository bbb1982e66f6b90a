/*
 * Lists the clips of a video edit together with transition entries, both as AddVideoBean. An item
 * with an empty path counts as a transition and gets a name cell; an item with a path counts as a
 * clip and gets a thumbnail cell with its duration. Transition names are mapped to display labels.
 * Clip thumbnails come either from a single frame read with the Meicam SDK's frame retriever, for
 * paths beginning with "assets", or from an NvsThumbnailView given the file path.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailView;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.AppResources;

public class TransitionAdapter extends RecyclerArrayAdapter<AddVideoBean> {

    public TransitionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // View type 1 means a transition (null or empty path) and 0 a clip; OnCreateViewHolder
        // relies on exactly these two values.
        return TextUtils.isEmpty(getItem(position).getPath()) ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new TransitionNameViewHolder(parent);
        else
            return new TransitionThumbnailViewHolder(parent);
    }

    class TransitionNameViewHolder extends BaseViewHolder<AddVideoBean> {

        private ImageView iconView;
        private TextView nameView;

        public TransitionNameViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_tranf_type);
            iconView = (ImageView) itemView.findViewById(AppResources.IdRes.item_icon);
            nameView = (TextView) itemView.findViewById(AppResources.IdRes.item_name);
        }

        @Override
        public void setData(AddVideoBean data) {
            super.setData(data);
            // An empty type name leaves the label untouched. Otherwise the name selects a label,
            // and a name missing from the switch gets the same label as "Fade" because typeName
            // starts with that value; for example "Star" gets its own label, while an unlisted
            // name like "Zoom" falls back.
            if (!TextUtils.isEmpty(data.getmTranfTypeName())) {
                String typeName = "淡入淡出";
                switch (data.getmTranfTypeName()) {
                    case "Fade":
                        typeName = "淡入淡出";
                        break;
                    case "Turning":
                        typeName = "翻转";
                        break;
                    case "Swap":
                        typeName = "层叠";
                        break;
                    case "Stretch In":
                        typeName = "伸展进入";
                        break;
                    case "Page Curl":
                        typeName = "卷页";
                        break;
                    case "Lens Flare":
                        typeName = "镜头眩光";
                        break;
                    case "Star":
                        typeName = "星形";
                        break;
                    case "Dip To Black":
                        typeName = "闪黑";
                        break;
                    case "Dip To White":
                        typeName = "闪白";
                        break;
                    case "Push To Right":
                        typeName = "右推拉";
                        break;
                    case "Push To Top":
                        typeName = "上推拉";
                        break;
                    case "Upper Left Into":
                        typeName = "斜推";
                        break;
                }
                nameView.setText(typeName);
            }
        }
    }

    class TransitionThumbnailViewHolder extends BaseViewHolder<AddVideoBean> {

        private NvsThumbnailView coverView;
        private TextView durationView;
        private ImageView thumbnailView;

        public TransitionThumbnailViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_video_tranf);
            coverView = (NvsThumbnailView) itemView.findViewById(AppResources.IdRes.item_cover);
            durationView = (TextView) itemView.findViewById(AppResources.IdRes.item_long);
            thumbnailView = (ImageView) itemView.findViewById(AppResources.IdRes.item_image);
        }

        @Override
        public void setData(AddVideoBean data) {
            super.setData(data);
            durationView.setText(StringUtils.formatDuration(data.getDuration()));
            com.socks.library.KLog.e("setMediaFilePath----->" + data.getPath());
            // Only items with a non-empty path reach this holder, because getViewType sends empty
            // paths to the name cell, so startsWith never sees null here.
            if (data.getPath().startsWith("assets")) {
                // The retriever is created on each bind, read once for a single frame at time 1 at
                // the 720 height grade, and released before the bitmap is shown.
                NvsVideoFrameRetriever videoFrameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(data.getPath());
                Bitmap bitmap = videoFrameRetriever.getFrameAtTime(1, NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
                videoFrameRetriever.release();
                thumbnailView.setImageBitmap(bitmap);
                // Both branches set the visibility of the two thumbnail views, so a recycled cell
                // shows only the one that matches this clip.
                thumbnailView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
            } else {
                thumbnailView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                // Any other path is handed to the NvsThumbnailView through setMediaFilePath
                // instead of reading a frame in this method.
                coverView.setMediaFilePath(data.getPath());
            }
        }
    }
}
