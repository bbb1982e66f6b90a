/*
 * Builds the three state views once from layouts and switches between them with show(), which
 * makes one view VISIBLE and the others GONE. The content view is supplied later through
 * setContentView. Until show is first called, all three state views are visible.
 */
package com.uf.basiclibrary.customview.loadandretry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.uf.basiclibrary.R;

/**
 * Frame that holds the content view and the loading, retry and empty views over it; exactly one
 * of the four is visible at a time.
 */
public class LoadingAndRetryLayout extends FrameLayout {

    private View loadingView;
    private View retryView;
    private View emptyView;
    private View contentView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so each view keeps the layout params from its own root; each
        // is then added explicitly below.
        loadingView = inflater.inflate(R.layout.base_loading, this, false);
        retryView = inflater.inflate(R.layout.base_retry, this, false);
        emptyView = inflater.inflate(R.layout.base_empty, this, false);
        addView(loadingView);
        addView(retryView);
        addView(emptyView);
    }

    /**
     * The content view goes under the three state views and fills this layout.
     */
    public void setContentView(View view) {
        contentView = view;
        // Index 0 puts the content first in the child order, beneath the state views that are
        // drawn after it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(contentView);
    }

    private void show(View shown) {
        // Null entries are skipped, so show also works before setContentView. Example: showContent
        // with no content yet passes null, which matches no view, so all three state views go
        // GONE.
        for (View view : new View[]{loadingView, retryView, emptyView, contentView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getContentView() {
        return contentView;
    }
}
