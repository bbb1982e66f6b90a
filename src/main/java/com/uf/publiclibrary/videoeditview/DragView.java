/*
 * An image view the user drags sideways inside its parent, with its position reported as a
 * fraction of the parent width. onMeasure stores the view's own width and onLayout caches the
 * parent width, then reports the current position through onLayoutPosition. On the first touch,
 * initPosition seeds the right-edge offset from alignMode. Each move shifts that offset, clamps it
 * so the view stays inside the parent, lays the view out again and reports the new position
 * through onMove.
 */
package com.uf.publiclibrary.videoeditview;

import com.socks.library.KLog;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 左右可拖动Image View
 *
 */
public class DragView extends AppCompatImageView {

    //父类view的宽度
    private int parentWidth = 0;
    //当前view宽度
    private int viewWidth;
    //当前view右边缘距离父控件左边的距离
    private int offset = 0;
    //x方向上手指的位置
    private int downX;
    //当前view的排列方式：0左 1中 2右
    private int alignMode = 1;

    /**
     * Optional receiver of position callbacks; both callbacks are skipped while it is null.
     */
    private OnMoveChangeListener moveListener;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取父控件的宽度
     */
    private void readParentWidth() {
        // The parent width is read only while the cached value is zero, so a later change in the
        // parent's width is not picked up.
        if (parentWidth == 0) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parentWidth = parent.getWidth();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every event but only sets offset while it is zero, so it relies on viewWidth and
        // parentWidth being filled in by an earlier measure and layout.
        initPosition();

        // Raw screen X is used because the view moves under the finger, and a view-local X would
        // shift with it.
        int x = (int) event.getRawX();
        KLog.e("x位置--->" + x);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downX;
                int newOffset = offset + deltaX;
                // The offset is the view's right edge, so the range from viewWidth to parentWidth
                // keeps the whole view inside the parent. For example, with a parent of 1000, a
                // view of 100 and an offset of 550, a drag of +600 gives 1150, which is clamped to
                // 1000.
                if (newOffset < viewWidth) {
                    newOffset = viewWidth;
                }
                if (newOffset > parentWidth) {
                    newOffset = parentWidth;
                }

                if (Math.abs(deltaX) > 0) {
                    this.layout(newOffset - viewWidth, getTop(), newOffset, getBottom());
                    offset = newOffset;
                    downX += deltaX;
                    //回调滑动位置百分数
                    float percent = (float) (DragView.this.getLeft() + viewWidth / 2) / parentWidth;
                    // The percent is the view's center over the parent width. A left of 450 with a
                    // width of 100 in a parent of 1000 gives 0.5.
                    if (moveListener != null) {
                        moveListener.onMove(percent);
                    }
                }

                break;

            default:
                break;
        }

        // Returns true for every event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is already set by super.onMeasure, so it is valid on the very first
        // measure.
        viewWidth = this.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        readParentWidth();
        //回调滑动位置百分数
        float percent = (float) (DragView.this.getLeft() + viewWidth / 2) / parentWidth;
        if (moveListener != null) {
            moveListener.onLayoutPosition(percent);
        }
    }

    /**
     * 初始化默认位置
     */
    private void initPosition() {
        // Case 1 centers the view. With a parent of 1000 and a view of 100, the offset is 550,
        // which puts the left edge at 450. Any other alignMode leaves the offset at 0.
        if (offset == 0) {
            switch (alignMode) {
                case 0:
                    //靠左
                    offset = viewWidth;
                    break;
                case 1:
                    //居中
                    offset = (parentWidth + viewWidth) / 2;
                    break;
                case 2:
                    //靠右
                    offset = parentWidth;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听滑动位置的回调函数
     */
    public void setOnMoveChangeListener(OnMoveChangeListener listener) {
        moveListener = listener;
    }

    public interface OnMoveChangeListener {
        void onMove(float percent);

        void onLayoutPosition(float percent);
    }
}
