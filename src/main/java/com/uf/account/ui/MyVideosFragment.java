/*
 * Shows the user's videos as three tabs: published, liked and drafts. Each tab is a fragment
 * created once in initViews and handed to a TabPagerAdapter on the child fragment manager; the
 * back icon pops this screen.
 */
package com.uf.account.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.mine.R;

public class MyVideosFragment extends SwipeBackBaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ImageView backIcon;
    
    private MyPublishVideoFragment publishedFragment;
    private FavVideoFragment favoriteFragment;
    private DraftVideoFragment draftFragment;
    private String defaultText = "";

    public static MyVideosFragment newInstance() {
        return new MyVideosFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mypublishfavvideo_fragment;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView)rootView.findViewById(R.id.back_icon);
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);

        publishedFragment = MyPublishVideoFragment.newInstance();
        favoriteFragment = FavVideoFragment.newInstance();
        draftFragment = DraftVideoFragment.newInstance();

        // A limit of 4 is more than the three pages, so all of them stay alive as the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(publishedFragment, "已发布");
        pagerAdapter.addFragment(favoriteFragment, "喜欢的");
        // Tab order follows the order of addFragment calls, and setupWithViewPager below takes its
        // tabs from this adapter.
        pagerAdapter.addFragment(draftFragment, "草稿箱");
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
