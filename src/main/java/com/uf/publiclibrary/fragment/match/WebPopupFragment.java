/*
 * Shows a web page in a popup fragment with a close button. newInstance puts the URL into the
 * arguments, init reads it back, and initViews loads it into a WebView with JavaScript on and a
 * transparent background. The close button pops the fragment.
 */
package com.uf.publiclibrary.fragment.match;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.socks.library.KLog;
import com.uf.publiclibrary.AppResources;

public class WebPopupFragment extends SwipeBackBaseFragment {
    private WebView webView;
    private String url;
    /**
     * Holds the fragment most recently created by newInstance. Each call overwrites it.
     */
    private static WebPopupFragment instance;

    public static WebPopupFragment newInstance(String url) {
        instance = new WebPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void init() {
        // getArguments() is null unless the fragment came from newInstance. In that case this line
        // throws NullPointerException.
        url = getArguments().getString("url");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.match_des_popup;
    }

    @Override
    protected void initViews() {
        webView = (WebView) rootView.findViewById(AppResources.IdRes.webview);
        // The background is fully transparent, so the popup's own layout shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getSettings().setJavaScriptEnabled(true);
        KLog.e(url);
        // Loads the URL passed to newInstance. The only logging of it is the KLog line just above.
        webView.loadUrl(url);

        ((ImageView) rootView.findViewById(AppResources.IdRes.btn_close)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
