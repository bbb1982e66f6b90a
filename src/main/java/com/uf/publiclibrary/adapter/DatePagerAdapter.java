/*
 * Pages one LocationTimeFragment per date in a ViewPager and titles each tab with the formatted
 * date at the same index. The page count follows the fragment list, so setDates must be called
 * before titles are requested, with a dates list at least as long as the fragments.
 */
package com.uf.publiclibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.uf.beanlibrary.match.DatesBean;
import com.uf.publiclibrary.fragment.aboutwar.LocationTimeFragment;

import java.util.List;

/**
 * 日期适配器
 */
public class DatePagerAdapter extends FragmentPagerAdapter {
    private List<LocationTimeFragment> fragments;
    private List<DatesBean> dates;

    public void setDates(List<DatesBean> dates) {
        this.dates = dates;
    }

    public DatePagerAdapter(FragmentManager fm, List<LocationTimeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dates.get(position).getFormatDate();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
