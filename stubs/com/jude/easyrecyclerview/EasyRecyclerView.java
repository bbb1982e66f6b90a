/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): EasyRecyclerView.
 * A FrameLayout holding a SwipeRefreshLayout with a RecyclerView, plus progress, empty and error
 * views (each shown alone in place of the list). It watches its adapter: after a data change it
 * shows the empty view when the adapter holds no rows (a RecyclerArrayAdapter: no items and no
 * headers), else the list, and stops the refresh spinner. setAdapter shows the list;
 * setAdapterWithProgress shows the progress view, if one is set, while the adapter is empty, until
 * the first change. Pull to refresh is on once setRefreshListener is called.
 * XML attributes (values/attrs_easyrecyclerview.xml): app:layout_empty, app:layout_progress,
 * app:layout_error, app:recyclerClipToPadding, app:recyclerPadding[Top|Bottom|Left|Right]. */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Arrays;

public class EasyRecyclerView extends FrameLayout {

    protected RecyclerView mRecycler;
    protected SwipeRefreshLayout mPtrLayout;
    protected ViewGroup mProgressView;
    protected ViewGroup mEmptyView;
    protected ViewGroup mErrorView;
    protected SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    private RecyclerView.Adapter mObservedAdapter;
    private final EasyDataObserver mObserver = new EasyDataObserver();
    /** Set by setAdapterWithProgress: the progress view shows until the adapter's first data change. */
    private boolean mWaitingFirstChange;

    public EasyRecyclerView(Context context) {
        super(context);
        initView(null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private static final String[] ATTR_NAMES = {"layout_empty", "layout_progress", "layout_error",
            "recyclerClipToPadding", "recyclerPadding", "recyclerPaddingTop", "recyclerPaddingBottom",
            "recyclerPaddingLeft", "recyclerPaddingRight"};

    private void initView(AttributeSet attrs) {
        Context context = getContext();
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = newContainer(context);
        mEmptyView = newContainer(context);
        mErrorView = newContainer(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private ViewGroup newContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setVisibility(View.GONE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return container;
    }

    /** The attributes are looked up by name in the app's resources (attrs_easyrecyclerview.xml). */
    private void readAttributes(Context context, AttributeSet attrs) {
        String pkg = context.getPackageName();
        int n = ATTR_NAMES.length;
        long[] idAndName = new long[n];
        int found = 0;
        for (int i = 0; i < n; i++) {
            int id = context.getResources().getIdentifier(ATTR_NAMES[i], "attr", pkg);
            if (id != 0) {
                idAndName[found++] = ((long) id << 8) | i;
            }
        }
        if (found == 0) {
            return;
        }
        long[] sorted = Arrays.copyOf(idAndName, found);
        Arrays.sort(sorted);
        int[] ids = new int[found];
        int[] indexOfName = new int[n];
        Arrays.fill(indexOfName, -1);
        for (int i = 0; i < found; i++) {
            ids[i] = (int) (sorted[i] >>> 8);
            indexOfName[(int) (sorted[i] & 0xff)] = i;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        try {
            int emptyId = resourceId(a, indexOfName[0]);
            int progressId = resourceId(a, indexOfName[1]);
            int errorId = resourceId(a, indexOfName[2]);
            if (indexOfName[3] >= 0 && a.hasValue(indexOfName[3])) {
                mRecycler.setClipToPadding(a.getBoolean(indexOfName[3], false));
            }
            int padding = dimension(a, indexOfName[4], -1);
            int top = dimension(a, indexOfName[5], 0);
            int bottom = dimension(a, indexOfName[6], 0);
            int left = dimension(a, indexOfName[7], 0);
            int right = dimension(a, indexOfName[8], 0);
            if (padding != -1) {
                mRecycler.setPadding(padding, padding, padding, padding);
            } else {
                mRecycler.setPadding(left, top, right, bottom);
            }
            if (emptyId != 0) setEmptyView(emptyId);
            if (progressId != 0) setProgressView(progressId);
            if (errorId != 0) setErrorView(errorId);
        } finally {
            a.recycle();
        }
    }

    private static int resourceId(TypedArray a, int index) {
        return index < 0 ? 0 : a.getResourceId(index, 0);
    }

    private static int dimension(TypedArray a, int index, int def) {
        return index < 0 ? def : a.getDimensionPixelSize(index, def);
    }

    // ---------------------------------------------------------------- state views

    private View setStateView(ViewGroup container, View view) {
        container.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        return view;
    }

    private View inflateInto(ViewGroup container, @LayoutRes int res) {
        return setStateView(container, LayoutInflater.from(getContext()).inflate(res, container, false));
    }

    public void setEmptyView(View emptyView) {
        setStateView(mEmptyView, emptyView);
    }

    public void setEmptyView(@LayoutRes int emptyView) {
        inflateInto(mEmptyView, emptyView);
    }

    public void setProgressView(View progressView) {
        setStateView(mProgressView, progressView);
        if (mWaitingFirstChange) showProgress();
    }

    public void setProgressView(@LayoutRes int progressView) {
        inflateInto(mProgressView, progressView);
        if (mWaitingFirstChange) showProgress();
    }

    public void setErrorView(View errorView) {
        setStateView(mErrorView, errorView);
    }

    public void setErrorView(@LayoutRes int errorView) {
        inflateInto(mErrorView, errorView);
    }

    /** The view set with setEmptyView, or null. */
    public View getEmptyView() {
        return mEmptyView.getChildCount() > 0 ? mEmptyView.getChildAt(0) : null;
    }

    public View getProgressView() {
        return mProgressView.getChildCount() > 0 ? mProgressView.getChildAt(0) : null;
    }

    public View getErrorView() {
        return mErrorView.getChildCount() > 0 ? mErrorView.getChildAt(0) : null;
    }

    private void hideAll() {
        mEmptyView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mPtrLayout.setRefreshing(false);
        mRecycler.setVisibility(View.INVISIBLE);
    }

    /** Shows the empty view in place of the list (the list when no empty view is set). */
    public void showEmpty() {
        if (mEmptyView.getChildCount() > 0) {
            hideAll();
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            showRecycler();
        }
    }

    /** Shows the error view in place of the list (the list when no error view is set). */
    public void showError() {
        if (mErrorView.getChildCount() > 0) {
            hideAll();
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            showRecycler();
        }
    }

    /** Shows the progress view in place of the list (the list when no progress view is set). */
    public void showProgress() {
        if (mProgressView.getChildCount() > 0) {
            hideAll();
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            showRecycler();
        }
    }

    public void showRecycler() {
        hideAll();
        mRecycler.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------- adapter

    public void setAdapter(RecyclerView.Adapter adapter) {
        observe(adapter);
        mRecycler.setAdapter(adapter);
        mWaitingFirstChange = false;
        showRecycler();
    }

    /** Like setAdapter; while the adapter is empty, the progress view shows until the first data change. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        mWaitingFirstChange = adapter != null && mObserver.dataCount(adapter) == 0;
        if (mWaitingFirstChange) {
            showProgress();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    private void observe(RecyclerView.Adapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            mObserver.reset(adapter);
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    /** After a data change: the empty view when the adapter holds no rows, else the list. */
    private void onDataChanged() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (adapter == null) {
            return;
        }
        mWaitingFirstChange = false;
        int count;
        if (adapter instanceof RecyclerArrayAdapter) {
            count = ((RecyclerArrayAdapter) adapter).getCount() + ((RecyclerArrayAdapter) adapter).getHeaderCount();
        } else {
            count = adapter.getItemCount();
        }
        if (count == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private class EasyDataObserver extends RecyclerView.AdapterDataObserver {
        private int lastDataCount;

        void reset(RecyclerView.Adapter adapter) {
            lastDataCount = dataCount(adapter);
        }

        private int dataCount(RecyclerView.Adapter adapter) {
            return adapter instanceof RecyclerArrayAdapter
                    ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        }

        /** Header/footer rows coming and going are no data change; an empty page added is one. */
        private void structureChanged(int itemCount) {
            RecyclerView.Adapter adapter = mObservedAdapter;
            if (adapter == null) {
                return;
            }
            int now = dataCount(adapter);
            boolean dataChange = !(adapter instanceof RecyclerArrayAdapter) || now != lastDataCount || itemCount == 0;
            lastDataCount = now;
            if (dataChange) {
                onDataChanged();
            }
        }

        @Override
        public void onChanged() {
            if (mObservedAdapter != null) {
                lastDataCount = dataCount(mObservedAdapter);
            }
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            structureChanged(itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            structureChanged(itemCount);
        }

        /**
         * Moves are ignored in this stub, so they never switch between the empty view and the
         * list. EasyRecyclerView's own observer rechecks the item count after a move as well.
         */
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        /**
         * In-place changes are ignored here too, while EasyRecyclerView rechecks the item count
         * after a change to data rows.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    // ---------------------------------------------------------------- list

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration, int index) {
        mRecycler.addItemDecoration(itemDecoration, index);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.removeItemDecoration(itemDecoration);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    @SuppressWarnings("deprecation")
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.setOnScrollListener(listener);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.removeOnScrollListener(listener);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecycler.setHasFixedSize(hasFixedSize);
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        mRecycler.setPadding(left, top, right, bottom);
    }

    public void setClipToPadding(boolean isClip) {
        if (mRecycler != null) {
            mRecycler.setClipToPadding(isClip);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mRecycler.setOnTouchListener(listener);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (mRecycler != null) {
            mRecycler.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        if (mRecycler != null) {
            mRecycler.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }
    }

    // ---------------------------------------------------------------- pull to refresh

    /** Turns pull to refresh on; the listener is called when the user pulls the list down. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
        mRefreshListener = listener;
    }

    public void setRefreshing(final boolean isRefreshing) {
        // This stub sets the spinner at once. EasyRecyclerView instead posts the change to the
        // refresh layout and applies it when that posted task runs.
        mPtrLayout.setRefreshing(isRefreshing);
    }

    /** Like setRefreshing; with isCallbackListener the refresh listener is called too. */
    public void setRefreshing(boolean isRefreshing, boolean isCallbackListener) {
        // Here the spinner is set and the listener called at once, not in a task posted to the
        // refresh layout as in EasyRecyclerView.
        mPtrLayout.setRefreshing(isRefreshing);
        if (isRefreshing && isCallbackListener && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void setRefreshingColor(@ColorInt int... colors) {
        mPtrLayout.setColorSchemeColors(colors);
    }

    public void setRefreshingColorResources(@ColorRes int... colRes) {
        mPtrLayout.setColorSchemeResources(colRes);
    }
}
