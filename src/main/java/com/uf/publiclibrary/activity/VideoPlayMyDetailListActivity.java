/*
 * Hosts VideoPlayMyDetailListFragment, forwarding a video id, a video type and a list position
 * from the launch intent.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoPlayMyDetailListFragment;

public class VideoPlayMyDetailListActivity extends SwipeBackBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", getIntent().getStringExtra("videoId"));
        // A missing type defaults to 0 and a missing position to -1, while a missing videoId is
        // put as null.
        bundle.putInt("videoType", getIntent().getIntExtra("videoType",0));
        bundle.putInt("position",getIntent().getIntExtra("position",-1));
        loadRootFragment(R.id.fl_container, VideoPlayMyDetailListFragment.newInstance(bundle));
    }
}
