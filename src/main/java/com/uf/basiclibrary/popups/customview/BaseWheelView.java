/*
 * Builds one TextView row per item, plus blank padding rows, inside a vertical LinearLayout, sizes
 * the view to show exactly the window around the middle row, and recolours whichever row sits in
 * the middle as the user scrolls. Lifting the finger starts a polling loop that waits until the
 * scroll position stops changing, then snaps to a row and reports it through the subclass hooks.
 * setOffset must come before setItems, because the row count and the starting selection are
 * computed from offset when the rows are built.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the items with `offset` blank rows above and below, 2 * offset + 1 rows
 * visible, the middle row selected (shown in red). A scroll snaps to the nearest row when it
 * stops. The selected index reported counts the blank rows above (item i is reported as
 * i + offset); setSeletion takes the item index and reports the selection too.
 */
abstract class BaseWheelView<T> extends ScrollView {
    private static final int SELECTED_COLOR = 0xFFEF5350;
    private static final int NORMAL_COLOR = 0xFF9E9E9E;
    private final LinearLayout rows;
    private final List<T> items = new ArrayList<>();
    private int offset = 1;
    /**
     * Row index in rows, counting the padding rows; with offset 1, the starting value 1 means the
     * first item.
     */
    private int selectedIndex = 1;
    /**
     * Row height in pixels: 40dp times the display density, e.g. 120 px at density 3.
     */
    private int itemHeight;
    /**
     * Scroll position seen at the previous poll; set to -1 on release so the first poll does not
     * match and schedules another check.
     */
    private int lastScrollY = -1;
    /**
     * Polls every 50 ms; when the position has not moved between two polls the fling is over and
     * snap runs.
     */
    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                snap();
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    BaseWheelView(Context context) {
        this(context, null);
    }

    BaseWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so all rows live in this LinearLayout.
        addView(rows);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    /** The text a row shows for item. */
    protected abstract String textOf(T item);

    /** Reports a selection to the listener of the subclass. */
    protected abstract void onSelectedCallBack(int selectedIndex, T item);

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        rows.removeAllViews();
        // Builds offset blank rows, then the items, then offset blank rows: with offset 1 and 3
        // items, 5 rows where rows 0 and 4 are blank.
        for (int i = 0; i < offset * 2 + items.size(); i++) {
            TextView row = new TextView(getContext());
            int itemIndex = i - offset;
            row.setText(itemIndex >= 0 && itemIndex < items.size() ? textOf(items.get(itemIndex)) : "");
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Resets the selection to the first item and scrolls to the top without calling
        // onSelectedCallBack.
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshRows();
    }

    /**
     * Selects item `position` (0 = first item) and reports it.
     */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps out-of-range positions: with 5 items, -2 selects item 0 and 9 selects item 4.
        final int itemIndex = Math.max(0, Math.min(position, items.size() - 1));
        scrollTo(0, itemIndex * itemHeight);
        // Repeated after layout, because before the first layout the content has no height and
        // scrollTo is clamped to 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, itemIndex * itemHeight);
            }
        });
        select(itemIndex);
    }

    public int getSeletedIndex() {
        // Unlike the index passed to onSelectedCallBack, this is the item index: row 3 with offset
        // 1 is item 2.
        return selectedIndex - offset;
    }

    public T getSeletedItem() {
        int index = selectedIndex - offset;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to the visible window: offset 2 with 120 px rows gives 5 rows, 600 px;
        // the width spec is passed through.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Checks start only when the finger lifts, since a fling keeps scrolling after release.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            postDelayed(scrollStopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the highlight follows the row nearest the middle
        // while moving.
        refreshRows();
    }

    private void snap() {
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: at 120 px rows, scrollY 170 gives 1.42, item 1, and snaps to
        // 120; clamping keeps the result within the items.
        int itemIndex = Math.max(0, Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 1));
        smoothScrollTo(0, itemIndex * itemHeight);
        select(itemIndex);
    }

    private void select(int itemIndex) {
        selectedIndex = itemIndex + offset;
        refreshRows();
        // The index reported here includes the offset, so item 0 is reported as offset.
        onSelectedCallBack(selectedIndex, items.get(itemIndex));
    }

    private void refreshRows() {
        // The middle row is the row scrolled to the top of the window plus offset; an itemHeight
        // of 0 falls back to the stored selection.
        int middle = itemHeight == 0 ? selectedIndex : Math.round(getScrollY() / (float) itemHeight) + offset;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == middle ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
