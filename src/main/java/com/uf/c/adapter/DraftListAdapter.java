/*
 * Lists saved video drafts in a RecyclerView, showing each draft's preview, update date and a
 * summary line. A draft's path may hold several comma-separated media paths. The first path
 * supplies the preview, and every path is checked to decide whether the draft is out of date,
 * meaning a source file is missing. Asset paths get a still frame from NvsVideoFrameRetriever;
 * other paths go to an NvsThumbnailView. Row and delete clicks go to optional listeners set on the
 * adapter, along with the adapter position and the out-of-date flag.
 */
package com.uf.c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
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
import com.uf.beanlibrary.videoedit.VideoDraftBean;
import com.uf.mine.R2;

import java.io.File;

public class DraftListAdapter extends RecyclerArrayAdapter<VideoDraftBean> {


    public interface OnDraftDeleteListener {
        void onDeleteClick(int position);
    }

    public interface OnDraftItemClickListener {
        /**
         * outOffDate is the flag computed in setData for the clicked row.
         */
        void onItemClick(int position, boolean outOffDate);
    }

    /**
     * Optional; while null, delete taps do nothing.
     */
    private OnDraftDeleteListener deleteListener;

    public void setDeleteListener(OnDraftDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private OnDraftItemClickListener itemListener;

    public void setItemListener(OnDraftItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same draft holder.
        return new DraftItemHolder(parent);
    }


    public DraftListAdapter(Context context) {
        super(context);

    }

    public class DraftItemHolder extends BaseViewHolder<VideoDraftBean> {

        private ImageView imageView;
        private TextView dateText;
        private TextView descText;
        private ImageView deleteButton;
        private NvsThumbnailView frameView;

        public DraftItemHolder(ViewGroup parent) {
            super(parent, R2.layout.item_draft_video);
            imageView = (ImageView) $(R2.id.item_image);
            dateText = (TextView) $(R2.id.item_date);
            descText = (TextView) $(R2.id.item_desc);
            deleteButton = (ImageView) $(R2.id.item_delete);
            frameView = (NvsThumbnailView) $(R2.id.item_image2);
        }

        @Override
        public void setData(VideoDraftBean videoDraftBean) {
            super.setData(videoDraftBean);
            String draftPath = "";
            boolean outOffDate = true;
            // Only a path containing a comma takes the multi-path branch; otherwise the whole
            // string is treated as one path.
            if (videoDraftBean.getPath().contains(",")) {
                String[] listPath = videoDraftBean.getPath().split(",");
                if (listPath != null && listPath.length != 0) {
                    draftPath = listPath[0];
                    // Stops at the first path that is neither an asset nor an existing file, so
                    // outOffDate ends true if any path is missing. For example, with
                    // "assets/a.mp4,/data/b.mp4" and b missing, a sets false, then b sets true and
                    // breaks. A leading comma yields an empty first path, which counts as missing.
                    for (String path : listPath) {
                        if (path.startsWith("assets")) {
                            outOffDate = false;
                        } else if (new File(path).exists()) {
                            outOffDate = false;
                        } else {
                            outOffDate = true;
                            break;
                        }
                    }
                } else {
                    // Reached only when the path is commas alone: "," splits to an empty array, so
                    // draftPath stays "" and the draft counts as present.
                    outOffDate = false;
                }
            } else {
                draftPath = videoDraftBean.getPath();
                // A single path is out of date only when that file is missing; asset paths always
                // count as present.
                if (draftPath.startsWith("assets") || new File(draftPath).exists()) {
                    outOffDate = false;
                } else {
                    outOffDate = true;
                }
            }
            // Only the first path picks the preview. The view not used is hidden, so a recycled
            // holder shows just one of the two.
            if (draftPath.startsWith("assets")) {
                frameView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                NvsStreamingContext mStreamingContext = NvsStreamingContext.getInstance();
                NvsVideoFrameRetriever mRetriever = mStreamingContext.createVideoFrameRetriever(draftPath);
                // Reads one frame at time 1 at the 720 height grade on the binding thread, then
                // releases the retriever at once, so each bind creates and frees its own.
                final Bitmap bitmap = mRetriever.getFrameAtTime(1, NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
                mRetriever.release();
                imageView.setImageBitmap(bitmap);
            } else {
                frameView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                frameView.setMediaFilePath(draftPath);
            }
            dateText.setText(videoDraftBean.getDate() + "更新");
            // Copied to a final local so the click listeners can capture it; it keeps the flag as
            // computed in this bind.
            final boolean deleted = outOffDate;
            // Both branches set the text colour, so a recycled row never keeps the other state's
            // colour.
            if (outOffDate) {
                descText.setText("原视频已删除");
                descText.setTextColor(ContextCompat.getColor(getContext(), R2.color.common_red));
            } else {
                descText.setTextColor(ContextCompat.getColor(getContext(), R2.color.nine_two));
                String time = StringUtils.formatTime(videoDraftBean.getTimeLong());
                descText.setText(videoDraftBean.getCount() + "个视频，时长： " + time);
            }
            // Listeners are replaced on every bind. They read the position and the listener fields
            // at click time, so they follow moved items, and listeners set after binding still
            // take effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null)
                        itemListener.onItemClick(getAdapterPosition(), deleted);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null)
                        deleteListener.onDeleteClick(getAdapterPosition());
                }
            });

        }
    }
}
