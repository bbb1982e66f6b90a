/*
 * Hosts VideoPlayFragment, forwarding the launch "url" and "img" strings. Each goes into the
 * bundle as null when the intent lacks it.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoPlayFragment;

public class VideoPlayActivity extends SwipeBackBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        bundle.putString("url",getIntent().getStringExtra("url"));
        bundle.putString("img",getIntent().getStringExtra("img"));
        // The fragment is loaded on every onCreate, with no check of savedInstanceState.
        loadRootFragment(R.id.fl_container, VideoPlayFragment.newInstance(bundle));
    }
}
