/*
 * Lists the user's teams for picking one, marking the chosen row with a check icon.
 * selectedPosition starts at 0, so the first team shows as chosen until setSelectedPosition
 * changes it. Each bind compares the row's data position with that field to show or hide the icon.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

public class TeamLocationAdapter extends RecyclerArrayAdapter<MyTeamBean> {

    /**
     * An index into the data list, since it is compared with getDataPosition rather than the
     * adapter position.
     */
    private int selectedPosition = 0;

    public TeamLocationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamLocationViewHolder(parent, 0);
    }

    class TeamLocationViewHolder extends BaseViewHolder<MyTeamBean> {


        private TextView titleView;

        private ImageView selectedIcon;

        public TeamLocationViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_teamlocation);

            titleView = (TextView) $(R.id.item_title);
            selectedIcon = (ImageView) $(R.id.item_selected);

        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);


            titleView.setText(data.getTeamName());

            // Both branches set visibility, so a reused view never keeps the mark from its last
            // row.
            if (getDataPosition() == selectedPosition) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only stores the index; rows already on screen keep their icon until they are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
