/* Stand-in for Fragmentation swipe-back (me.yokeyword:fragmentation-swipeback, not served):
 * SwipeBackLayout, the frame that SwipeBackFragment/SwipeBackActivity put their content in. A drag
 * that starts at the left edge slides the content to the right; let go past a third of the width
 * it goes back (a fragment pops, or its activity finishes when it is the only one in its stack; an
 * activity finishes), else the content slides back. An activity's frame only takes the drag while
 * its top fragment stack holds at most one fragment, so a stacked fragment's own frame gets it. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    private static final float EDGE_DP = 20f;
    private static final float BACK_FRACTION = 0.3f;

    private final float mEdgeSize;
    private final int mTouchSlop;
    private SupportFragment mFragment;
    private SupportActivity mActivity;
    private boolean mFromEdge;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mOffset;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = EDGE_DP * context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Wraps the fragment's view; this layout then serves as the fragment's view. */
    public void attachToFragment(SupportFragment fragment, View view) {
        mFragment = fragment;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content views into this layout. */
    public void attachToActivity(SupportActivity activity) {
        mActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            children.add(content.getChildAt(i));
        }
        for (View child : children) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeView(child);
            addView(child, params);
        }
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean canSwipeBack() {
        if (mFragment != null) {
            return true;
        }
        List<SupportFragment> chain = SupportFragment.activeChain(mActivity.getSupportFragmentManager());
        for (SupportFragment f : chain) {
            if (SupportFragment.isStacked(f) && SupportFragment.stackOf(f.getFragmentManager(), f.getId()).size() > 1) {
                return false;
            }
        }
        return true;
    }

    private void swipedBack() {
        if (mFragment != null) {
            if (SupportFragment.stackOf(mFragment.getFragmentManager(), mFragment.getId()).size() > 1) {
                mFragment.pop();
            } else if (mFragment.getActivity() != null) {
                mFragment.getActivity().finish();
            }
        } else {
            mActivity.finish();
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return dx > mTouchSlop && dx > Math.abs(dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mFromEdge = mDownX <= mEdgeSize && canSwipeBack();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFromEdge && !mDragging && startsDrag(ev)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFromEdge = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mFromEdge) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    mDragging = true;
                }
                if (mDragging) {
                    setOffset(Math.max(0f, ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only the dragged distance decides here; the library's ViewDragHelper also goes
                // back on a rightward fling, however short the drag.
                boolean back = mDragging && mOffset > getWidth() * BACK_FRACTION;
                mFromEdge = false;
                mDragging = false;
                if (back) {
                    // Goes back at once from the spot where the finger lifted; the library first
                    // slides the content off past the right edge, then pops or finishes.
                    swipedBack();
                } else {
                    // Jumps straight back with no animation, where the library settles the content
                    // back smoothly.
                    setOffset(0f);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mFromEdge = false;
                mDragging = false;
                setOffset(0f);
                return true;
            default:
                return true;
        }
    }
}
