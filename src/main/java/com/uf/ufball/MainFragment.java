/*
 * Hosts the main screen as five tabs, each backed by a child fragment built in init and attached
 * in initDataBind through the child fragment manager. It also listens on the app-wide bus for
 * requests to open a fragment and checks for an app update when data is bound. Back navigation is
 * handed to the parent only on a second press within two seconds.
 */
package com.uf.ufball;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.StartBrotherEvent;
import com.uf.basiclibrary.http.down.UpdateApk;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.library.fragment.HomeLazyFragment;
import com.uf.messagelibrary.fragment.MessageListLazyFragment;
import com.uf.mylibrary.fragment.MyLazyFragment;
import com.uf.serviceibrary.ServiceLazyFragment;
import com.uf.ufball.customviews.tabs.UFTabItem;
import com.uf.ufball.customviews.tabs.UFTabView;
import com.uf.videolibrary.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    private HomeLazyFragment mHomeFragment;
    private MessageListLazyFragment mMessageFragment;
    private ServiceLazyFragment mServiceFragment;
    private MyLazyFragment mMyFragment;
    private VideoFragment mVideoFragment;

    private ViewPager mViewPager;
    private BasicDialog dialog;

    /**
     * The bundle must be non-null, because initDataBind reads its "from" int; a missing key reads
     * as 0 and keeps the default tab.
     */
    public static MainFragment newInstance(Bundle bundle) {
        MainFragment closes = new MainFragment();
        closes.setArguments(bundle);
        return closes;
    }

    /**
     * Creates the five tab fragments; initDataBind depends on these fields being set first.
     */
    @Override
    protected void init() {
        mHomeFragment = HomeLazyFragment.newInstance();
        mMessageFragment = MessageListLazyFragment.newInstance();
        mServiceFragment = ServiceLazyFragment.newInstance();
        mMyFragment = MyLazyFragment.newInstance();
        mVideoFragment = VideoFragment.newInstance();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        KLog.e("onCreateView----------->");
        getEvent();
    }

    @Override
    protected void initDataBind() {
        KLog.e("onActivityCreated----------->");
        UFTabView tab = rootView.findViewById(R.id.tab);
        List<UFTabItem> tabItems = new ArrayList<>();
        // The add order fixes the tab indexes: withball 0, video 1, message 2, service 3, my 4.
        tabItems.add(new UFTabItem(R.drawable.tab_withball, R.string.tab_withball, mHomeFragment));
        tabItems.add(new UFTabItem(R.drawable.tab_video, R.string.tab_video, mVideoFragment));
        tabItems.add(new UFTabItem(R.drawable.tab_message, R.string.tab_message, mMessageFragment));
        tabItems.add(new UFTabItem(R.drawable.tab_service, R.string.tab_service, mServiceFragment));
        tabItems.add(new UFTabItem(R.drawable.tab_my, R.string.tab_my, mMyFragment));
        tab.setDataSource(tabItems, getChildFragmentManager());
        // A "from" value of 1 opens on index 1, the video tab; any other value leaves the default
        // selection.
        if (getArguments().getInt("from") == 1) {
            tab.setSelection(1);
        }
        UpdateApk.init(getActivity()).checkVersion();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        KLog.e("onEnterAnimationEnd----------->");
    }

    private void getEvent() {
        // Binding until DESTROY ends the subscription with the fragment; each StartBrotherEvent
        // starts its target fragment from this one, and errors are passed to the base subscriber
        // and logged.
        Rxbus.getDefault().toObservable(StartBrotherEvent.class).compose(this.<StartBrotherEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<StartBrotherEvent>() {
            @Override
            protected void onEvent(StartBrotherEvent startBrotherEvent) {
                start(startBrotherEvent.targetFragment);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                KLog.e("Rxbus--onError" + e.getMessage());
            }
        });
    }

    private long mExitTime;

    /**
     * mExitTime starts at 0, so the first press always shows the toast and is consumed; for
     * example, presses at t and t+1500 ms go to super, while presses at t and t+2500 ms show the
     * toast again and reset the timer.
     */
    @Override
    public boolean onBackPressedSupport() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        KLog.e("onDestroy");
    }

}
