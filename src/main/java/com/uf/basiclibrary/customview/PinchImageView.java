/*
 * The ScaleGestureDetector sees every touch. While two fingers are down or the picture is zoomed,
 * touches are kept from the parent and from ImageView's own handling. On the first scale step the
 * current image matrix is copied into zoom and the scale type is switched to MATRIX, so zooming
 * starts from the picture as displayed. scale records the total zoom, and coming back to 1 calls
 * reset.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a two-finger pinch (1x to 4x around the fingers); reset() returns to
 * the unzoomed picture. A plain tap still reaches the click listener.
 */
public class PinchImageView extends ImageView {
    /**
     * Upper limit of the total zoom; the lower limit of 1 is fixed in onScale.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    /**
     * Saved when zooming starts so reset can restore how the picture was fitted; null before the
     * first pinch.
     */
    private ScaleType baseScaleType;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The total is clamped, then only the step is applied: at scale 3 with a factor of
                // 2 the target is 4, so the matrix is scaled by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = target / scale;
                if (scale == 1f) {
                    baseScaleType = getScaleType();
                    zoom.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale = target;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(zoom);
                // Pinching back to 1 drops the matrix and restores the original scale type.
                if (scale == 1f) {
                    reset();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || scale > 1f) {
            // Telling the parent not to intercept keeps a pager from taking the drag while zoomed.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
            // The event is consumed, so no click fires during a pinch or while zoomed.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void reset() {
        scale = 1f;
        zoom.reset();
        setImageMatrix(zoom);
        if (baseScaleType != null) {
            setScaleType(baseScaleType);
        }
    }
}
