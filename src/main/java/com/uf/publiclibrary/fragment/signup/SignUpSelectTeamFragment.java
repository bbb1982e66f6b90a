/*
 * Lists the user's teams passed in the arguments bundle under "myTeams" and lets the user pick
 * one. Tapping a row posts a SignUpSelectTeamEvent with the tapped MyTeamBean to the Rxbus default
 * instance and then pops this screen. The choice therefore reaches the caller as an event, not as
 * a return value. The opener must put an ArrayList<MyTeamBean> under that key.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.SignUpSelectTeamEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchTeamsAdapter;

import java.util.ArrayList;

public class SignUpSelectTeamFragment extends SwipeBackBaseFragment {
    private EasyRecyclerView teams_recycle;

    /**
     * The bundle is stored as the fragment's arguments, and initViews later reads "myTeams" from
     * it, so the bundle passed here must carry that list.
     */
    public static SignUpSelectTeamFragment newInstance(Bundle bundle) {
        SignUpSelectTeamFragment fragment = new SignUpSelectTeamFragment();
        fragment.setArguments(bundle);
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
        rootView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        teams_recycle = (EasyRecyclerView) rootView.findViewById(R.id.teams_recycle);
        teams_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a one-pixel divider in the common_line colour, with zero left and right padding.
        teams_recycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        MatchTeamsAdapter adapter = new MatchTeamsAdapter(getActivity());
        // This is an unchecked cast: a missing key hands null to addAll, and a value of another
        // type throws ClassCastException.
        adapter.addAll((ArrayList<MyTeamBean>) getArguments().getSerializable("myTeams"));
        teams_recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The event is posted before pop() so that listeners get the chosen team while
                // this screen is closing.
                Rxbus.getDefault().post(new SignUpSelectTeamEvent(adapter.getItem(position)));
                pop();
            }
        });
    }


    @Override
    protected void initDataBind() {

    }
}
