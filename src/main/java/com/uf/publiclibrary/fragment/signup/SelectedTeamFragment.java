/*
 * Lists the teams passed in under "myTeams" and reports the one the user taps through RxBus as a
 * MyTeamHolderX event. The fragment then pops itself, so the caller has to subscribe before
 * opening it.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.MyTeamHolderX;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MyTeamAdapter2;

import java.util.ArrayList;

/**
 * 描    述：选择球队
 */

public class SelectedTeamFragment extends SwipeBackBaseFragment {
    private EasyRecyclerView teamsList;

    /**
     * 外部调用 当前类Fragment的实例
     */
    public static SelectedTeamFragment newInstance(Bundle args) {
        SelectedTeamFragment fragment = new SelectedTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signup_selectedteam;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        rootView.findViewById(AppResources.IdRes.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        teamsList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_recycle);
        teamsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamsList.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));
        final MyTeamAdapter2 adapter = new MyTeamAdapter2(getActivity());
        // The argument must be an ArrayList of MyTeamBean under "myTeams". The cast is unchecked,
        // so another type fails when the list is read.
        adapter.addAll((ArrayList<MyTeamBean>) getArguments().getSerializable("myTeams"));
        teamsList.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped team is posted first and the fragment pops afterwards. Whoever opened
                // this screen gets the selection only by listening on the bus.
                RxBus.getInstance().post(new MyTeamHolderX(adapter.getItem(position)));
                pop();
            }

        });
    }

    @Override
    protected void initDataBind() {
    }
}
