/*
 * Shows interlude clips as icon tiles and marks the one whose path equals selectedPath with a
 * border. Selection lives in the views: binding highlights the matching item and remembers its
 * holder, and a tap takes the border off that holder, reports the tapped item to the listener and
 * moves the border and holder reference to the tapped tile. A tap does not change selectedPath or
 * call any notify method, so binding still matches the path given to the constructor.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uf.publiclibrary.R;
import com.uf.publiclibrary.VideoInterludeBean;

import java.util.ArrayList;
import java.util.List;

public class InterludeAdapter extends RecyclerView.Adapter {
    /**
     * Copy of the caller's list; the beans themselves are shared.
     */
    private List<VideoInterludeBean> items = new ArrayList<>();
    private Context context;
    private OnInterludeSelectListener listener;
    private InterludeHolder selectedHolder;
    /**
     * May be null or empty, in which case no tile is matched during binding.
     */
    private String selectedPath;

    public InterludeAdapter(Context context, List<VideoInterludeBean> interludeBeans, String selectedPath) {
        this.context = context;
        this.selectedPath = selectedPath;
        items.addAll(interludeBeans);
    }

    public void setListener(OnInterludeSelectListener listener) {
        this.listener = listener;
    }

    public InterludeHolder createItemHolder(ViewGroup parent, int viewType) {
        return new InterludeHolder(LayoutInflater.from(context).inflate(
                R.layout.item_interlude_view,
                parent,
                false));
    }

    public void bindHolder(final InterludeHolder holder, final int position) {
        // The border container is made visible on every bind; whether it shows the highlight
        // depends only on its background.
        holder.borderView.setVisibility(View.VISIBLE);
        VideoInterludeBean item = items.get(position);
        holder.imageView.setImageResource(item.getIcon());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(holder, position);
            }
        });
        // TextUtils.isEmpty covers both null and a zero-length path, and in that case the
        // highlight state is not touched here.
        if (!TextUtils.isEmpty(selectedPath)) {
            // getPath() must not return null, since equals is called on it.
            if (item.getPath().equals(selectedPath)) {
                holder.setSelectedState(true);
                selectedHolder = holder;
            } else {
                holder.setSelectedState(false);
            }
        }
    }

    /**
     * No check for the same position: tapping the highlighted tile clears and re-highlights it and
     * calls the listener again. The listener's boolean result is ignored.
     */
    public void selectItem(InterludeHolder holder, int position) {
        //清除之前的选中效果
        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
        //如果注册了回调，通知选中了第几个
        if (listener != null) {
            listener.onInterludeSelected(items.get(position));
        }
        holder.setSelectedState(true);
        selectedHolder = holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnInterludeSelectListener {
        /**
         * @param item 选中的条目
         */
        boolean onInterludeSelected(VideoInterludeBean item);
    }

    public class InterludeHolder extends RecyclerView.ViewHolder {
        public RelativeLayout borderView;
        public ImageView imageView;
        public View backgroundView;

        public InterludeHolder(View itemView) {
            super(itemView);
            borderView = (RelativeLayout) itemView.findViewById(R.id.interlude_border);
            imageView = (ImageView) itemView.findViewById(R.id.interlude_image_content);
            backgroundView = itemView.findViewById(R.id.interlude_image_bg);
        }

        public void setSelectedState(boolean select) {
            if (select) {
                borderView.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                // Removing the background drawable leaves the border container plain.
                borderView.setBackground(null);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((InterludeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
