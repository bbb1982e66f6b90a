/*
 * Copies the three route extras into a new argument bundle and loads the topic fragment into
 * fl_container. This happens only on a fresh start, so a restored fragment is not stacked twice,
 * and missing extras go in as null strings.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;

/**
 * Host of the match topic screen (route uf://matchtopics?matchGroupId=&teamId=&teamName=): loads
 * MatchTopicsFragment with the route's extras as its arguments.
 */
public class MatchTopicsActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("matchGroupId", getIntent().getStringExtra("matchGroupId"));
            args.putString("teamId", getIntent().getStringExtra("teamId"));
            args.putString("teamName", getIntent().getStringExtra("teamName"));
            loadRootFragment(R.id.fl_container, MatchTopicsFragment.newInstance(args));
        }
    }
}
