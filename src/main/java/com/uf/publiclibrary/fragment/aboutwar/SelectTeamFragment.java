/*
 * Lists the teams passed in the "teams" argument and, on a tap, posts the chosen item on RxBus and
 * closes itself. AboutWarFragment reacts to the post only when the item is an
 * AboutWarTeamInfoBean, because its subscriber filters by that class.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.TeamAdapter;

import java.util.ArrayList;

public class SelectTeamFragment extends SwipeBackBaseFragment{

    private EasyRecyclerView teamRecycler;
    private TeamAdapter teamAdapter;
    private ImageView backIcon;


    public static SelectTeamFragment newInstance(Bundle args) {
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
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        teamRecycler = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_recycle);

        teamRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamRecycler.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line),
                                              1,
                                              0, 0));

        teamAdapter = new TeamAdapter(getActivity());
        // The argument is cast to a raw ArrayList, so the caller must pass an ArrayList under
        // "teams".
        teamAdapter.addAll((ArrayList) getArguments().getSerializable("teams"));
        teamRecycler.setAdapter(teamAdapter);

        teamAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The post comes before pop, so the form below has its event when it shows again;
                // the item is sent as is, without copying.
                RxBus.getInstance().post(teamAdapter.getAllData().get(i));
                pop();
            }
        });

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
