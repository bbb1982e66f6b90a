/*
 * Recomputes the stroke and the oval in every onDraw from the current size, so the ring scales
 * with the view. The setters only store a value and invalidate, and progress is not clamped when
 * set; it is capped at max only when drawn.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey ring with the done part (progress / max) drawn over it clockwise from the
 * top.
 */
public class SimpleRoundProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public SimpleRoundProgress(Context context) {
        this(context, null);
    }

    public SimpleRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side but at least 2 px, so a 100 px view gets 10
        // px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke, because a stroke is centred on its path; this keeps the ring
        // inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFEF5350);
        // Progress above max fills the ring, and a max of 0 or below draws nothing instead of
        // dividing by zero. For example, 30 of 120 sweeps 90 degrees.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
