/*
 * Shows the teams passed in this fragment's arguments as a divided vertical list, and lets the
 * user pick one. A pick posts the chosen item on the Rxbus event bus and then closes the fragment
 * with pop(). The back icon closes it without posting anything. The list comes only from the
 * arguments; nothing is loaded here.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.AboutWarTeamsAdapter;

import java.util.ArrayList;

public class AboutWarSelectTeamFragment extends SwipeBackBaseFragment {

    private ImageView mBackIcon;

    private EasyRecyclerView teams_recycle;

    private AboutWarTeamsAdapter adapter;


    /**
     * The bundle must hold a serializable list under the key "teams", because initViews casts that
     * value to ArrayList and adds it to the adapter.
     */
    public static AboutWarSelectTeamFragment newInstance(Bundle bundle) {
        AboutWarSelectTeamFragment fragment = new AboutWarSelectTeamFragment();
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
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        teams_recycle = (EasyRecyclerView) rootView.findViewById(R.id.teams_recycle);
        teams_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each divider is 1 pixel high in the common_line colour, with zero left and right
        // padding.
        teams_recycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        adapter = new AboutWarTeamsAdapter(getActivity());
        adapter.addAll((ArrayList) getArguments().getSerializable("teams"));
        teams_recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Posts the adapter's data item at the clicked position, so subscribers get the
                // team object itself rather than an index.
                Rxbus.getDefault().post(adapter.getAllData().get(position));
                pop();
            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without posting, so subscribers receive no selection.
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }


}
