/*
 * Shows the teams passed in the arguments under "teams" as a divided list. When a row is tapped,
 * it posts that team on RxBus inside an AboutWarTeamInfoHolder and pops back, so a subscriber
 * listening for that holder receives the choice.
 */
package com.uf.publiclibrary.fragment.acceptcombat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.AboutWarTeamInfoHolder;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.TeamAdapter;

import java.util.ArrayList;

public class SelectTeamFragment extends SwipeBackBaseFragment {
    private EasyRecyclerView teamRecycler;

    public static SelectTeamFragment newInstance(Bundle args){
        SelectTeamFragment fragment = new SelectTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signup_selectedteam;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(AppResources.IdRes.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon pops only this fragment, returning to the previous screen in the
                // same activity.
                pop();
            }
        });

        teamRecycler =(EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_recycle);
        teamRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamRecycler.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));

        final TeamAdapter adapter = new TeamAdapter(getActivity());
        // The "teams" argument must be a Serializable ArrayList of items TeamAdapter accepts; the
        // raw cast does no element check.
        adapter.addAll((ArrayList)getArguments().getSerializable("teams"));
        teamRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The team is read from the adapter's data at the tapped position and posted
                // before pop, so subscribers get it as this screen closes.
                RxBus.getInstance().post(new AboutWarTeamInfoHolder(adapter.getAllData().get(i)));
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
