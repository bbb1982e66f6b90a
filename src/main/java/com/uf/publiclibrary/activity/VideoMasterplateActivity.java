package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.FinishEvent;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoMasterplateFragment;

/**
 * Hosts the template fragment and closes on a FinishEvent, like the other editing screens.
 */
public class VideoMasterplateActivity  extends SwipeBackBaseActivity {

    private RxBusSubscriber<FinishEvent> finishSubscriber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        // Type defaults to 1 when the caller gives none.
        bundle.putInt("type", getIntent().getIntExtra("type",1));
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container,VideoMasterplateFragment.newInstance(bundle));
        }
        observeFinishEvent();
    }

    private void observeFinishEvent() {
        // The subscriber is kept so onDestroy can unsubscribe it; this instance stops listening
        // once it is destroyed.
        finishSubscriber = new RxBusSubscriber<FinishEvent>() {
            @Override
            protected void onEvent(FinishEvent finishEvent) {
                finish();
            }
        };
        RxBus.getInstance().toObservable(FinishEvent.class).subscribe(finishSubscriber);
    }

    @Override
    protected void onDestroy() {
        if (finishSubscriber != null) {
            finishSubscriber.unsubscribe();
        }
        super.onDestroy();
    }
}
