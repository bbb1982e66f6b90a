/*
 * Presents a palette of colour swatches built from a list of colour strings and keeps one swatch
 * highlighted. Binding tints each swatch's shape background with its parsed colour and wires a
 * click on the item container to selectColor. selectColor moves the highlight from the previously
 * selected holder to the tapped one and reports the tapped position to an optional listener. The
 * selection is held only in selectedHolder, not in the colour data.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uf.publiclibrary.AppResources;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter {

    /**
     * Notified with the index into the colour list of the swatch that was tapped.
     */
    public interface ColorSelectListener {
        boolean onColorSelected(int position);
    }

    public class TextColorViewHolder extends RecyclerView.ViewHolder {
        public View itemContainer, colorView;

        public TextColorViewHolder(View v) {
            super(v);
            itemContainer = v.findViewById(AppResources.IdRes.item_container);
            colorView = v.findViewById(AppResources.IdRes.item_color);
        }

        public void setSelected(boolean selected) {
            if (selected) {
                itemContainer.setBackgroundResource(AppResources.DrawableRes.text_color_item_selected_bg);
            } else {
                itemContainer.setBackgroundResource(AppResources.DrawableRes.text_color_item_bg);
            }
        }
    }

    /**
     * Filled in the constructor by copying the caller's entries, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<String> colors = new ArrayList<>();
    private ColorSelectListener listener;
    private TextColorViewHolder selectedHolder;
    private Context context;
    public TextColorAdapter(Context context, List<String> colors) {
        this.context = context;
        this.colors.addAll(colors);
    }

    public void setOnColorSelectedListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public TextColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_text_color_item, parent, false);
        return new TextColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TextColorViewHolder textColorHolder = (TextColorViewHolder) holder;
        // mutate() gives this view its own drawable state, so tinting one swatch does not recolour
        // other views sharing the same background resource.
        GradientDrawable bgShape = (GradientDrawable) textColorHolder.colorView.getBackground().mutate();
        // Each entry must be a string Color.parseColor accepts, such as "#FF0000"; any other value
        // throws IllegalArgumentException here.
        bgShape.setColor(Color.parseColor(colors.get(position)));
        textColorHolder.colorView.setBackground(bgShape);

        textColorHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextColorAdapter.this.selectColor(textColorHolder, position);
            }
        });
    }

    public void selectColor(TextColorViewHolder holder, int position) {
        // The old highlight is cleared before the new one is set, so tapping the swatch that is
        // already selected leaves it highlighted rather than off.
        if (selectedHolder != null) {
            selectedHolder.setSelected(false);
        }
        if (listener != null) {
            listener.onColorSelected(position);
        }
        holder.setSelected(true);
        selectedHolder = holder;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
