/*
 * Shows a bottom sheet grid of team colors, four to a row. Each cell is a swatch filled from the
 * color's code, with the color's name below it. Callers must call setDataSource and
 * setColorClickListener before the sheet is shown, because bindView reads both when it builds the
 * grid. A tap looks up the tapped TeamColor in the adapter and passes it to the click handler. The
 * sheet stays open unless that handler closes it.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.uf.basiclibrary.InitContext;
import com.uf.beanlibrary.TeamColor;

import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFColorGridView extends BaseBottomDialog {
    private ColorAdapter mAdapter;
    private List<TeamColor> dataSource;
    private ColorCallBack mColorCallBack;

    public interface ColorCallBack {
        void addColorCallBack(TeamColor color);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_color;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        EasyRecyclerView view = (EasyRecyclerView) root.findViewById(R.id.color_rv);
        SpaceDecoration itemDecoration = new SpaceDecoration(70);
        view.addItemDecoration(itemDecoration);
        // Four columns per row; the SpaceDecoration added above puts a fixed 70-unit gap between
        // cells.
        view.setLayoutManager(new GridLayoutManager(InitContext.context, 4));
        mAdapter = new ColorAdapter(InitContext.context);
        view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mColorCallBack == null) {
                    new Throwable("this is callback dont null");
                }
                // The position comes from the adapter, so getItem returns the same TeamColor that
                // was bound to the tapped cell.
                mColorCallBack.addColorCallBack(mAdapter.getItem(position));
            }
        });
        // The list from setDataSource is read only here, once. Calling setDataSource after the
        // sheet is built does not change the grid.
        mAdapter.addAll(dataSource);
    }

    public void setDataSource(List<TeamColor> dataSource) {
        this.dataSource = dataSource;
    }

    public void setColorClickListener(ColorCallBack listener) {
        this.mColorCallBack = listener;
    }

    class ColorAdapter extends RecyclerArrayAdapter<TeamColor> {

        public ColorAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType and the res argument are not used; every cell inflates color_item.
            return new ViewHolder(parent, 0);
        }

        class ViewHolder extends BaseViewHolder<TeamColor> {

            private ImageView mColorIv;
            private TextView mColorTv;

            public ViewHolder(ViewGroup parent, @LayoutRes int res) {
                super(parent, R.layout.color_item);
                mColorIv = $(R.id.color_iv);
                mColorTv = $(R.id.color_tv);
            }

            @Override
            public void setData(TeamColor data) {
                super.setData(data);
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for anything else, so each code must be in one of those
                // forms.
                mColorIv.setBackgroundColor(Color.parseColor(data.getCode()));
                mColorTv.setText(data.getName());
            }
        }
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Shows only when the fragment is not already added, so a repeat call while the sheet is
        // up does nothing.
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }
}
