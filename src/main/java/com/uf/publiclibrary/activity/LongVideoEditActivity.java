/*
 * Hosts the long-video edit fragment in a swipe-back container and copies the launch extras into
 * the fragment's arguments. It closes itself whenever a FinishEvent is posted on the RxBus, until
 * it is destroyed.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.FinishEvent;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoLongEditFragment;

public class LongVideoEditActivity extends SwipeBackBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        // Missing int extras become -1, while missing serializable extras go into the bundle as
        // null entries.
        bundle.putInt("from", getIntent().getIntExtra("from",-1));
        bundle.putInt("draftId",getIntent().getIntExtra("draftId",-1));
        bundle.putSerializable("videos",getIntent().getSerializableExtra("videos"));
        bundle.putSerializable("editData",getIntent().getSerializableExtra("editData"));
        bundle.putSerializable("edit",getIntent().getSerializableExtra("edit"));
        bundle.putInt("type",getIntent().getIntExtra("type",-1));
        // After recreation the fragment manager restores the fragment, so it is loaded only on
        // first creation to avoid a second copy. The finish subscription, by contrast, is made on
        // every creation.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, VideoLongEditFragment.newInstance(bundle));
        }
        observeFinishEvent();
    }

    private void observeFinishEvent() {
        RxBus.getInstance().toObservable(FinishEvent.class).compose(this.<FinishEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxBusSubscriber<FinishEvent>() {
            @Override
            protected void onEvent(FinishEvent finishEvent) {
                finish();
            }
        });
    }
}
