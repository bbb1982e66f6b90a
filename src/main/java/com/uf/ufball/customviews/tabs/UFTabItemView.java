/*
 * A vertical, centred pair of icon and label built in code. setSelected on this layout also passes
 * the selected state to its child views, so the icon's drawable and the label's colour state list
 * both switch with it.
 */
package com.uf.ufball.customviews.tabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uf.ufball.R;

/**
 * A tab of UFTabView: icon above label; selection switches both to their selected state.
 */
public class UFTabItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView label;

    public UFTabItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        // The label takes its colour from a colour state list, which is what makes the selected
        // state visible in the text.
        label.setTextColor(getResources().getColorStateList(R.color.tab_text));
        addView(icon);
        addView(label);
    }

    /**
     * Both arguments are resource ids, a string id and a drawable id, not literal text or images.
     */
    public void setItemContent(int title, int iconRes) {
        label.setText(title);
        icon.setImageResource(iconRes);
    }

    public void setItemSelected() {
        setSelected(true);
    }

    public void setItemUnSelected() {
        setSelected(false);
    }
}
