/*
 * Lists cities sorted by pinyin and groups them under sticky letter headers drawn by
 * StickyHeaderDecoration. The decoration asks getHeaderId for each position, treats neighbouring
 * rows with the same id as one group, and builds and binds each header through the two header
 * callbacks. Header ids and header text both come from the first character of an item's initial,
 * so every item needs a non-empty initial. getHeaderId reads the adapter's data, while header
 * binding and getPositionForHeader read the constructor's list, so both lists must hold the same
 * items in the same order.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.model.PinyinSortItem;
import com.uf.publiclibrary.AppResources;

import java.util.List;

public class CityListAdapter extends RecyclerArrayAdapter<PinyinSortItem> implements StickyHeaderDecoration.IStickyHeaderAdapter {
    private char currentHeader = '\0';
    private LayoutInflater inflater;
    private int lastIndex = 0;
    private List<PinyinSortItem> cities;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        bindHeaderViewHolder((HeaderViewHolder) viewholder, position);
    }

    public CityListAdapter(Context context, List<PinyinSortItem> cities) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        PinyinSortItem item = getAllData().get(position);
        char headerChar = item.initial.charAt(0);
        return headerChar;
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(AppResources.LayoutIds.item_citys_head, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        PinyinSortItem item = cities.get(position);
        char headerChar = item.initial.charAt(0);
        holder.title.setText(headerChar + "");
    }

    /**
     * Scans linearly and returns the first position whose initial starts with the given letter, or
     * -1 when none does. The loop runs to getItemCount, so cities is expected to be at least that
     * long.
     */
    public int getPositionForHeader(char header) {
        for (int i = 0; i < getItemCount(); i++) {
            PinyinSortItem item = cities.get(i);
            char headerChar = item.initial.charAt(0);
            if (headerChar == header) {
                return i;
            }
        }
        return -1;
    }

    static class HeaderViewHolder extends BaseViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView, so it is cast directly.
            this.title = (TextView) itemView;
        }
    }

    class CityViewHolder extends BaseViewHolder<PinyinSortItem> {
        private TextView cityName = (TextView) $(AppResources.IdRes.text_item);

        public CityViewHolder(ViewGroup parent) {
            super(parent, AppResources.LayoutIds.item_citys_item);
        }

        @Override
        public void setData(PinyinSortItem data) {
            super.setData(data);
            cityName.setText(data.text);
        }
    }


}
