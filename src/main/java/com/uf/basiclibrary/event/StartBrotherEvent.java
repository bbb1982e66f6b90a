/*
 * Same shape as PublicStartBrotherEvent: one public SupportFragment field, assigned by the
 * constructor and read directly.
 */
package com.uf.basiclibrary.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
