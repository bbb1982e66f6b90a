/*
 * Hosts VideoMasterplateFragment in a swipe-back container and passes it the launch "type", which
 * defaults to 1. It finishes when a FinishEvent arrives on the RxBus.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.FinishEvent;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoMasterplateFragment;

public class VideoMasterplateActivity  extends SwipeBackBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        // Only type is forwarded, so any other launch extras never reach the fragment.
        bundle.putInt("type", getIntent().getIntExtra("type",1));
        // The fragment is added only on first creation because after recreation it is already
        // restored. The subscription below is remade each time.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container,VideoMasterplateFragment.newInstance(bundle));
        }
        observeFinishEvent();
    }

    private void observeFinishEvent() {
        // This instance stops listening once it is destroyed.
        RxBus.getInstance().toObservable(FinishEvent.class).compose(this.<FinishEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxBusSubscriber<FinishEvent>() {
            @Override
            protected void onEvent(FinishEvent finishEvent) {
                finish();
            }
        });
    }
}
