/* Stand-in for RollViewPager (com.jude:rollviewpager, not served): adapter.LoopPagerAdapter, the
 * pager adapter of a RollPagerView whose pages go round: the subclass gives getRealCount() pages
 * through getView(container, realPosition); with more than one page the pager can be turned on
 * either way without end (it starts in the middle of a long run of repeats). */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Repeats of the real pages each way from the start page. */
    private static final int REPEATS = 100;

    private final RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.mViewPager = viewPager;
    }

    /** The number of distinct pages. */
    public abstract int getRealCount();

    /** The view of the real page at this position (0 .. getRealCount()-1). */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * REPEATS * 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int real = getRealCount();
        ViewPager pager = mViewPager == null ? null : mViewPager.getViewPager();
        if (pager != null && pager.getAdapter() == this && real > 1) {
            int current = pager.getCurrentItem();
            pager.setCurrentItem(real * REPEATS + current % real, false);
        }
    }
}
