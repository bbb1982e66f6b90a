/*
 * Lists the clips picked for a template edit in a draggable list. Each row shows either an "add"
 * placeholder, when the clip has no path, or a frame grabbed from the clip's video at its start
 * time.
 */
package com.uf.publiclibrary.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.PublicLibraryResources;

import java.util.ArrayList;

public class VideoMasterplateEditAdapter extends BaseItemDraggableAdapter<AddVideoBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, AddVideoBean item) {
        bindClipItem(helper, item);
    }

    public VideoMasterplateEditAdapter() {
        // Starts with an empty list and the masterplate edit item layout; items are added later
        // through the adapter's data methods.
        super(PublicLibraryResources.layout.item_video_masterplate_edit, new ArrayList());
    }

    /**
     * A null or empty path shows the add image. Otherwise a frame retriever is created for the
     * path, reads the frame at bean.getStart() at the 720 height grade, and is released before the
     * bitmap is set. All of this runs on the calling thread during binding.
     */
    protected void bindClipItem(BaseViewHolder holder, AddVideoBean bean) {
        if (TextUtils.isEmpty(bean.getPath())) {
            holder.setImageResource(PublicLibraryResources.id.item_image, PublicLibraryResources.drawable.img_video_add);
        } else {
            NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
            NvsVideoFrameRetriever videoFrameRetriever = streamingContext.createVideoFrameRetriever(bean.getPath());
            Bitmap bitmap = videoFrameRetriever.getFrameAtTime(bean.getStart(), NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
            videoFrameRetriever.release();
            holder.setImageBitmap(PublicLibraryResources.id.item_image, bitmap);
        }
    }

}
