/*
 * Shows a row of theme choices in which each ThemeItem's own selected flag decides whether its
 * cell is highlighted. A theme whose id is 0 is drawn as a "no theme" cell (theme_no_view) and any
 * other theme as an image inside a border. Tapping a cell calls selectTheme, which unmarks the
 * previous selection, tells the listener either that the selection was cleared (position 0) or
 * which theme was chosen, marks the tapped item and rebinds every row. The item flags,
 * selectedPosition and selectedHolder together hold the selection state.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    public interface ThemeSelectListener {
        boolean onThemeSelected(ThemeItem theme);
        void onSelectionCleared();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public View theme_bg;
        public RelativeLayout theme_border, theme_no_view;
        public ImageView theme_image;
        public ThemeViewHolder(View v) {
            super(v);
            theme_border = (RelativeLayout) v.findViewById(AppResources.IdRes.theme_border);
            theme_no_view = (RelativeLayout) v.findViewById(AppResources.IdRes.item_no_view);
            theme_image = (ImageView) v.findViewById(AppResources.IdRes.theme_image_content);
            theme_bg = v.findViewById(AppResources.IdRes.theme_image_bg);
        }

        /**
         * The highlight always goes on theme_border, and also on theme_no_view while that view is
         * visible, so a hidden "no theme" view keeps its background.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                if (theme_no_view.getVisibility()==View.VISIBLE){
                    theme_no_view.setBackgroundResource(AppResources.DrawableRes.video_bgm_selected_bg);
                }
                theme_border.setBackgroundResource(AppResources.DrawableRes.video_bgm_selected_bg);
            } else {
                if (theme_no_view.getVisibility()==View.VISIBLE){
                    theme_no_view.setBackground(null);
                }
                theme_border.setBackground(null);
            }
        }
    }

    private List<ThemeItem> themes = new ArrayList<>();
    private ThemeSelectListener listener;
    private ThemeViewHolder selectedHolder;
    private Context context;
    /**
     * Index of the selected theme; starts at 0 and is updated both when a selected item is bound
     * and by selectTheme, so clearSelection unmarks whichever index was recorded last.
     */
    private int selectedPosition=0;

    public ThemeAdapter(Context context, List<ThemeItem> themes) {
        this.context = context;
        this.themes.addAll(themes);
    }

    public void setOnThemeSelectedListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_theme_view, parent, false);
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        ThemeItem theme = themes.get(position);
        // Each bind records the holder just bound, whatever its selection state; selectTheme and
        // clearSelection unhighlight whichever holder this is.
        selectedHolder = themeHolder;
        if (theme.isSelected()){
            selectedPosition = position;
            themeHolder.setSelected(true);
        }else {
            themeHolder.setSelected(false);
        }
        // A theme id of 0 gives the "no theme" look with clicks on theme_no_view; any other id
        // shows its image resource and takes clicks on the image itself.
        if (theme.getThemeId()!=0) {
            themeHolder.theme_border.setVisibility(View.VISIBLE);
            themeHolder.theme_no_view.setVisibility(View.GONE);
            themeHolder.theme_image.setImageResource(theme.getImageResId());
            themeHolder.theme_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeAdapter.this.selectTheme(themeHolder, position);
                }
            });
        }else {
            themeHolder.theme_border.setVisibility(View.GONE);
            themeHolder.theme_no_view.setVisibility(View.VISIBLE);
            themeHolder.theme_no_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeAdapter.this.selectTheme(themeHolder, position);
                }
            });
        }
    }

    public void selectTheme(ThemeViewHolder holder, int position) {
        // This step is skipped when the same position is tapped again, so reselecting a theme does
        // not unmark it before marking it again.
        if (selectedHolder != null && selectedPosition!=position) {
            selectedHolder.setSelected(false);
            themes.get(selectedPosition).setSelected(false);
        }
        // Position 0, not theme id 0, decides the clear callback; for example, tapping index 3
        // calls onThemeSelected with themes.get(3).
        if (position == 0) {
            if (listener != null) {
                listener.onSelectionCleared();
            }
        } else {
            if (listener != null) {
                listener.onThemeSelected(themes.get(position));
            }
        }
        holder.setSelected(true);
        themes.get(position).setSelected(true);
        selectedPosition=position;
        // Rebinds every row from the item flags, which redraws the highlights and sets
        // selectedPosition from the marked item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.setSelected(false);
        }
        // Assumes the list is not empty: with no themes, get(selectedPosition) at index 0 throws.
        themes.get(selectedPosition).setSelected(false);
        notifyDataSetChanged();
    }
}
