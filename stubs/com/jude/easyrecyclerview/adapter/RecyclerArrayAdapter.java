/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview 4.x, not served): adapter.RecyclerArrayAdapter.
 * Holds a list of items and binds them through BaseViewHolder.setData; header and footer rows
 * (ItemView) around the items; a "more" footer that asks its listener for the next page when it is
 * bound (the list reached its end), and shows the no-more / error view after stopMore / pauseMore. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the items in mObjects, with header rows before them and footer rows after, so a data row's
 * adapter position is its data index plus the header count. Header and footer rows use the
 * identity hash of their ItemView as view type and are bound through that ItemView; data rows are
 * bound through OnBindViewHolder and setData. The load-more footer is one more footer row, added
 * by the first setMore, setNoMore or setError call. Each add or insert passes its item count to
 * that footer. Binding the footer in the MORE state posts one onLoadMore to the main thread, and
 * no other until setState or clear resets loading.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /** Called when the "more" footer shows: the list reached its end. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    /** Headers and footers span the whole row; each item one span. */
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final int mMaxCount;

        public GridSpanSizeLookup(int maxCount) {
            this.mMaxCount = maxCount;
        }

        @Override
        public int getSpanSize(int position) {
            if (position < headers.size()) {
                return mMaxCount;
            }
            if (position >= headers.size() + mObjects.size()) {
                return mMaxCount;
            }
            return 1;
        }
    }

    protected List<T> mObjects;
    protected ArrayList<ItemView> headers = new ArrayList<>();
    protected ArrayList<ItemView> footers = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    private final Object mLock = new Object();
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MoreFooter mMoreFooter;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public Context getContext() {
        return mContext;
    }

    // ---------------------------------------------------------------- rows

    /** Creates the holder of a data row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the data row at this data position. */
    public int getViewType(int position) {
        return 0;
    }

    /** Binds the data row at this data position. */
    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemView itemView = itemViewAt(position);
        if (itemView != null) {
            return System.identityHashCode(itemView);
        }
        return getViewType(position - headers.size());
    }

    private ItemView itemViewAt(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        int footerIndex = position - headers.size() - mObjects.size();
        if (footerIndex >= 0 && footerIndex < footers.size()) {
            return footers.get(footerIndex);
        }
        return null;
    }

    private ItemView itemViewOfType(int viewType) {
        for (ItemView v : headers) {
            if (System.identityHashCode(v) == viewType) return v;
        }
        for (ItemView v : footers) {
            if (System.identityHashCode(v) == viewType) return v;
        }
        return null;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView itemView = itemViewOfType(viewType);
        if (itemView != null) {
            View view = itemView.onCreateView(parent);
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = view.getLayoutParams() != null
                        ? new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams())
                        : new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }
            return new StateViewHolder(view);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.ownerAdapter = this;
        ItemView itemView = itemViewAt(position);
        if (itemView != null) {
            itemView.onBindView(holder.itemView);
            return;
        }
        attachClickListeners(holder);
        OnBindViewHolder(holder, position - headers.size());
    }

    private void attachClickListeners(final BaseViewHolder holder) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headers.size();
                    if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition() - headers.size();
                    return mItemLongClickListener != null && position >= 0 && position < mObjects.size()
                            && mItemLongClickListener.onItemLongClick(position);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    public GridSpanSizeLookup obtainGridSpanSizeLookUp(int maxCount) {
        return new GridSpanSizeLookup(maxCount);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    // ---------------------------------------------------------------- headers / footers

    public void addHeader(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        footers.add(view);
        notifyItemInserted(headers.size() + mObjects.size() + footers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            notifyItemRemoved(headers.size() + mObjects.size() + index);
        }
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        if (count > 0) notifyItemRangeRemoved(0, count);
    }

    public void removeAllFooter() {
        int count = footers.size();
        footers.clear();
        if (count > 0) notifyItemRangeRemoved(headers.size() + mObjects.size(), count);
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public ItemView getFooter(int index) {
        return footers.get(index);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    // ---------------------------------------------------------------- data

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /** A copy of the items. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
        }
        notifyItemInserted(headers.size() + mObjects.size() - 1);
        moreFooter().dataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        int count = 0;
        if (collection != null) {
            synchronized (mLock) {
                mObjects.addAll(collection);
            }
            count = collection.size();
        }
        notifyItemRangeInserted(headers.size() + mObjects.size() - count, count);
        moreFooter().dataAdded(count);
    }

    @SafeVarargs
    public final void addAll(T... items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            mObjects.add(index, object);
        }
        notifyItemInserted(headers.size() + index);
        moreFooter().dataAdded(1);
    }

    public void insertAll(T[] objects, int index) {
        insertAll(objects == null ? null : Arrays.asList(objects), index);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        int count = 0;
        if (collection != null) {
            synchronized (mLock) {
                mObjects.addAll(index, collection);
            }
            count = collection.size();
        }
        notifyItemRangeInserted(headers.size() + index, count);
        moreFooter().dataAdded(count);
    }

    public void update(T object, int pos) {
        synchronized (mLock) {
            mObjects.set(pos, object);
        }
        notifyItemChanged(headers.size() + pos);
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            remove(index);
        }
    }

    public void remove(int position) {
        synchronized (mLock) {
            mObjects.remove(position);
        }
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        synchronized (mLock) {
            mObjects.clear();
        }
        if (mMoreFooter != null) {
            mMoreFooter.state = MoreFooter.HIDE;
            mMoreFooter.loading = false;
        }
        notifyDataSetChanged();
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(mObjects, comparator);
        }
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- more / no more / error

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        moreFooter().setMore(res, null, listener, null);
    }

    public void setMore(View view, OnLoadMoreListener listener) {
        moreFooter().setMore(0, view, listener, null);
    }

    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        moreFooter().setMore(res, null, null, listener);
    }

    public void setMore(View view, OnMoreListener listener) {
        moreFooter().setMore(0, view, null, listener);
    }

    public void setNoMore(@LayoutRes int res) {
        moreFooter().setNoMore(res, null, null);
    }

    public void setNoMore(View view) {
        moreFooter().setNoMore(0, view, null);
    }

    public void setNoMore(@LayoutRes int res, OnNoMoreListener listener) {
        moreFooter().setNoMore(res, null, listener);
    }

    public void setNoMore(View view, OnNoMoreListener listener) {
        moreFooter().setNoMore(0, view, listener);
    }

    public void setError(@LayoutRes int res) {
        moreFooter().setError(res, null, null);
    }

    public void setError(View view) {
        moreFooter().setError(0, view, null);
    }

    public void setError(@LayoutRes int res, OnErrorListener listener) {
        moreFooter().setError(res, null, listener);
    }

    public void setError(View view, OnErrorListener listener) {
        moreFooter().setError(0, view, listener);
    }

    /** Shows the "more" footer again; binding it asks the listener for the next page. */
    public void resumeMore() {
        moreFooter().setState(MoreFooter.MORE);
    }

    /** No more pages: shows the no-more footer (nothing if none was set). */
    public void stopMore() {
        moreFooter().setState(MoreFooter.NOMORE);
    }

    /** Loading the next page failed: shows the error footer (nothing if none was set). */
    public void pauseMore() {
        moreFooter().setState(MoreFooter.ERROR);
    }

    private MoreFooter moreFooter() {
        if (mMoreFooter == null) {
            mMoreFooter = new MoreFooter();
        }
        return mMoreFooter;
    }

    /** Holder of header and footer rows. */
    private static class StateViewHolder extends BaseViewHolder {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The footer row of load-more: shows the more, no-more or error view, or nothing. */
    private class MoreFooter implements ItemView {
        static final int HIDE = 0;
        static final int MORE = 1;
        static final int NOMORE = 2;
        static final int ERROR = 3;

        int state = HIDE;
        boolean loading;
        private final Handler handler = new Handler(Looper.getMainLooper());

        int moreRes, noMoreRes, errorRes;
        View moreView, noMoreView, errorView;
        OnLoadMoreListener onLoadMoreListener;
        OnMoreListener onMoreListener;
        OnNoMoreListener onNoMoreListener;
        OnErrorListener onErrorListener;

        void setMore(int res, View view, OnLoadMoreListener loadMore, OnMoreListener more) {
            moreRes = res;
            moreView = view;
            onLoadMoreListener = loadMore;
            onMoreListener = more;
            attach();
            if (state == HIDE && !mObjects.isEmpty()) {
                setState(MORE);
            }
        }

        void setNoMore(int res, View view, OnNoMoreListener listener) {
            noMoreRes = res;
            noMoreView = view;
            onNoMoreListener = listener;
            attach();
        }

        void setError(int res, View view, OnErrorListener listener) {
            errorRes = res;
            errorView = view;
            onErrorListener = listener;
            attach();
        }

        boolean hasMore() {
            return moreRes != 0 || moreView != null;
        }

        /** Items were added: more may follow when some came, none when the page was empty. */
        void dataAdded(int count) {
            if (!hasMore()) {
                return;
            }
            setState(count > 0 ? MORE : NOMORE);
        }

        void setState(int newState) {
            state = newState;
            loading = false;
            if (newState != HIDE && (hasMore() || noMoreRes != 0 || noMoreView != null
                    || errorRes != 0 || errorView != null)) {
                attach();
            }
            int index = footers.indexOf(this);
            if (index >= 0) {
                notifyItemChanged(headers.size() + mObjects.size() + index);
            }
        }

        private void attach() {
            if (!footers.contains(this)) {
                addFooter(this);
            }
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return container;
        }

        @Override
        public void onBindView(View footerView) {
            FrameLayout container = (FrameLayout) footerView;
            container.removeAllViews();
            View child = null;
            switch (state) {
                case MORE:
                    child = viewOf(container, moreRes, moreView);
                    break;
                case NOMORE:
                    child = viewOf(container, noMoreRes, noMoreView);
                    break;
                case ERROR:
                    child = viewOf(container, errorRes, errorView);
                    break;
                default:
                    break;
            }
            if (child == null) {
                container.setOnClickListener(null);
                container.setClickable(false);
                return;
            }
            container.addView(child);
            final int shownState = state;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick(shownState);
                }
            });
            onFooterShow(shownState);
        }

        private View viewOf(FrameLayout container, int res, View view) {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                return view;
            }
            if (res != 0) {
                return LayoutInflater.from(container.getContext()).inflate(res, container, false);
            }
            return null;
        }

        private void onFooterShow(final int shownState) {
            if (shownState == MORE) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            // Listeners may change the adapter: not while the RecyclerView lays out its rows.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shownState != state) {
                        return;
                    }
                    switch (shownState) {
                        case MORE:
                            if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
                            if (onMoreListener != null) onMoreListener.onMoreShow();
                            break;
                        case NOMORE:
                            if (onNoMoreListener != null) onNoMoreListener.onNoMoreShow();
                            break;
                        case ERROR:
                            if (onErrorListener != null) onErrorListener.onErrorShow();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        private void onFooterClick(int shownState) {
            switch (shownState) {
                case MORE:
                    if (onMoreListener != null) onMoreListener.onMoreClick();
                    break;
                case NOMORE:
                    if (onNoMoreListener != null) onNoMoreListener.onNoMoreClick();
                    break;
                case ERROR:
                    if (onErrorListener != null) onErrorListener.onErrorClick();
                    break;
                default:
                    break;
            }
        }
    }
}
