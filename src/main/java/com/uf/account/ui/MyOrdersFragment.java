/*
 * Shows three order lists, for match, mall and signup orders, as tabs over a ViewPager. Each tab
 * is an OrderListFragment created with its own type value. A popup opened from the select icon
 * offers an all entry plus the current month and the three before it. Choosing one sends a keyword
 * to the list on the page recorded in currentPage. The adapter's instantiateItem keeps the three
 * list fields pointing at the fragments the pager actually shows, which can be restored instances
 * rather than the ones created in initViews.
 */
package com.uf.account.ui;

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

import java.util.ArrayList;
import java.util.List;

import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.mine.R;

public class MyOrdersFragment extends BaseFragment {
    private ImageView backIcon;
    private ImageView selectIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private OrderListFragment matchOrderFragment;
    private OrderListFragment mallOrderFragment;
    private OrderListFragment signupOrderFragment;
    /**
     * Updated by onPageSelected. It starts at 0 because the pager opens on the first tab, and
     * ViewPager does not call onPageSelected for that initial page.
     */
    private int currentPage = 0;

    public static MyOrdersFragment newInstance() {
        return new MyOrdersFragment();
    }

    /**
     * Pages and titles sit in two parallel lists filled by addFragment. Index i in one matches
     * index i in the other, so entries must be added together and in tab order.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns an existing or restored fragment here when the
            // manager already has one for this position. The list entry and the matching field are
            // replaced with that instance; positions 0, 1 and 2 map to match, mall and signup.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                matchOrderFragment = (OrderListFragment) fragment;
            } else if (position == 1) {
                mallOrderFragment = (OrderListFragment) fragment;
            } else if (position == 2) {
                signupOrderFragment = (OrderListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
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
        backIcon = (ImageView)rootView.findViewById(R.id.back_icon);
        selectIcon = (ImageView)rootView.findViewById(R.id.select_icon);
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the order lists nested fragments of this screen.
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());

        // Each page gets a type argument: 2 for the match list, 4 for the mall list and 3 for the
        // signup list, at tab positions 0, 1 and 2.
        Bundle bundle0 = new Bundle();
        bundle0.putInt("type", 2);
        matchOrderFragment = OrderListFragment.newInstance(bundle0);
        pagerAdapter.addFragment(matchOrderFragment, "比赛订单");

        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 4);
        mallOrderFragment = OrderListFragment.newInstance(bundle1);
        pagerAdapter.addFragment(mallOrderFragment, "商城订单");

        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 3);
        signupOrderFragment = OrderListFragment.newInstance(bundle2);
        pagerAdapter.addFragment(signupOrderFragment, "报名订单");

        // A limit of 3 keeps all three pages alive; instantiateItem points the fields held here at
        // the instances the pager shows, so updateKeyword reaches those fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Only onPageSelected does work. It records the page the date menu should filter.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initDateMenu();
    }

    /**
     * Builds the menu once. Each button decides at click time which list to update, from
     * currentPage and the current field value.
     */
    private void initDateMenu() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.order_bill_date_menu, null);
        final AnchoredPopupWindow popup = new AnchoredPopupWindow((ViewGroup)root);
        LinearLayout dateContainer = (LinearLayout)root.findViewById(R.id.date_container);

        Time now = new Time();
        now.setToNow(); // 取得系统时间。
        // Time.month counts from 0, so adding 1 gives the calendar month used in the titles.
        final int month = now.month + 1;
        int year = now.year;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View allDateView = inflater.inflate(R.layout.menu_item_date, null);
        Button btn = (Button)allDateView.findViewById(R.id.date_btn);
        btn.setText("全部");
        // The all entry sends an empty keyword to the current page's list and closes the popup.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("全部mPositsion--->" + currentPage);
                if(currentPage == 0){
                    matchOrderFragment.updateKeyword("");
                }else if(currentPage == 1){
                    mallOrderFragment.updateKeyword("");
                }else if(currentPage == 2){
                    signupOrderFragment.updateKeyword("");
                }
                popup.dismiss();
            }
        });
        dateContainer.addView(allDateView);
        // Runs four times, from the current month down to three months before it. With month 2 it
        // passes 2, 1, 0 and -1, and formatMonthTitle turns 0 and -1 into 12 and 11 of the
        // previous year.
        for(int i = month; i > month - 4 ; i--){
            View view = inflater.inflate(R.layout.menu_item_date, null);
            final Button dateButton = (Button)view.findViewById(R.id.date_btn);
            dateButton.setText(formatMonthTitle(i, year));
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.e("mPositsion--->" + currentPage);
                    // The title is turned back into a keyword by replacing 年 with a dash and
                    // removing 月. A title for year Y and month 3 becomes Y-3, with no zero
                    // padding.
                    String date = dateButton.getText().toString().replaceAll("年", "-").replaceAll("月", "");
                    if(currentPage == 0){
                        matchOrderFragment.updateKeyword(date);
                    }else if(currentPage == 1){
                        mallOrderFragment.updateKeyword(date);
                    }else if(currentPage == 2){
                        signupOrderFragment.updateKeyword(date);
                    }
                    popup.dismiss();
                }
            });
            dateContainer.addView(view);
        }
        // Measures the menu with unspecified specs before it is first shown.
        root.measure(0, 0);
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select icon toggles the popup: a second tap closes it.
                if(popup.isShowing()){
                    popup.dismiss();
                }else{
                    popup.showDropDown(selectIcon);
                }
            }
        });
    }

    // 月份小于1时换算为上一年的月份
    private String formatMonthTitle(int month, int year){
        int displayMonth = 0;
        int displayYear = year;
        // Inputs 0 to -3 become months 12 to 9 of year - 1; for example, -1 gives month 11 of year
        // - 1. Any other value, such as 1 to 12, is used unchanged with the same year.
        switch (month){
            case 0:
                displayMonth = 12;
                displayYear = year - 1;
                break;
            case -1:
                displayMonth = 11;
                displayYear = year - 1;
                break;
            case -2:
                displayMonth = 10;
                displayYear = year - 1;
                break;
            case -3:
                displayMonth = 9;
                displayYear = year - 1;
                break;
            default:
                displayMonth = month;
                break;
        }
        return displayYear + "年" + displayMonth + "月";
    }

    @Override
    protected void initDataBind() {

    }
}
