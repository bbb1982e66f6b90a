package com.uf.publiclibrary.videoeditview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.uf.basiclibrary.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Shows the thumbnail strip with time-span boxes layered above it. Timeline time maps to pixels
 * through pixelPerMicrosecond, and the timeline position under startPadding counts as the current
 * point.
 */
public class NvsTimelineEditor extends RelativeLayout {

    /**
     * Tag for output debugging information to the Logcat
     */
    private String tag = "TimelineEditor";

    /**
     * Current physical size of the pixel divided by 1 microsecond
     */
    private double pixelPerMicrosecond = 0;

    /**
     * The size of time change mapped to physics pixel when zooming
     */
    private double zoomStep = 0;

    /**
     * Half of the screen width divided by 1 microsecond
     */
    private double halfScreenScale = 0;

    /**
     * Total length of the sequence
     */
    private long sequenceDuration = 0;

    /**
     * Padding at the start of the sequence
     */
    private int startPadding = 0;

    /**
     * Visual context
     */
    private Context context;

    /**
     * Used to place short representation frames sequence of video
     */
    private NvsMultiThumbnailSequenceView thumbnailView;

    /**
     * Container of all time stamp range
     */
    private RelativeLayout spanContainer;

    /**
     * Container of all short representation frames sequence
     */
    private LinearLayout sequenceContainer;

    /**
     * Register to receive scrolling events listener
     */
    private OnScrollListener scrollListener;

    /**
     * Array of time stamp
     */
    private ArrayList<NvsTimelineTimeSpan> timeSpans;

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        /* Instantiate the sequence container and set its orientation as Horizontal */

        spanContainer = new RelativeLayout(context);

        sequenceContainer = new LinearLayout(context);
        sequenceContainer.setOrientation(LinearLayout.HORIZONTAL);

        /* Instantiate a new video frames sequence view of the context */
        thumbnailView = new NvsMultiThumbnailSequenceView(context);

        initMetrics();
    }

    /**
     * An empty descArray leaves the editor as it was. Otherwise every view and span is cleared, so
     * spans must be added after this call.
     */
    public void setThumbnails(final ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray, long duration) {
        if (descArray.size() == 0) {
        } else {
            /* Clear all views this editor already has */
            resetViews();
            /* Reset scroll position to zero */
            sequenceContainer.scrollTo(0, 0);

            /* Associate sequence of a short video frames view with specified sequence of descriptive array */
            thumbnailView.setThumbnailSequenceDescArray(descArray);
            /* Set the magnification of short animation frames of video  */
            thumbnailView.setPixelPerMicrosecond(pixelPerMicrosecond);

            /* Set the start and end display space */
            thumbnailView.setStartPadding(startPadding);
            // The end padding lets the end of the sequence scroll up to the
            // reference point.
            thumbnailView.setEndPadding(getResources().getDisplayMetrics().widthPixels - startPadding);

            thumbnailView.setBackgroundColor(Color.parseColor("#232323"));

            /* Remember the total duration */
            sequenceDuration = duration;

            /* Set the level to fill the parent window */
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(thumbnailView, params);


            thumbnailView.setOnScrollChangeListenser(new NvsMultiThumbnailSequenceView.OnScrollChangeListener() {
                @Override
                public void onScrollChanged(NvsMultiThumbnailSequenceView view, int newScrollX, int newScrollY) {
                    if (null != scrollListener) {
                        // Call the callback interface to register rolling event, and reported current timeline position
                        long timelinePos = (long) Math.floor(newScrollX / pixelPerMicrosecond + 0.5);
                        scrollListener.onScroll(timelinePos);
                    }
                    // Keeps the span layer scrolled in step with the thumbnails.
                    sequenceContainer.scrollTo(newScrollX, 0);

                    // Only spans that overlap the visible time range are kept attached, and their
                    // width and offset are clipped to that range plus a handle on each side.
                    for (int i = 0, size = timeSpans.size(); i < size; ++i) {
                        NvsTimelineTimeSpan box = timeSpans.get(i);
                        // Filter out the range that is beyond the screen display
                        // Equal to a comprehensive calculation if there are overlapping areas
                        boolean inScreen = true;
                        if (box.endTime <= thumbnailView.mapTimelinePosFromX(0))
                            inScreen = false;
                        if (box.startTime >= thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()))
                            inScreen = false;

                        if (inScreen) {
                            if (null == box.getParent()) {
                                spanContainer.addView(box);
                            }
                        } else {
                            if (null != box.getParent())
                                spanContainer.removeView(box);
                            continue;
                        }

                        // Moving the box is to calculate the start and end boundary value
                        double sx = box.startTime * pixelPerMicrosecond;

                        long startTime = box.startTime;
                        long endTime = box.endTime;
                        // According to the data of the scroll view, calculate the starting time and ending time beyond the limits
                        startTime = (box.startTime < thumbnailView.mapTimelinePosFromX(0) ? thumbnailView.mapTimelinePosFromX(0) : box.startTime);
                        endTime = (box.endTime > thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()) ? thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()) : box.endTime);
                        sx = startTime * pixelPerMicrosecond;
                        int parentWidth = (int) Math.floor(((endTime - startTime) * pixelPerMicrosecond +
                                box.handleWidth * 2)
                                + 0.5);
                        int parentOffset = (int) Math.floor(sx + 0.5);

                        LayoutParams spanParams = (LayoutParams) box.getLayoutParams();
                        spanParams.width = parentWidth;
                        // MATCH_PARENT is -1, so this passes -1 as the top margin value.
                        spanParams.setMargins(parentOffset, LayoutParams.MATCH_PARENT, 0, 0);

                        box.setLayoutParams(spanParams);
                    }

                    // The time axis in the middle of the horizontal axis to determine whether the time axis in the selected box
                    long checkPos = thumbnailView.mapTimelinePosFromX(startPadding);
                    ArrayList<NvsTimelineTimeSpan> items = findSpansAt(checkPos);
                    // A single span at the reference point becomes the only selected one; with
                    // several spans there the selection is kept.
                    if (items.size() > 1) {
                        // More than one box here: the selection is left unchanged
                    } else if (items.size() == 1) {
                        if (isSpanAt(items.get(0), checkPos)) {
                            clearSelection();
                            items.get(0).editable = true;
                        }
                    } else {
                        // If there is no intersection, then all not selected
                        clearSelection();
                    }
                }
            });
        }
    }

    public NvsTimelineTimeSpan addTimeSpan(long startTime, long endTime) {
        // Rejects empty, reversed or out-of-range spans; endTime may equal sequenceDuration.
        if (startTime >= endTime || startTime < 0 || endTime > sequenceDuration) return null;

        NvsTimelineTimeSpan span = new NvsTimelineTimeSpan(context);
        span.startTime = startTime;
        span.endTime = endTime;
        span.pixelsPerUnit = pixelPerMicrosecond;

        span.maxWidth = getSequenceWidth() + span.handleWidth * 2;

        // The span containers are attached only once, sized with this span's handle width.
        attachContainers(span.handleWidth);
        double sx = span.startTime * pixelPerMicrosecond;

        long visibleStart = span.startTime;
        long visibleEnd = span.endTime;
        visibleStart = (span.startTime < thumbnailView.mapTimelinePosFromX(0) ? thumbnailView.mapTimelinePosFromX(0) : span.startTime);
        visibleEnd = (span.endTime > thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()) ? thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()) : span.endTime);
        sx = visibleStart * pixelPerMicrosecond;
        int parentWidth = (int) Math.floor(((visibleEnd - visibleStart) * pixelPerMicrosecond +
                span.handleWidth * 2)
                + 0.5);
        int parentOffset = (int) Math.floor(sx + 0.5);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(parentWidth, LayoutParams.MATCH_PARENT);
        params.setMargins(parentOffset, LayoutParams.MATCH_PARENT, 0, 0);
        span.setLayoutParams(params);

        // Filter out the range that is beyond the screen display
        // Equal to a comprehensive calculation if there are overlapping areas
        boolean inScreen = true;
        if (span.endTime <= thumbnailView.mapTimelinePosFromX(0))
            inScreen = false;
        if (span.startTime >= thumbnailView.mapTimelinePosFromX(thumbnailView.getWidth()))
            inScreen = false;

        if (inScreen) {
            spanContainer.addView(span);
        }
        timeSpans.add(span);

        // The time axis in the middle of the horizontal axis to determine whether the time axis in the selected box
        long centerPos = thumbnailView.mapTimelinePosFromX(startPadding);
        // When the new span overlaps others at the reference point, all of them are deselected so
        // no single box looks chosen.
        ArrayList<NvsTimelineTimeSpan> items = findSpansAt(centerPos);
        int size = items.size();
        if (size > 1) {
            // 2 more boxes to face when it is necessary to clear all
            for (int i = 0; i < size; ++i) {
                if (items.get(i).editable) {
                    items.get(i).editable = false;
                    items.get(i).requestLayout();
                }
            }
        }
        return span;
    }

    /**
     * Clears all selections first so that only this span is selected, then raises it above
     * overlapping spans.
     */
    public void selectTimeSpan(NvsTimelineTimeSpan span) {
        clearSelection();
        span.editable = true;
        span.requestLayout();
        span.bringToFront();
    }

    public int getSequenceWidth() {
        int width = (int) Math.floor(sequenceDuration * pixelPerMicrosecond + 0.5);
        return width;
    }

    public NvsMultiThumbnailSequenceView getMultiThumbnailSequenceView() {
        return thumbnailView;
    }

    public void removeTimeSpan(NvsTimelineTimeSpan span) {
        // The view is only detached while the container has children; the span always leaves
        // timeSpans.
        if (spanContainer.getChildCount() > 0) {
            spanContainer.removeView(span);
        }
        timeSpans.remove(span);
    }

    public void clearTimeSpans() {
        if (spanContainer.getChildCount() > 0) {
            spanContainer.removeAllViews();
        }
        if (timeSpans.size() > 0) {
            timeSpans.clear();
        }

    }

    private void attachContainers(int padding) {
        if (null == sequenceContainer.getParent()) {
            // Start from zero, the beginning, to create a space for up to half
            // 开始处创建一个空间位置，起始坐标由比例尺控制，按屏幕一半扣除的起始位置
            addSpacer(startPadding - padding);

            // According to the actual pixel spaces length ， 总时长
            int sequenceWidth = (int) Math.floor(sequenceDuration * pixelPerMicrosecond + 0.5);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(sequenceWidth + padding * 2, LayoutParams.MATCH_PARENT);
            // Single sub-panel
            sequenceContainer.addView(spanContainer, params);

            LinearLayout.LayoutParams containerParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            addView(sequenceContainer, containerParams);
        }
    }

    private ArrayList<NvsTimelineTimeSpan> findSpansAt(long pos) {
        ArrayList<NvsTimelineTimeSpan> result = new ArrayList<NvsTimelineTimeSpan>();
        for (int i = 0, size = timeSpans.size(); i < size; ++i) {
            NvsTimelineTimeSpan box = timeSpans.get(i);
            if (true == isSpanAt(box, pos))
                result.add(box);
        }
        return result;
    }

    private void clearSelection() {
        for (int i = 0; i < timeSpans.size(); ++i) {
            NvsTimelineTimeSpan box = timeSpans.get(i);
            if (true == box.editable)
                box.editable = false;
        }
    }

    private boolean isSpanAt(NvsTimelineTimeSpan box, long pos) {
        return box.startTime <= pos && pos <= box.endTime;
    }

    private void resetViews() {
        clearTimeSpans();
        if (sequenceContainer.getChildCount() > 0) {
            sequenceContainer.removeAllViews();
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public interface OnScrollListener {
        /**
         * Call back when user roll the editor, provide the position of time line has scrolled to
         *
         * @param position The position of time line has scrolled to
         */
        void onScroll(long position);
    }

    /**
     * Register to receive scrolling events listener
     *
     * @param listener Scroll listener, is the interface object, used to register scroll events
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void initMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Total length after the N equal scale ， 简单设置比例铺满屏幕
        pixelPerMicrosecond = (dm.widthPixels / 10) / 1000000.f;
        zoomStep = 1 / 1000000.f;
        halfScreenScale = (dm.widthPixels / 2) / 1000000.f;
        // 根据比例尺的总时长和起始偏移的一半时长，偏移出前方空白位置
        startPadding = (int) Math.floor(dm.widthPixels / 2 - DensityUtils.dp2px(context, 72) + 0.5);

        timeSpans = new ArrayList<NvsTimelineTimeSpan>();
    }

    private void addSpacer(int width) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        LinearLayout spacer = new LinearLayout(context);
        sequenceContainer.addView(spacer, params);
    }

}
