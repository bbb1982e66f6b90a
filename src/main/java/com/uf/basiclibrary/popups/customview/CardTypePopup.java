/*
 * Bottom-sheet dialog that offers a fixed list of four identity-document types on one wheel and
 * passes the chosen key-value pair to a callback on submit. bindView rebuilds the list each time
 * the view is created and preselects its first entry. The wheel listener then replaces
 * selectedCard as the user scrolls, and the submit button hands whatever selectedCard holds to the
 * callback.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.popups.callback.KeyValueCallback;
import com.uf.beanlibrary.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class CardTypePopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private WheelKeyValueView locationWheel;

    private KeyValueCallback submitListener;

    private Button cancelButton;

    private KeyValue selectedCard;

    private View.OnClickListener cancelListener;

    public CardTypePopup() {
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_cardtype;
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

    private void initViews(View contentView) {
        locationWheel = contentView.findViewById(R.id.location);
        Button submitButton = contentView.findViewById(R.id.item_submit);
        cancelButton = contentView.findViewById(R.id.item_cancel);
        locationWheel.setOffset(2);


        locationWheel.setOnWheelViewListener(new WheelKeyValueView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, KeyValue item) {
                super.onSelected(selectedIndex, item);
                selectedCard = item;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (submitListener != null) {
                    submitListener.onResult(selectedCard);
                }
            }
        });

        // This listener is read only while the view is built, so it has to be set before the
        // dialog is shown.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        // The entries are ID card, passport, Hong Kong/Macau/Taiwan travel permit and military
        // officer ID, each paired with a string code from "1" to "4".
        List<KeyValue> keyValues = new ArrayList<>();

        keyValues.add(new KeyValue("身份证", "1"));
        keyValues.add(new KeyValue("护照", "2"));
        keyValues.add(new KeyValue("港澳台通行证", "3"));
        keyValues.add(new KeyValue("军官证", "4"));

        // Starting at the first entry means submitting without scrolling still delivers a card
        // rather than null.
        selectedCard = keyValues.get(0);
        // The list is created inside initViews, so callers cannot change the choices.
        locationWheel.setItems(keyValues);
    }


    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnSubmitListener(com.uf.basiclibrary.popups.callback.KeyValueCallback callback) {
        this.submitListener = callback;
    }
}
