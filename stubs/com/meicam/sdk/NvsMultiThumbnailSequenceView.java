/* Stand-in for the Meicam SDK's NvsMultiThumbnailSequenceView (com.meicam.sdk, vendor jar, not
 * served): a horizontally scrolling strip for a sequence of clips. No thumbnails are drawn; the
 * strip is startPadding + timeline length * pixelPerMicrosecond + endPadding wide, so scrolling and
 * the x <-> timeline position mapping work. */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {

    /** One clip of the strip: its file, trims (file time) and in/out points (timeline time). */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long inPoint;
        public long outPoint;
        public long trimIn;
        public long trimOut;
        public boolean stillImageHint;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(NvsMultiThumbnailSequenceView view, int x, int oldx);
    }

    private ArrayList<ThumbnailSequenceDesc> descArray = new ArrayList<ThumbnailSequenceDesc>();
    private double pixelPerMicrosecond = 720.0 / 15000000;
    private int startPadding;
    private int endPadding;
    private OnScrollChangeListener scrollChangeListener;
    private final View content;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new View(context);
        addView(content, new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        this.descArray = descArray == null ? new ArrayList<ThumbnailSequenceDesc>() : descArray;
        updateContentWidth();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        if (pixelPerMicrosecond > 0) {
            this.pixelPerMicrosecond = pixelPerMicrosecond;
            updateContentWidth();
        }
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
        updateContentWidth();
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
        updateContentWidth();
    }

    /** The SDK's own spelling. */
    public void setOnScrollChangeListenser(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /** Timeline position (microseconds) shown at x pixels from the view's left edge. */
    public long mapTimelinePosFromX(int x) {
        return (long) Math.floor((getScrollX() + x - startPadding) / pixelPerMicrosecond + 0.5);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, oldl);
        }
    }

    private void updateContentWidth() {
        long end = 0;
        for (ThumbnailSequenceDesc desc : descArray) {
            end = Math.max(end, desc.outPoint);
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Only outPoint feeds the strip; the file path, trims and stillImageHint draw nothing
        // here.
        params.width = startPadding + (int) Math.floor(end * pixelPerMicrosecond + 0.5) + endPadding;
        content.setLayoutParams(params);
    }
}
