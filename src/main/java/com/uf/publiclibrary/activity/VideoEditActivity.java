package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoEditFragment;

/**
 * Hosts the video edit fragment, handing it the launch extras ("edit", "videoId") as its arguments.
 */
public class VideoEditActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        loadRootFragment(R.id.fl_container,VideoEditFragment.newInstance(getIntent().getExtras()));
    }
}
