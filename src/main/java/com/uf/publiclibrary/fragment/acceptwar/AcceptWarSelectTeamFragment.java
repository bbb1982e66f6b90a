/*
 * Lists the teams passed in as a serialized "teams" ArrayList and lets the user pick one. A tap
 * posts an AcceptWarSelectTeamEvent carrying that team on the default Rxbus, then pops back, so
 * the caller gets the choice through the event instead of a return value. No request is made here,
 * and the back icon pops without posting anything.
 */
package com.uf.publiclibrary.fragment.acceptwar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.AcceptWarSelectTeamEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.AboutWarTeamsAdapter;

import java.util.ArrayList;

/**
 * 挑战选择我的球队  公共页面
 */

public class AcceptWarSelectTeamFragment extends SwipeBackBaseFragment {

    private EasyRecyclerView teams_recycle;

    public static AcceptWarSelectTeamFragment newInstance(Bundle args) {
        AcceptWarSelectTeamFragment fragment = new AcceptWarSelectTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signup_selectedteam;
    }

    @Override
    protected void initViews() {

        // Popping here sends no event, so a subscriber hears nothing when the user backs out.
        rootView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        teams_recycle = (EasyRecyclerView) rootView.findViewById(R.id.teams_recycle);

        teams_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Draws a one-pixel divider in the common line colour, with zero left and right padding.
        teams_recycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));

        final AboutWarTeamsAdapter adapter = new AboutWarTeamsAdapter(getActivity());

        // Unchecked cast: the argument must be an ArrayList of AboutWarTeamInfoBean stored under
        // "teams".
        ArrayList<AboutWarTeamInfoBean> teams = (ArrayList<AboutWarTeamInfoBean>) getArguments().getSerializable("teams");
        adapter.addAll(teams);

        teams_recycle.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's full data list. The event is posted before
                // pop, so it carries the team for the tapped row.
                Rxbus.getDefault().post(new AcceptWarSelectTeamEvent(adapter.getAllData().get(position)));
                pop();
            }
        });
    }


    @Override
    protected void initDataBind() {

    }




}
