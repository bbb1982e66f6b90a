/*
 * Lists match divisions grouped under sticky catalog headers. Items are IndexedPayload wrappers
 * whose payload is cast to MatchDivisionBean. getHeaderId returns the wrapper's size field, so
 * neighbouring items with the same value share one header. StickyHeaderDecoration calls
 * onCreateHeaderViewHolder and onBindHeaderViewHolder, which hand off to createHeaderViewHolder
 * and bindHeaderView. The header text is the catalog name of the item at the position being bound.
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
import com.uf.basiclibrary.model.IndexedPayload;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.R;

public class RegionAdapter extends RecyclerArrayAdapter<IndexedPayload>
        implements StickyHeaderDecoration.IStickyHeaderAdapter<RegionAdapter.RegionHeadViewHolder> {

    /**
     * Built from the constructor's context and used only for header views, since item holders
     * inflate through BaseViewHolder.
     */
    private LayoutInflater inflater;

    @Override
    public RegionHeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RegionHeadViewHolder holder, int position) {
        bindHeaderView(holder, position);
    }

    public RegionAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionItemViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        // Example: items whose size fields read 3, 3, 7 give two groups. The first two share a
        // header, and the third starts a new one.
        return getAllData().get(position).size;
    }

    class RegionItemViewHolder extends BaseViewHolder<IndexedPayload> {


        private TextView itemTextView;//地域项

        public RegionItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_region_item);

            itemTextView = (TextView) $(R.id.text_item);
        }

        @Override
        public void setData(IndexedPayload data) {
            super.setData(data);
            // Every payload in this adapter must be a MatchDivisionBean, or this cast throws
            // ClassCastException.
            MatchDivisionBean item = (MatchDivisionBean) data.payload;
            itemTextView.setText(item.getDivisionName());

        }
    }

    public RegionHeadViewHolder createHeaderViewHolder(ViewGroup parent) {
        // The parent is passed only for layout params; with attachToRoot false the view is not
        // added to it.
        View view = inflater.inflate(R.layout.item_region_head, parent, false);
        return new RegionHeadViewHolder(view);
    }

    public void bindHeaderView(RegionHeadViewHolder holder, int position) {

        MatchDivisionBean payload = (MatchDivisionBean) getItem(position).payload;

        // A null catalog name is shown as a single space instead.
        holder.divisionNameView.setText(payload.getCatalogName() == null ? " " : payload.getCatalogName());
    }


    /**
     * Created by the decoration through onCreateHeaderViewHolder, not by OnCreateViewHolder, and
     * holds only the division-name text view.
     */
    static class RegionHeadViewHolder extends BaseViewHolder {

        private TextView divisionNameView;//片区名称

        public RegionHeadViewHolder(View view) {
            super(view);

            divisionNameView = (TextView) view.findViewById(R.id.divisionName);
        }
    }
}
