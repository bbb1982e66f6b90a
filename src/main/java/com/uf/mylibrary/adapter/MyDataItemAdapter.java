/*
 * Binds each key-value pair to a row, putting its id in the score text field and its name in the
 * name field.
 */
package com.uf.mylibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.KeyValue;
import com.uf.mylibrary.R;

public class MyDataItemAdapter extends BaseQuickAdapter<KeyValue, BaseViewHolder> {


    public MyDataItemAdapter(){
        super(R.layout.item_my_data_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyValue item) {
        holder.setText(R.id.item_score,item.getId());
        holder.setText(R.id.item_name,item.getName());
    }
}
