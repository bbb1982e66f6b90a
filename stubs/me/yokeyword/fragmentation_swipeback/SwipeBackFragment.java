/* Stand-in for Fragmentation swipe-back (me.yokeyword:fragmentation-swipeback, pre-1.0 API, not
 * served): SwipeBackFragment, a SupportFragment whose view can be dragged away from the left edge
 * to go back (see SwipeBackLayout). */
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragment extends SupportFragment {

    /** Returns the view wrapped in the swipe-back frame; return this from onCreateView. */
    protected View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.attachToFragment(this, view);
        return layout;
    }
}
