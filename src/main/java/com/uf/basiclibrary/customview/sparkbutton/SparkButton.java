/*
 * Holds the checked state and tints the heart image from it. The click handler toggles that state,
 * notifies the listener, and starts the pop animation only when the heart turns on. setChecked
 * changes the state and tint silently, with no callback and no animation.
 */
package com.uf.basiclibrary.customview.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uf.basiclibrary.R;

/**
 * "Like" button: a heart image, red when checked, grey when not. A click toggles it and reports
 * the new state; playAnimation pops the heart (scale up and back).
 */
public class SparkButton extends FrameLayout {
    private static final int CHECKED_COLOR = 0xFFEF5350;
    private static final int UNCHECKED_COLOR = 0xFFBDBDBD;
    private final ImageView imageView;
    private boolean checked;
    private SparkEventListener listener;
    /**
     * The running animation, kept so that a new one can cancel it.
     */
    private AnimatorSet animator;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.spark_button_heart);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updateColor();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the state as it is after the toggle.
                setChecked(!checked);
                if (listener != null) {
                    listener.onEvent(imageView, checked);
                }
                if (checked) {
                    playAnimation();
                }
            }
        });
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateColor();
    }

    public boolean isChecked() {
        return checked;
    }

    public void playAnimation() {
        // Cancelling ends the previous set, so its end callback runs before the new animation
        // starts.
        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();
        // Both axes go from 0.2 to 1.4 and back to 1 together over 500ms, so the heart shrinks,
        // overshoots and settles at normal size.
        animator.playTogether(
                ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.2f, 1.4f, 1f),
                ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.2f, 1.4f, 1f));
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    // The state is read when the callback runs, not when the animation began.
                    listener.onAnimationStart(imageView, checked);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(imageView, checked);
                }
            }
        });
        animator.start();
    }

    private void updateColor() {
        // The tint is applied as a color filter over the heart image and replaces any previous
        // filter.
        imageView.setColorFilter(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
    }
}
