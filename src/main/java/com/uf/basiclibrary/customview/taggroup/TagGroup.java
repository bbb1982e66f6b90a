/*
 * Rebuilds one TextView per tag on every setTags call and lays them out through XCFlowLayout's
 * wrapping, with the margins set here. Each view's click reaches the listener through the overload
 * that fits the tag's class.
 */
package com.uf.basiclibrary.customview.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uf.basiclibrary.customview.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flowing row of "#text" tags; an enabled (common) tag is red, the others blue. A tap reports
 * the tag. getTagsList is the group's own list: callers clear it, add TagBean or TagItem entries
 * and hand it back to setTags.
 */
public class TagGroup extends XCFlowLayout {
    private final List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener listener;

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("rawtypes")
    public List getTagsList() {
        return tags;
    }

    public void setTags(List<? extends TagItem> newTags) {
        // When handed its own list, clearing first would empty the source before addAll. So the
        // list is kept as it is and only the views are rebuilt.
        if (newTags != tags) {
            tags.clear();
            tags.addAll(newTags);
        }
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (final TagItem tag : tags) {
            TextView view = new TextView(getContext());
            view.setText("#" + tag.getText());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(tag.isEnabled() ? 0xFFEF5350 : 0xFF507DAF);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The tag's static type is TagItem, so without this cast even a TagBean would
                    // go to the TagItem overload.
                    if (tag instanceof TagBean) {
                        listener.onTagClick((TagBean) tag);
                    } else {
                        listener.onTagClick(tag);
                    }
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (8 * density);
            lp.topMargin = (int) (2 * density);
            lp.bottomMargin = (int) (2 * density);
            addView(view, lp);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Override the form that fits the tags given: TagBean (running callers) or TagItem.
     */
    public interface OnTagClickListener {
        /**
         * Forwards to the TagItem form, so a listener that overrides only that one still receives
         * TagBean clicks.
         */
        default void onTagClick(TagBean tag) {
            onTagClick((TagItem) tag);
        }

        default void onTagClick(TagItem tag) {
        }
    }
}
