/*
 * Implemented by users of SparkButton. onEvent follows every click, while the animation callbacks
 * follow only clicks that check the button or direct playAnimation calls.
 */
package com.uf.basiclibrary.customview.sparkbutton;

import android.widget.ImageView;

/**
 * Callbacks of SparkButton: a click that changed the checked state, and the start and end of its
 * animation.
 */
public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onAnimationEnd(ImageView button, boolean buttonState);

    void onAnimationStart(ImageView button, boolean buttonState);
}
