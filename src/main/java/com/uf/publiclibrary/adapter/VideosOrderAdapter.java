/*
 * Shows a video's clips in their current order and passes taps and long presses back to the screen
 * that owns them. The screen fills the list with addVideos or clearVideos and can supply a frame
 * cache keyed by clip id; when rows bind, a clip that has a cached frame shows that image, and
 * otherwise the thumbnail view renders the clip's own file. Changes to the list do not notify the
 * view, so the caller must do that after changing it.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meicam.sdk.NvsThumbnailView;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clips of a video in their order: a thumbnail (a frame from the cache set by setBitmapCache
 * for bundled and split clips, else the file's own thumbnail), the length, and 过场 on an
 * interlude. A tap and a long press (which starts the drag) go to the listeners.
 */
public class VideosOrderAdapter extends RecyclerView.Adapter<VideosOrderAdapter.ViewHolder> {
    private Context context;
    private List<AddVideoBean> videos = new ArrayList<>();
    /**
     * Starts empty so rows can bind before any cache is set; setBitmapCache swaps in the caller's
     * map, so later changes to that map show up on the next bind.
     */
    private Map<Long, Bitmap> bitmapCache = new HashMap<>();
    private VideoClickListener clickListener;
    private VideoLongClickListener longClickListener;

    public VideosOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored; no notify is sent, so the caller must refresh the view.
     */
    public void addVideos(List<AddVideoBean> list) {
        if (list != null) {
            videos.addAll(list);
        }
    }

    public void clearVideos() {
        videos.clear();
    }

    /**
     * Returns the adapter's own list, so reordering or editing it changes what is shown on the
     * next bind.
     */
    public List<AddVideoBean> getVideos() {
        return videos;
    }

    public void setBitmapCache(Map<Long, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setOnVideoClickListener(VideoClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnVideoLongClickListener(VideoLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videos_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AddVideoBean video = videos.get(position);
        // Example: a clip with id 7 whose frame is in the cache shows that bitmap and hides the
        // thumbnail view; a clip with no entry shows the thumbnail of its path.
        Bitmap frame = bitmapCache.get(video.getId());
        if (frame != null) {
            holder.frameView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setVisibility(View.GONE);
            holder.frameView.setImageBitmap(frame);
        } else {
            holder.frameView.setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setMediaFilePath(video.getPath());
        }
        holder.durationView.setText(StringUtils.formatDuration(video.getDuration()));
        // The interlude label is set on every bind, so a reused row never keeps a previous clip's
        // label.
        holder.interludeView.setVisibility(video.isInterlude() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the tap happens, not captured at bind, so it stays
                    // right after the row has moved without a rebind; during a pending update
                    // getAdapterPosition can return NO_POSITION (-1).
                    clickListener.onVideoClick(video, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // The holder itself is passed, so the listener can start a drag on this row.
                    longClickListener.onVideoLongClick(holder, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the same gesture does not also fire
                // the tap listener.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface VideoClickListener {
        void onVideoClick(AddVideoBean videoBean, int position);
    }

    public interface VideoLongClickListener {
        void onVideoLongClick(ViewHolder holder, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        NvsThumbnailView thumbnailView;
        ImageView frameView;
        TextView durationView;
        TextView interludeView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (NvsThumbnailView) itemView.findViewById(R.id.item_cover);
            frameView = (ImageView) itemView.findViewById(R.id.item_image);
            durationView = (TextView) itemView.findViewById(R.id.item_long);
            interludeView = (TextView) itemView.findViewById(R.id.item_interlude);
        }
    }
}
