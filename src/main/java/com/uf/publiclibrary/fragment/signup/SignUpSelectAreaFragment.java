/*
 * Lists the match divisions passed in the arguments bundle under "myAreas" and lets the user pick
 * one. Tapping a row posts a SignUpSelectDivisionEvent with the tapped MatchDivisionBean to the
 * Rxbus default instance and then pops this screen. The choice therefore reaches the caller as an
 * event, not as a return value. Whoever opens the fragment must put an
 * ArrayList<MatchDivisionBean> under that key.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.SignUpSelectDivisionEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchAreasAdapter;

import java.util.ArrayList;

/**
 * 选择赛区
 */

public class SignUpSelectAreaFragment extends SwipeBackBaseFragment {

    private EasyRecyclerView teams_area;

    /**
     * The bundle is stored as the fragment's arguments, and initViews later reads "myAreas" from
     * it, so the bundle passed here must carry that list.
     */
    public static SignUpSelectAreaFragment newInstance(Bundle bundle) {
        SignUpSelectAreaFragment fragment = new SignUpSelectAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signup_selectedarea;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        teams_area = (EasyRecyclerView) rootView.findViewById(R.id.teams_area);
        teams_area.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Draws a one-pixel divider in the common_line colour, with zero left and right padding.
        teams_area.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        MatchAreasAdapter adapter = new MatchAreasAdapter(getActivity());
        // This is an unchecked cast: a missing key hands null to addAll, and a value of another
        // type throws ClassCastException.
        adapter.addAll((ArrayList<MatchDivisionBean>) getArguments().getSerializable("myAreas"));
        teams_area.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The event is posted before pop() so that listeners get the choice while this
                // screen is closing.
                Rxbus.getDefault().post(new SignUpSelectDivisionEvent(adapter.getItem(position)));
                pop();
            }
        });
    }


    @Override
    protected void initDataBind() {

    }
}
