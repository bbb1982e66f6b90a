/*
 * Holds three order lists, one per tab, each an OrderFragment built with a different "type" value
 * in its Bundle. A page-change listener records the selected tab in mCurrentPosition. A popup date
 * menu, opened from the select icon, passes a month string to selectMonth on the fragment of that
 * tab. The adapter's instantiateItem keeps the three fragment fields pointed at the instances the
 * pager actually shows, so the menu reaches the visible list.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment extends BaseFragment {

    private ImageView mBackIcon;
    private ImageView mSelectIcon;
    private TabLayout mTabs;
    private ViewPager mPagers;


    private ViewPagerAdapter mAdapter;
    /**
     * Index of the selected tab (0 match, 1 mall, 2 signup); the menu handlers use it to choose
     * the target fragment.
     */
    private int mCurrentPosition = 0;


    /**
     * Reassigned by ViewPagerAdapter.instantiateItem, so after the pager attaches its pages this
     * may be a different object from the one created in initViews.
     */
    private com.uf.mylibrary.fragment.OrderFragment mMatchOrderFragment;
    private com.uf.mylibrary.fragment.OrderFragment mMallOrderFragment;
    private com.uf.mylibrary.fragment.OrderFragment mSignupOrderFragment;

    public static MyOrdersFragment getInstance() {
        return new MyOrdersFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_myorders;
    }

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mSelectIcon = (ImageView) rootView.findViewById(R.id.select_icon);
        mTabs = (TabLayout) rootView.findViewById(R.id.tabs);
        mPagers = (ViewPager) rootView.findViewById(R.id.viewpager);
        // All three pages are added before setAdapter, because the pager reads getCount when the
        // adapter is set.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());


        // Tab order here fixes the positions 0, 1 and 2 that mCurrentPosition and instantiateItem
        // rely on.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 2);
        mMatchOrderFragment = com.uf.mylibrary.fragment.OrderFragment.newInstance(bundle1);
        mAdapter.addFrag(mMatchOrderFragment, "比赛订单");
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 4);
        mMallOrderFragment = com.uf.mylibrary.fragment.OrderFragment.newInstance(bundle2);
        mAdapter.addFrag(mMallOrderFragment, "商城订单");
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 3);
        mSignupOrderFragment = com.uf.mylibrary.fragment.OrderFragment.newInstance(bundle3);
        mAdapter.addFrag(mSignupOrderFragment, "报名订单");
        // A limit of 3 keeps all three order pages alive; instantiateItem points the fields held
        // here at the instances the pager shows.
        mPagers.setOffscreenPageLimit(3);
        mPagers.setAdapter(mAdapter);
        // The tab labels come from getPageTitle, which returns the titles given to addFrag.
        mTabs.setupWithViewPager(mPagers);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Builds the menu once per initViews, so the month buttons reflect the date at that
        // moment.
        initMenu();
    }

    private void initMenu() {
        final View menuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.order_bill_date_menu, null);
        final PopupMenu mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        LinearLayout container = (LinearLayout) menuLayout.findViewById(R.id.date_container);
        // Time.month counts from 0, so 1 is added to get the calendar month.
        Time time = new Time();
        time.setToNow();
        int month = time.month + 1;
        int year = time.year;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.menu_item_date, null);
        // The first button, labeled "全部" (All), sends an empty month string instead of a date.
        final Button btnAll = (Button) view.findViewById(R.id.date_btn);
        btnAll.setText("全部");
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("全部mPositsion--->" + mCurrentPosition);
                // A position outside 0 to 2 selects no fragment, but the popup is still dismissed.
                if (mCurrentPosition == 0) {
                    mMatchOrderFragment.selectMonth("");
                } else if (mCurrentPosition == 1) {
                    mMallOrderFragment.selectMonth("");
                } else if (mCurrentPosition == 2) {
                    mSignupOrderFragment.selectMonth("");
                }
                mPopupMenu.dismiss();
            }
        });
        container.addView(view);
        // Adds four buttons, for the current month and the three before it. In February (month 2)
        // i runs 2, 1, 0, -1, and getDateStr turns 0 and -1 into December and November of the
        // previous year.
        for (int i = month; i > (month - 4); i--) {
            View dateItemView = inflater.inflate(R.layout.menu_item_date, null);
            final Button dateButton = (Button) dateItemView.findViewById(R.id.date_btn);
            dateButton.setText(getDateStr(i, year));
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.e("mPositsion--->" + mCurrentPosition);
                    // Converts the button label "Y年11月" into "Y-11". Months are not zero-padded,
                    // so March gives "Y-3".
                    String queryMonth = dateButton.getText().toString().replaceAll("年", "-").replaceAll("月", "");
                    if (mCurrentPosition == 0) {
                        mMatchOrderFragment.selectMonth(queryMonth);
                    } else if (mCurrentPosition == 1) {
                        mMallOrderFragment.selectMonth(queryMonth);
                    } else if (mCurrentPosition == 2) {
                        mSignupOrderFragment.selectMonth(queryMonth);
                    }
                    mPopupMenu.dismiss();
                }
            });
            container.addView(dateItemView);
        }
        // Measures the menu with unspecified size specs, so its measured size is known before it
        // is first shown.
        menuLayout.measure(0, 0);
        mSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select icon toggles the popup: a second tap closes it.
                if (mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    mPopupMenu.show(mSelectIcon);
                }
            }
        });
    }

    /**
     * Maps a month value from the countdown loop to a label. Values 1 to 12 are kept with the same
     * year, and 0, -1, -2 and -3 become 12, 11, 10 and 9 of year minus 1. The result has the form
     * "<year>年<month>月", which the month buttons parse back.
     */
    private String getDateStr(int month, int year) {
        switch (month) {
            case -3: {
                month = 9;
                year = year - 1;
            }
            break;
            case -2: {
                month = 10;
                year = year - 1;
            }
            break;
            case -1: {
                month = 11;
                year = year - 1;
            }
            break;
            case 0: {
                month = 12;
                year = year - 1;
            }
            break;
        }
        return year + "年" + month + "月";
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each belongs to the same
     * tab.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager restored instead of the one
            // from getItem. Storing it in the list and the outer fields keeps selectMonth calls on
            // the instance that is displayed.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            if (position == 0) {
                // The casts assume positions 0 to 2 hold OrderFragment instances, as initViews
                // adds them.
                mMatchOrderFragment = (com.uf.mylibrary.fragment.OrderFragment) fragment;
            } else if (position == 1) {
                mMallOrderFragment = (com.uf.mylibrary.fragment.OrderFragment) fragment;
            } else if (position == 2) {
                mSignupOrderFragment = (com.uf.mylibrary.fragment.OrderFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void initDataBind() {

    }
}
