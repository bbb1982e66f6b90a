/*
 * Shows two video lists in tabs, "已发布" (published) and "喜欢的" (liked), as child fragments in a
 * ViewPager using the shared ViewPagerAdapter. The TabLayout is linked to the pager, and the back
 * icon pops this fragment. Each child fragment loads its own data.
 */
package com.uf.mylibrary.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.uf.basiclibrary.adapter.ViewPagerAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.PopupCenterMenu;
import com.uf.mylibrary.R;

public class MyPublishFavVideosFragment extends SwipeBackBaseFragment {

    private ImageView mBackIcon;
    private TabLayout mTabs;
    private ViewPager mViewpager;

    private MyPublishVideoFragment mPublishVideoFragment;
    private MyFavVideoFragment mFavVideoFragment;

    private PopupCenterMenu mMyTeamMenuPopup;
    private String mCurrentTeamId = "";

    public static MyPublishFavVideosFragment newInstance() {
        return new MyPublishFavVideosFragment();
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
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTabs = (TabLayout) rootView.findViewById(R.id.tabs);
        mViewpager = (ViewPager) rootView.findViewById(R.id.viewpager);

        mPublishVideoFragment = MyPublishVideoFragment.newInstance();
        mFavVideoFragment = MyFavVideoFragment.newInstance();

        // A limit of 4 is more than the two pages, so both tab fragments stay alive when the user
        // switches tabs.
        mViewpager.setOffscreenPageLimit(4);

        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(mPublishVideoFragment, "已发布");
        adapter.addFrag(mFavVideoFragment, "喜欢的");

        // Both pages are added before setAdapter, which reads the page count.
        mViewpager.setAdapter(adapter);

        //TabLayout关联Viewpager
        mTabs.setupWithViewPager(mViewpager);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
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
