/* Stand-in for RollViewPager (com.jude:rollviewpager, not served): RollPagerView, a banner: a
 * ViewPager that turns to the next page every play delay (default 3000 ms) while it is shown and
 * has more than one page, with a row of dots at the bottom marking the current page (a
 * LoopPagerAdapter's real page). */
package com.jude.rollviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mHintView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mDelay = 3000;
    private boolean mPaused;
    private boolean mAttached;
    private PagerAdapter mAdapter;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!canPlay()) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(next >= mAdapter.getCount() ? 0 : next, true);
            mHandler.postDelayed(this, mDelay);
        }
    };

    private final PagerAdapterObserver mObserver = new PagerAdapterObserver();

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        // The attributes are handed only to RelativeLayout; this stub reads none of the library's
        // own XML attributes for play delay or hint style, so those stay at their defaults here.
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHintView = new LinearLayout(context);
        mHintView.setOrientation(LinearLayout.HORIZONTAL);
        mHintView.setGravity(Gravity.CENTER);
        int pad = dp(6);
        mHintView.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mHintView, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        updateHint();
        restart();
    }

    /** Milliseconds between pages. */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        restart();
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mNextPage);
    }

    public void resume() {
        mPaused = false;
        restart();
    }

    public boolean isPlaying() {
        return canPlay();
    }

    private int realCount() {
        if (mAdapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) mAdapter).getRealCount();
        }
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private boolean canPlay() {
        return mAttached && !mPaused && mDelay > 0 && realCount() > 1;
    }

    private void restart() {
        mHandler.removeCallbacks(mNextPage);
        if (canPlay()) {
            mHandler.postDelayed(mNextPage, mDelay);
        }
    }

    private void updateHint() {
        int count = realCount();
        if (mHintView.getChildCount() != count) {
            mHintView.removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = lp.rightMargin = dp(3);
                mHintView.addView(dot, lp);
            }
        }
        mHintView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        int current = count == 0 ? -1 : mViewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            mHintView.getChildAt(i).setBackground(d);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            restart();
        } else {
            mHandler.removeCallbacks(mNextPage);
        }
    }

    private class PagerAdapterObserver extends android.database.DataSetObserver {
        @Override
        public void onChanged() {
            updateHint();
            restart();
        }
    }
}
