/*
 * Lists cities grouped under sticky letter headers, keyed by the first character of each bean's
 * pinyin. StickyHeaderDecoration asks getHeaderId for each position, groups neighbouring rows with
 * equal ids under one header, then creates and binds a header view showing that character. Rows
 * and header ids come from the adapter's own data, while header text and section lookup read the
 * list given to the constructor. Both must therefore hold the same cities in the same order,
 * sorted by pinyin so each letter forms one group.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.datastruts.CityOrderBean;
import com.uf.publiclibrary.R;

import java.util.List;

/**
 * 城市列表
 */
public class    CitySelectedAdapter extends RecyclerArrayAdapter<CityOrderBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<CitySelectedAdapter.HeaderHolder> {

    private char lastChar = 0;
    private List<CityOrderBean> namelist;
    private LayoutInflater mInflater;
    private int DisplayIndex = 0;

    public CitySelectedAdapter(Context context, List<CityOrderBean> list) {
        super(context);
        mInflater = LayoutInflater.from(context);
        namelist = list;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = new ViewHolder(parent);
        return viewHolder;
    }

    @Override
    public long getHeaderId(int position) {
        CityOrderBean bean = getAllData().get(position);
        // The id is the char's numeric value: "beijing" and "baoding" both give 'b' (98), so
        // adjacent rows share one header. An empty pinyin makes charAt throw.
        return bean.pinyin.charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_citys_head, parent, false);
        return new HeaderHolder(view);
    }

    /**
     * Header text is the first pinyin character of namelist at the same position, so a 'b' group
     * reads "b". namelist must be at least as long as the adapter data.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        //textview显示分类
        viewholder.header.setText(namelist.get(position).pinyin.charAt(0) + "");
    }


    class ViewHolder extends BaseViewHolder<CityOrderBean> {

        private TextView cityNameText;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_citys_item);
            cityNameText = $(R.id.text_item);
        }

        @Override
        public void setData(CityOrderBean data) {
            super.setData(data);
            cityNameText.setText(data.cname);
        }
    }

    /**
     * 该方法，根据selectItem的pinyin，查找列表中首次出现该pinyin的位置 因为返回的是position，所以，该方法要放在
     * 适配器里面来写。
     *
     * @param selectItem
     * @return 首次出现的pinyin的position
     */
    public int getPositionForSection(char selectItem) {
        // Scans rows in order and returns the first whose pinyin begins with selectItem, or -1
        // when none does, including for an empty list. The bound comes from getItemCount but
        // entries come from namelist, so namelist must cover every counted item.
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = namelist.get(i).pinyin.charAt(0);
            if (firstChar == selectItem) {
                return i;
            }
        }
        return -1;
    }

    static class HeaderHolder extends BaseViewHolder {

        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The whole header view is cast to TextView, so item_citys_head's root must be a
            // TextView or this throws ClassCastException.
            header = (TextView) itemView;
        }
    }
}
