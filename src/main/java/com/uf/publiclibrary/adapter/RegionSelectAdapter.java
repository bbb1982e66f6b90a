/*
 * Lists match divisions with sticky group headers. Each row is a BaseGroupItem whose object must
 * be a MatchDivisionBean. The row shows the division name and the header shows the catalog name.
 * StickyHeaderDecoration calls getHeaderId for each position and draws one header per run of rows
 * sharing an id, binding it through onBindHeaderViewHolder.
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
import com.uf.basiclibrary.datastruts.BaseGroupItem;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.R;

/**
 * description 赛区选择
 */

public class RegionSelectAdapter extends RecyclerArrayAdapter<BaseGroupItem> implements StickyHeaderDecoration.IStickyHeaderAdapter<RegionSelectAdapter.HeaderHolder> {

    private LayoutInflater mInflater;


    public RegionSelectAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        BaseGroupItem item = getAllData().get(position);
        // The item's number is the group key. Rows numbered 3, 3, 4 share one header for the first
        // two and get a new one at the third, so rows of one group must sit next to each other.
        return (long) item.number;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_region_head, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        MatchDivisionBean item = (MatchDivisionBean) getItem(position).object;
        // A null catalog name is shown as a single space.
        viewholder.itemHeader.setText(item.getCatalogName() == null ? " " : item.getCatalogName());
    }


    static class HeaderHolder extends BaseViewHolder {
        private TextView itemHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemHeader = (TextView) itemView.findViewById(R.id.divisionName);
        }
    }


    class ViewHolder extends BaseViewHolder<BaseGroupItem> {

        private TextView mItemTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_region_item);

            this.mItemTitle = (TextView) $(R.id.text_item);
        }

        @Override
        public void setData(BaseGroupItem data) {
            super.setData(data);

            // The cast throws ClassCastException if object is any other type.
            MatchDivisionBean bean = (MatchDivisionBean) data.object;
            mItemTitle.setText(bean.getDivisionName());

        }
    }
}
