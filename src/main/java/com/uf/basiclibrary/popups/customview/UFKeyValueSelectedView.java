/*
 * Bottom sheet with one wheel of KeyValue items; submit reports the item the wheel last settled
 * on. selectedItem tracks that item. setDataSource points it at the first entry, setSelected
 * points it at the chosen index, and the wheel listener updates it on each new selection. The data
 * must be set before the sheet is shown, because initView hands the list to the wheel at bind
 * time.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.beanlibrary.KeyValue;

import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFKeyValueSelectedView extends BaseBottomDialog {
    private List<KeyValue> dataSources;
    private WheelKeyValueView mSelectedView;
    private Button cancelBtn;
    private OnKeyValueSelectedListener listener;
    private KeyValue selectedItem;
    private View.OnClickListener mOnClickListener;
    private int position;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_keyvalue_view;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        mSelectedView = (WheelKeyValueView) root.findViewById(R.id.select_view);
        Button submit = (Button) root.findViewById(R.id.item_submit);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        mSelectedView.setOffset(2);
        mSelectedView.setItems(dataSources);
        // Starts the wheel at the index given to setSelected, or 0 if it was never called.
        mSelectedView.setSeletion(position);
        mSelectedView.setOnWheelViewListener(new WheelKeyValueView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, KeyValue item) {
                super.onSelected(selectedIndex, item);
                selectedItem = item;
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(selectedItem);
                }
            }
        });
        // Uses whatever listener setCancelListener supplied before binding.
        cancelBtn.setOnClickListener(mOnClickListener);
    }

    public void setDataSource(List<KeyValue> dataSources) {
        this.dataSources = dataSources;
        // The list must hold at least one item, because get(0) throws on an empty list.
        selectedItem = dataSources.get(0);
    }

    /**
     * Must be called after setDataSource, because it indexes the stored list; a position outside 0
     * to size-1 throws. For a list of three, setSelected(2) starts both the wheel and the
     * submitted item at the third entry.
     */
    public void setSelected(int position) {
        this.position = position;
        selectedItem = dataSources.get(position);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnSubmitListener(OnKeyValueSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }

    public interface OnKeyValueSelectedListener {
        void onSelected(KeyValue item);
    }
}
