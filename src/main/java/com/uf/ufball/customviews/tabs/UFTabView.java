/*
 * Builds a row of tabs tied to a paged fragment container. setDataSource creates one UFTabItemView
 * and one fragment per TabData entry, in the same order, so tab i and page i share an index.
 * Clicking a tab moves the pager to that page. The page-change listener then marks the new tab
 * selected and the previous one unselected, and tracks the current tab in selectedTab. Every
 * constructor runs initView, which inflates the layout before setDataSource or setSelection can
 * use the pager.
 */
package com.uf.ufball.customviews.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uf.basiclibrary.customview.NoScrollViewPager;
import com.uf.ufball.R;
import com.uf.ufball.adapter.FragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class UFTabView extends RelativeLayout {

    /**
     * Runs parallel to the pager's pages: index i is the tab for page i, and the page-change
     * listener reads it by position.
     */
    private List<UFTabItemView> tabViews = new ArrayList<UFTabItemView>();
    private Context context;
    private NoScrollViewPager viewPager;
    private TabData currentItemData;
    /**
     * Index of the tab currently drawn as selected. It starts at 0 to match the first tab, which
     * setDataSource highlights.
     */
    private int selectedTab = 0;
    private LinearLayout tabContainer;

    public UFTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UFTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UFTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the pager and the tab row become children of
        // UFTabView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_viewpagertab, this);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
    }

    public void setSelection(int index){
        // Goes through the pager, so the tab highlight is updated by the page-change listener once
        // setDataSource has installed it, not here.
        viewPager.setCurrentItem(index);
    }

    public void setDataSource(List<? extends TabData> tabData, FragmentManager fm) {
        int size = tabData.size();

        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            currentItemData = tabData.get(i);
            final UFTabItemView tabView = new UFTabItemView(context);

            tabView.setItemContent(currentItemData.getTitle(), currentItemData.getIcon());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every tab shares the row's leftover space evenly among them.
            params.weight = 1;

            // Final copy of i for the click listener, so each tab jumps to its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });

            tabContainer.addView(tabView, params);

            // Only the first tab starts highlighted, matching setCurrentItem(0) and the initial
            // selectedTab.
            if (i == 0) {
                tabView.setItemSelected();
            } else {
                tabView.setItemUnSelected();
            }

            tabViews.add(tabView);
            fragments.add(currentItemData.getFragment());
        }


        FragmentPageAdapter fragmentAdapter = new FragmentPageAdapter(fm, fragments);

        // Keeps up to four pages on each side of the current one alive, so with five or fewer tabs
        // no page is torn down when switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setNoScroll(true);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabViews.get(position).setItemSelected();
                tabViews.get(selectedTab).setItemUnSelected();
                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
