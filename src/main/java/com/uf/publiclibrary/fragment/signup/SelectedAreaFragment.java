/*
 * Shows the divisions passed in under "myAreas" and hands the one the user taps back over RxBus.
 * The screen then closes itself, so a caller must already be subscribed to MatchDivisionHolderW to
 * receive the choice.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.MatchDivisionHolderW;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MatchDivisionAdapter;

import java.util.ArrayList;

/**
 * 描    述：选择地区
 */

public class SelectedAreaFragment extends SwipeBackBaseFragment {
    private EasyRecyclerView areaList;

    /**
     * 外部调用 当前类Fragment的实例
     */
    public static SelectedAreaFragment newInstance(Bundle args) {
        SelectedAreaFragment fragment = new SelectedAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signup_selectedarea;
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
        areaList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_area);
        areaList.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaList.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));
        final MatchDivisionAdapter adapter = new MatchDivisionAdapter(getActivity());
        // The argument must be an ArrayList of MatchDivisionBean stored under "myAreas". It is
        // cast without a check, so any other type fails here.
        adapter.addAll((ArrayList<MatchDivisionBean>)getArguments().getSerializable("myAreas"));
        areaList.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The chosen item is posted before pop(). The result travels only through the bus,
                // with no value returned to the caller.
                RxBus.getInstance().post(new MatchDivisionHolderW(adapter.getItem(position)));
                pop();
            }

        });
    }

    @Override
    protected void initDataBind() {
    }
}
