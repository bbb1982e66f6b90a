/*
 * Bottom-sheet dialog that lets the user pick one KeyValue from a caller-supplied list on a wheel
 * and returns it on submit. setItems, an optional setSelectedIndex and the listeners must all come
 * before the dialog is shown, because initViews hands the list, start position and cancel listener
 * to the views only once. selected follows the wheel and starts at the start item, so submitting
 * without scrolling returns that item.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;
import com.uf.beanlibrary.KeyValue;

import java.util.List;

public class KeyValuePopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private WheelKeyValueView selectView;
    private Button cancelButton;

    // region 数据
    private KeyValue selected;
    /**
     * Wheel position applied when the view is bound. It defaults to 0, which matches the item that
     * setItems preselects.
     */
    private int selectedIndex;
    private List<KeyValue> items;
    private View.OnClickListener cancelListener;//取消回调
    private OnKeyValueSelectedListener selectionListener;
    //endregion

    public KeyValuePopup() {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_keyvalue_view;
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
        selectView = contentView.findViewById(R.id.select_view);
        Button submitButton = contentView.findViewById(R.id.item_submit);
        cancelButton = contentView.findViewById(R.id.item_cancel);

        selectView.setOffset(2);
        selectView.setItems(items);
        selectView.setSeletion(selectedIndex);
        selectView.setOnWheelViewListener(new WheelKeyValueView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, KeyValue item) {
                super.onSelected(selectedIndex, item);
                selected = item;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    selectionListener.onKeyValueSelected(selected);
                }
            }
        });

        // Set without a check, so a null cancelListener leaves the cancel button with no action.
        cancelButton.setOnClickListener(cancelListener);
    }


    /**
     * The list must hold at least one entry, since its first item is read at once as the initial
     * selection.
     */
    public void setItems(List<KeyValue> items) {
        this.items = items;
        this.selected = items.get(0);
    }


    /**
     * Call only after setItems, with an index inside the list, or items.get throws. Both the
     * wheel's start position and the value returned without scrolling follow this index; for
     * example, 2 selects and returns the third entry.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.selected = items.get(selectedIndex);
    }


    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnSelectionListener(OnKeyValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public interface OnKeyValueSelectedListener {
        void onKeyValueSelected(KeyValue value);
    }
}
