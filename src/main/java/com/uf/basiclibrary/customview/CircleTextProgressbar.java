/*
 * Draws everything in onDraw from the current fields. Each setter stores a value and calls
 * invalidate, so the next frame picks it up. The circle and the arc share one Paint, whose colour
 * and width are switched between them on every draw, and TextView draws the text last, on top.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round progress (0 to 100) drawn around its text: an outline circle and a progress arc from the
 * top, clockwise for COUNT and counter-clockwise for COUNT_BACK.
 */
public class CircleTextProgressbar extends TextView {
    /**
     * One stroke paint is reused for both shapes, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int outLineColor = 0xFFDDDDDD;
    /**
     * Stroke widths are in pixels, not dp.
     */
    private int outLineWidth = 2;
    private int progressColor = 0xFFEF5350;
    private int progressLineWidth = 8;
    private int progress;
    private ProgressType progressType = ProgressType.COUNT;

    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0, and the sweep never passes a
        // full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the shorter side and is centred in the view.
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the thicker stroke so neither stroke is clipped: a 100 px view with widths 2
        // and 8 gives a radius of 50 - 8 = 42.
        float radius = size / 2f - Math.max(outLineWidth, progressLineWidth);
        paint.setColor(outLineColor);
        paint.setStrokeWidth(outLineWidth);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressLineWidth);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress 25 sweeps 90 degrees; the start angle of -90 puts the start at 12 o'clock.
        float sweep = 360f * progress / 100;
        canvas.drawArc(arcRect, -90, progressType == ProgressType.COUNT ? sweep : -sweep, false, paint);
        // super runs last so the text sits over the arc.
        super.onDraw(canvas);
    }
}
