/*
 * Bottom-sheet dialog that shows team colors in a four-column grid, with each cell painted in its
 * color code and labeled with its name. setColors must supply the list before the view is bound,
 * because initViews adds it to the adapter at that point. Tapping a cell looks up its TeamColor by
 * position and hands it to the selection listener.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.R;
import com.uf.beanlibrary.TeamColor;

import java.util.List;

public class ColorPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private OnColorSelectedListener colorListener;
    private ColorAdapter colorAdapter;

    private List<TeamColor> colors;

    public ColorPopup() {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_color;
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

    public void showPopup(FragmentManager manager) {
        show(manager);
    }

    private void initViews(View view) {
        EasyRecyclerView colorRecyclerView = view.findViewById(R.id.color_rv);
        colorRecyclerView.addItemDecoration(new SpaceDecoration(70));
        colorRecyclerView.setLayoutManager(new GridLayoutManager(AppGlobals.appContext, 4));
        colorAdapter = new ColorAdapter(AppGlobals.appContext);
        colorRecyclerView.setAdapter(colorAdapter);
        // colorListener is read when a cell is tapped, not when the adapter is set up, so the
        // listener only has to be registered before the first tap.
        colorAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (colorListener == null) {
                    new Throwable("this is callback dont null");
                }
                TeamColor item = colorAdapter.getItem(i);
                colorListener.onColorSelected(item);
            }
        });

        // The grid is filled from this field only here; calling setColors after the view is built
        // replaces the field but does not add anything to the grid.
        colorAdapter.addAll(colors);
    }

    public void setColors(List<TeamColor> colors) {
        this.colors = colors;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Single-layout adapter; every position gets the same holder type.
     */
    class ColorAdapter extends RecyclerArrayAdapter<TeamColor> {

        public ColorAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // All rows share one layout, so the requested viewType is not used.
            return new ColorViewHolder(parent, 0);
        }

        class ColorViewHolder extends BaseViewHolder<TeamColor> {

            private ImageView colorView;
            private TextView nameView;

            public ColorViewHolder(ViewGroup parent, int viewType) {
                super(parent, R.layout.color_item);
                colorView = ($(R.id.color_iv));
                nameView = ($(R.id.color_tv));
            }

            @Override
            public void setData(TeamColor teamColor) {
                super.setData(teamColor);
                // Color.parseColor accepts forms such as "#RRGGBB"; a code it cannot parse throws
                // IllegalArgumentException while the row is bound.
                colorView.setBackgroundColor(Color.parseColor(teamColor.getCode()));
                nameView.setText(teamColor.getName());
            }
        }
    }


    /**
     * Receives the TeamColor at the tapped grid position.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(TeamColor teamColor);
    }
}
