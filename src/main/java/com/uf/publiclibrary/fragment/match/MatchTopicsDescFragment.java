/*
 * Shows the page at a given URL in a WebView with JavaScript enabled, with a close button that
 * pops the fragment. newInstance stores the URL under "url", init reads it back, and initViews
 * loads it.
 */
package com.uf.publiclibrary.fragment.match;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.publiclibrary.R;

public class MatchTopicsDescFragment extends SwipeBackBaseFragment {


    private String url;
    private WebView mWebView;

    private static MatchTopicsDescFragment mFragment;


    /**
     * Each call creates a new fragment and stores it in mFragment before returning it.
     */
    public static MatchTopicsDescFragment newInstance(String url) {
        mFragment = new MatchTopicsDescFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mFragment.setArguments(bundle);

        return mFragment;
    }


    @Override
    protected void init() {
        url = getArguments().getString("url");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.match_des_popup;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    protected void initViews() {
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        // The background colour is fully transparent, so the popup layout shows through behind
        // the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Logs the URL at error level through KLog before loading it.
        KLog.e(url);
        mWebView.loadUrl(url);


        ImageView btn_colose = (ImageView) rootView.findViewById(R.id.btn_close);
        // NoDoubleClickListener filters rapid repeat taps, so a double tap does not pop twice.
        btn_colose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pop();

            }
        });

    }


}
