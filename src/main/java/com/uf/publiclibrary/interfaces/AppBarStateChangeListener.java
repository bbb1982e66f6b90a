/*
 * Turns the app bar's scroll offsets into one of three states and reports only the moments when
 * the state changes.
 */
package com.uf.publiclibrary.interfaces;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the AppBarLayout's offset changes into its state: fully open (EXPANDED), fully folded
 * (COLLAPSED) or in between (INTERMEDIATE). onStateChanged is called only when the state changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        INTERMEDIATE
    }

    /**
     * The starting value is INTERMEDIATE, so an offset that lands between the two ends on the
     * first scroll reports nothing, while a first offset of 0 reports EXPANDED.
     */
    private State currentState = State.INTERMEDIATE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.INTERMEDIATE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
