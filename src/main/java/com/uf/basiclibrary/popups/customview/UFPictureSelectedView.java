/*
 * Bottom sheet offering recommend, take picture, pick picture and cancel, each reported to one
 * listener as a UFConstants value. A tap on the root outside the buttons also counts as CANCEL.
 * None of the handlers dismisses the sheet; that is left to the listener. The recommend button is
 * shown by default. hideRecommend hides it only if called before the view is bound, since initView
 * applies the stored visibility once, at its end.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.UFConstants;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedTypeListener;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFPictureSelectedView extends BaseBottomDialog {
    private Button takePictureBtn;
    private Button getPictureBtn;
    private Button cancelBtn;
    private Button mItemRecommend;
    private UFOnSelectedTypeListener onSelectedListener;
    /**
     * Visibility applied to the recommend button at bind time; it starts as VISIBLE.
     */
    private int recommendVisibility = View.VISIBLE;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_pictures;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        takePictureBtn = (Button) root.findViewById(R.id.item_take_photo);
        getPictureBtn = (Button) root.findViewById(R.id.item_get_photo);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        mItemRecommend = (Button) root.findViewById(R.id.item_recommend);
        mItemRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.RECOMMEND);
                }
            }
        });
        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.TAKE_PICTURE);
                }
            }
        });
        getPictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.GET_PICTURE);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.CANCEL);
                }
            }
        });
        // A tap on the root view outside the buttons is reported as CANCEL, the same as the cancel
        // button.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.CANCEL);
                }
            }
        });
        // Applied after the listeners are set. Hiding the button only stops it from appearing; its
        // listener stays attached.
        mItemRecommend.setVisibility(recommendVisibility);
    }

    /**
     * Takes effect on the next bind; a sheet already on screen keeps its button.
     */
    public void hideRecommend() {
        recommendVisibility = View.GONE;
    }

    public void setOnSelectedListener(UFOnSelectedTypeListener selectedListener) {
        this.onSelectedListener = selectedListener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        if (!isAdded()) {
            // Shows only when the fragment is not already added, so a repeat call while the sheet
            // is up does nothing.
            super.show(fragmentManager);
        }
    }
}
