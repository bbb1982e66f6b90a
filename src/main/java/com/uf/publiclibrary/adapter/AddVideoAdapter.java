/*
 * Shows a grid of video clips the user picks in order for editing; each row has a thumbnail, a
 * duration, a playing highlight and a selection badge. Tapping a badge either adds the clip to the
 * selection, numbering it with the running count, or removes it and renumbers every later pick so
 * the numbers stay contiguous from 1. The adapter keeps the selection count and the summed
 * duration itself, and callers seed the total with setTotalDuration. Each change is announced
 * through a VideoSelectEvent on RxBus and through the optional listener.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.meicam.sdk.NvsThumbnailView;
import com.uf.basiclibrary.event.VideoSelectEvent;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.AppResources;

import java.util.List;

public class AddVideoAdapter extends RecyclerArrayAdapter<AddVideoBean> {
    /**
     * Count of clips currently picked; a new pick takes selectedCount + 1 as its order number.
     */
    private int selectedCount = 0;
    /**
     * Sum of getDuration over the picked clips. It is checked against the 200-second cap before
     * each new pick and clamped at 0 on removal.
     */
    private long totalDuration = 0L;
    private OnVideoSelectedListener listener;

    public AddVideoAdapter(Context context) {
        super(context);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setOnVideoSelectedListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddVideoViewHolder(parent, 0);
    }

    class AddVideoViewHolder extends BaseViewHolder<AddVideoBean> {
        private NvsThumbnailView cover = (NvsThumbnailView) itemView.findViewById(AppResources.IdRes.item_cover);
        private View background = itemView.findViewById(AppResources.IdRes.item_background);
        private TextView selectedNumber = (TextView) itemView.findViewById(AppResources.IdRes.item_selected);
        private TextView durationText = (TextView) itemView.findViewById(AppResources.IdRes.item_long);

        public AddVideoViewHolder(ViewGroup parent, int position) {
            super(parent, AppResources.LayoutIds.item_add_video);
        }

        @Override
        public void setData(AddVideoBean data) {
            super.setData(data);
            String str = StringUtils.formatDuration(data.getDuration());
            durationText.setText(str);
            cover.setMediaFilePath(data.getPath());
            if (data.isPlaying()) {
                background.setVisibility(View.VISIBLE);
            } else {
                background.setVisibility(View.GONE);
            }
            // A non-zero index is the clip's pick order and is shown as a number on the badge. An
            // index of 0 means not picked, and the isSelected flag then chooses between the two
            // unpicked badge images.
            if (data.getIndex() != 0) {
                selectedNumber.setText(data.getIndex() + "");
                selectedNumber.setBackgroundResource(AppResources.DrawableRes.video_selected_num_bg);
            } else {
                selectedNumber.setText("");
                if (data.getIsSelected() == 0) {
                    selectedNumber.setBackgroundResource(AppResources.DrawableRes.choose_btn_add_video);
                } else if (data.getIsSelected() == 1) {
                    selectedNumber.setBackgroundResource(AppResources.DrawableRes.red_dot_no);
                }
            }
            selectedNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing a pick: with picks numbered 1, 2 and 3, tapping the clip numbered 2
                    // lowers the count from 3 to 2 and renumbers the clip numbered 3 to 2,
                    // refreshing each moved row.
                    if (data.getIndex() > 0) {
                        if (selectedCount >= 1) {
                            selectedCount = selectedCount - 1;
                        }
                        totalDuration = totalDuration - data.getDuration();
                        if (totalDuration < 0) {
                            totalDuration = 0;
                        }
                        int selectedIndex = data.getIndex();
                        List<AddVideoBean> list = getAllData();
                        for (int i = 0, size = list.size(); i < size; i++) {
                            AddVideoBean video = list.get(i);
                            int videoSelectedIndex = video.getIndex();
                            if (videoSelectedIndex > selectedIndex) {
                                video.setIndex(videoSelectedIndex - 1);
                                notifyItemChanged(i);
                            }
                        }
                        data.setIndex(0);
                    } else {
                        //视频总时长上限为200秒
                        if (totalDuration + data.getDuration() > 200000000L) {
                            ToastUtils.show(getContext(), "视频总时长不能超过200秒");
                            return;
                        }
                        selectedCount = selectedCount + 1;
                        data.setIndex(selectedCount);
                        totalDuration = totalDuration + data.getDuration();
                    }
                    // Redraws this row after either branch so the badge shows its new number or
                    // the unpicked image; the event and the listener fire only after the state is
                    // updated.
                    notifyItemChanged(getAdapterPosition());
                    RxBus.getInstance().post(new VideoSelectEvent());
                    if (listener != null) {
                        listener.onVideoSelected(getAdapterPosition());
                    }
                }
            });

        }
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(int position);
    }

}
