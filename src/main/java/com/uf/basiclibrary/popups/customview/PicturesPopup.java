/*
 * Bottom-sheet dialog that offers photo actions (take, pick and an optional recommend button) and
 * reports the choice as an int code through one callback. Each button sends its own UFConstants
 * code, and the cancel button and a tap on the root view both send UFConstants.CANCEL. A stored
 * visibility, applied at the end of view setup, decides whether the recommend button shows, so
 * hideRecommend must run before the view is bound.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.popups.UFConstants;
import com.uf.basiclibrary.popups.callback.IntCallback;

public class PicturesPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private Button takePhotoButton;
    private Button getPhotoButton;
    private Button cancelButton;
    private Button recommendButton;


    private IntCallback listener;

    /**
     * Stays VISIBLE unless hideRecommend runs; nothing in this class sets it back.
     */
    private int recommendVisibility = View.VISIBLE;

    public PicturesPopup() {
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_pictures;
    }

    @Override
    public void bindView(View contentView) {
        initViews(contentView);
    }


    @Override
    public void show(FragmentManager manager) {
        //解决频繁点击弹出重复多次的问题
        if (!isAdded()) {
            super.show(manager);
        }
    }

    public void showPopup(FragmentManager manager) {
        show(manager);
    }


    private void initViews(View contentView) {
        takePhotoButton = contentView.findViewById(R.id.item_take_photo);
        getPhotoButton = contentView.findViewById(R.id.item_get_photo);
        cancelButton = contentView.findViewById(R.id.item_cancel);
        recommendButton = contentView.findViewById(R.id.item_recommend);

        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on every click, so it may be registered later; with none
                // set, clicks have no effect.
                if (listener != null) {
                    listener.onResult(UFConstants.RECOMMEND);
                }
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.TAKE_PICTURE);
                }
            }
        });
        getPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.GET_PICTURE);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.CANCEL);
                }
            }
        });

        // A tap on the root view rather than a button counts as cancel, the same as the cancel
        // button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.CANCEL);
                }
            }
        });

        // Applied after the listeners are wired; a GONE button keeps its listener but cannot be
        // tapped.
        recommendButton.setVisibility(recommendVisibility);
    }


    /**
     * Only records GONE; it takes effect the next time initViews runs.
     */
    public void hideRecommend() {
        this.recommendVisibility = View.GONE;
    }

    public void setOnPictureSelectedListener(IntCallback listener) {
        this.listener = listener;
    }
}
