/*
 * Draws a selection frame through four corner points, with a rotate icon on corner 2, a delete
 * icon on corner 3 and, in mode 1, an align icon on corner 1. Touches on the frame become listener
 * callbacks. onDraw records the hit rectangle of each icon, and ACTION_DOWN tests against those
 * rectangles, so a draw must follow setPoints before an icon can be hit. On down the view notes
 * which parts were pressed, on move it reports drag or scale-rotate relative to the last touch,
 * and on up it fires delete or align and clears the flags.
 */
package com.uf.publiclibrary.videoeditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uf.publiclibrary.AppResources;

import java.util.List;

public class DrawRect extends View {

    /**
     * Four corners in order around the frame; corners 0 and 2 are opposite and give the center.
     * The list is kept as passed, not copied.
     */
    private List<PointF> points;
    private TransformListener transformListener;
    private AlignClickListener actionListener;
    private Bitmap rotateIcon = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.rotate);
    /**
     * The previous touch position. Drag and rotate deltas are measured from it; it is set on down
     * and after each accepted move.
     */
    private PointF lastTouch = new PointF(0, 0);
    /**
     * Hit rectangles are rebuilt on each draw; until the first draw they are empty, so contains
     * returns false.
     */
    private RectF rotateBounds = new RectF();
    private RectF alignBounds = new RectF();
    private RectF deleteBounds = new RectF();
    private boolean pressedRotate = false;
    private boolean pressedAlign = false;
    private boolean pressedBody = false;
    private boolean pressedDelete = false;
    /**
     * Set when a move falls outside the inner band; the next move inside the band only clears this
     * flag and is otherwise dropped.
     */
    private boolean ignoreMove = false;
    /**
     * Indexes alignIcons, so it must stay in 0..2.
     */
    private int alignIndex = 0;//0左对齐 1中心对其 2右对齐
    private int mode = 0;//0表情贴纸 1文字贴纸
    private Bitmap[] alignIcons = {
            BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.l),
            BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.h),
            BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.r)
    };
    private Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.del);

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawRect(Context context) {
        super(context);
    }

    public void setalignIndex(int alignIndex) {
        this.alignIndex = alignIndex;
        invalidate();
    }

    /**
     * Invalidating redraws the frame and also refreshes the hit rectangles that touch handling
     * reads.
     */
    public void setPoints(List<PointF> points, int mode) {
        this.points = points;
        //0表情贴纸 1文字贴纸
        this.mode = mode;
        invalidate();
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setActionListener(AlignClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);

        // With no points nothing is drawn, and onTouchEvent skips its handling too.
        if (points != null) {

            // The four lines close the frame in the order 0-1-2-3-0.
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, paint);
            canvas.drawLine(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, paint);
            canvas.drawLine(points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y, paint);
            canvas.drawLine(points.get(3).x, points.get(3).y, points.get(0).x, points.get(0).y, paint);
            canvas.drawBitmap(rotateIcon, points.get(2).x - rotateIcon.getHeight() / 2, points.get(2).y - rotateIcon.getWidth() / 2, paint);
            rotateBounds.set(
                    points.get(2).x - rotateIcon.getWidth() / 2, points.get(2).y - rotateIcon.getHeight() / 2,
                    points.get(2).x + rotateIcon.getWidth() / 2, points.get(2).y + rotateIcon.getHeight() / 2
            );
            //画删除图标
            canvas.drawBitmap(deleteIcon, points.get(3).x - deleteIcon.getWidth() / 2, points.get(3).y - deleteIcon.getHeight() / 2, paint);
            deleteBounds.set(
                    points.get(3).x - deleteIcon.getWidth() / 2, points.get(3).y - deleteIcon.getHeight() / 2,
                    points.get(3).x + deleteIcon.getWidth() / 2, points.get(3).y + deleteIcon.getHeight() / 2
            );


            // alignBounds is only updated in mode 1; pressedAlign is likewise only read in mode 1,
            // so a stale rectangle from mode 1 has no effect in mode 0.
            if (mode == 1) {
                //文字贴纸需要画对齐按钮
                canvas.drawBitmap(alignIcons[alignIndex], points.get(1).x - alignIcons[alignIndex].getHeight() / 2, points.get(1).y - alignIcons[alignIndex].getWidth() / 2, paint);
                alignBounds.set(
                        points.get(1).x - alignIcons[alignIndex].getWidth() / 2, points.get(1).y - alignIcons[alignIndex].getHeight() / 2,
                        points.get(1).x - alignIcons[alignIndex].getWidth() / 2 + alignIcons[alignIndex].getWidth(), points.get(1).y - alignIcons[alignIndex].getWidth() / 2 + alignIcons[alignIndex].getHeight()
                );
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (points != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each flag is set independently, so overlapping icons can both count as
                    // pressed.
                    pressedRotate = rotateBounds.contains(x, y);
                    pressedDelete = deleteBounds.contains(x, y);
                    if (mode == 1) {
                        pressedAlign = alignBounds.contains(x, y);
                    }
                    if (transformListener != null) {
                        transformListener.onPress(new PointF(x, y));
                    }
                    // Tests the touch against the exact frame shape rather than its bounding box,
                    // which matters once the frame is rotated. The closed path is turned into a
                    // Region clipped to the path bounds.
                    RectF rect = new RectF();
                    Path path = new Path();
                    path.moveTo(points.get(0).x, points.get(0).y);
                    path.lineTo(points.get(1).x, points.get(1).y);
                    path.lineTo(points.get(2).x, points.get(2).y);
                    path.lineTo(points.get(3).x, points.get(3).y);
                    path.close();
                    path.computeBounds(rect, true);
                    Region region = new Region();
                    region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                    pressedBody = region.contains((int) x, (int) y);
                    lastTouch.x = x;
                    lastTouch.y = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are only handled inside a band 100 px from the left and right edges
                    // and 10 px from the top and bottom; anything outside sets ignoreMove instead.
                    if (x > 100 && x < getWidth() - 100 && y < getHeight() - 10 && y > 10) {
                        if (ignoreMove) {
                            ignoreMove = false;
                            break;
                        }
                        // The center is the midpoint of the diagonal from corner 0 to corner 2.
                        PointF center = new PointF();
                        center.x = (points.get(0).x + points.get(2).x) / 2;
                        center.y = (points.get(0).y + points.get(2).y) / 2;
                        if (pressedBody) {
                            transformListener.onDrag(lastTouch, new PointF(x, y));
                        }
                        if (pressedRotate) {
                            double lastDistance = Math.sqrt(Math.pow(lastTouch.x - center.x, 2) + Math.pow(lastTouch.y - center.y, 2));
                            double distance = Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2));
                            // The scale is the ratio of the distances from the center; for
                            // example, moving from 50 px to 75 px away gives 1.5. If the last
                            // touch sat exactly on the center, lastDistance is 0.
                            float scale = (float) (distance / lastDistance);
                            // The angle is the difference of the atan2 angles of the last and
                            // current touch around the center, converted to degrees. Moving from
                            // (50, 0) to (0, 50) relative to the center gives 90, which is passed
                            // on as -90.
                            float angleDelta = (float) (Math.atan2(y - center.y, x - center.x) - Math.atan2(lastTouch.y - center.y, lastTouch.x - center.x));
                            angleDelta = (float) (angleDelta * 180 / Math.PI);
                            transformListener.onScaleRotate(scale, new PointF(center.x, center.y), -angleDelta);
                        }
                        // Updating lastTouch makes each reported scale, angle and drag incremental
                        // from the previous move.
                        lastTouch.x = x;
                        lastTouch.y = y;
                    } else {
                        ignoreMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pressedRotate = false;
                    pressedBody = false;
                    if (transformListener != null) {
                        // Delete fires if the press began on the delete icon, wherever the finger
                        // is lifted.
                        if (pressedDelete) {
                            transformListener.onDelete();
                        }
                    }
                    if (mode == 1) {
                        if (pressedAlign) {
                            actionListener.onAlignClick();
                        }
                    }

                    pressedAlign = false;
                    pressedDelete = false;
                    break;
            }

        }
        // Whatever this method handled, the return value is the base View's.
        return super.onTouchEvent(event);
    }

    /**
     * onScaleRotate receives the distance ratio, the frame center and the negated angle in
     * degrees; onDrag receives the previous and current touch points.
     */
    public interface TransformListener {
        void onScaleRotate(float scale, PointF center, float angle);

        void onDrag(PointF origion, PointF duplication);

        void onPress(PointF point);

        void onDelete();//删除
    }

    public interface AlignClickListener {
        void onAlignClick();
    }
}
