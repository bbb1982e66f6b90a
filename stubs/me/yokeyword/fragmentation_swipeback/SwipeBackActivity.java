/* Stand-in for Fragmentation swipe-back (me.yokeyword:fragmentation-swipeback, pre-1.0 API, not
 * served): SwipeBackActivity, a SupportActivity whose content (set in onCreate) can be dragged away
 * from the left edge to finish it, while its fragment stack holds at most one fragment (see
 * SwipeBackLayout). */
package me.yokeyword.fragmentation_swipeback;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackActivity extends SupportActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This wraps the android.R.id.content children; the library wraps the decor view's child
        // instead.
        new SwipeBackLayout(this).attachToActivity(this);
    }
}
