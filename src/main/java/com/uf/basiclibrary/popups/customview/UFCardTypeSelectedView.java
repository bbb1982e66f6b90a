/*
 * Bottom dialog with one wheel over four fixed document-type KeyValue entries, whose second
 * arguments run from "1" to "4". initView builds the list, preselects the first entry and tracks
 * wheel changes in selectedItem. The submit button passes that KeyValue to the listener.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener1;
import com.uf.beanlibrary.KeyValue;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFCardTypeSelectedView extends BaseBottomDialog {
    private Button cancelBtn;
    private View.OnClickListener cancleClickListener;
    private UFOnSelectedItemListener1 listener;
    private WheelKeyValueView locationView;
    private KeyValue selectedItem;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_cardtype;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        locationView = (WheelKeyValueView) root.findViewById(R.id.location);
        Button submit = (Button) root.findViewById(R.id.item_submit);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        // The offset is set before the items are installed, as the other wheel dialogs also do.
        locationView.setOffset(2);
        locationView.setOnWheelViewListener(new WheelKeyValueView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, KeyValue item) {
                super.onSelected(selectedIndex, item);
                // Keeps the latest wheel choice so that submit reports what is currently shown.
                selectedItem = item;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With no listener set, submit does nothing.
               if(listener!=null){
                   listener.onSelected(selectedItem);
               }
            }
        });
        // Only a cancel listener set before binding is attached.
        if (cancleClickListener != null) {
            cancelBtn.setOnClickListener(cancleClickListener);
        }
        List<KeyValue> dataSources = new ArrayList<>();
        dataSources.add(new KeyValue("身份证", "1"));
        dataSources.add(new KeyValue("护照", "2"));
        dataSources.add(new KeyValue("港澳台通行证", "3"));
        dataSources.add(new KeyValue("军官证", "4"));
        // Defaults to the first entry so that submitting without scrolling sends it rather than
        // null.
        selectedItem=dataSources.get(0);
        locationView.setItems(dataSources);
    }

    /**
     * Must be called before the dialog view is bound to take effect.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancleClickListener = listener;
    }

    /**
     * Read when submit is clicked, so it can be set later than the cancel listener.
     */
    public void setOnSubmitListener(UFOnSelectedItemListener1 listener) {
        this.listener=listener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // The isAdded check keeps a second show call from adding the same fragment twice.
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }
}
