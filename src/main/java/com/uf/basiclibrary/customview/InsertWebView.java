/*
 * Hosts a full-size NestedWebView inside a LinearLayout and loads banner pages into it. loadBanner
 * configures the WebView with a user agent suffix, JavaScript and no cache, and exposes a bridge
 * the page can call to ask the host to close. Every link the page follows goes through the app
 * router instead of navigating in place. Close requests and load errors reach the host through the
 * JsListener. That listener may be set before or after loading, because the callbacks read the
 * field only when they fire.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.customview.refreshview.NestedWebView;
import com.uf.basiclibrary.http.interceptor.AppInfo;

public class InsertWebView extends LinearLayout {

    public NestedWebView webView;
    Context context;
    private JsListener jsListener;


    public InsertWebView(Context context) {
        super(context);
        init(context);
    }

    public InsertWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsertWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Every constructor runs init, so the web view exists before any load call.
        webView = new NestedWebView(context);
        LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(rp);//设置布局参数
        addView(webView);
    }

    public void setJsListener(JsListener jsListener) {
        this.jsListener = jsListener;
    }


    /**
     * Declared as an inner class so the bridge reads whatever jsListener this view holds at call
     * time.
     */
    public class JsBridge {
        /**
         * Page scripts call this as CloseNative.closeNative(). Such calls arrive on a background
         * bridge thread, not the UI thread, so the listener must post any UI work.
         */
        @JavascriptInterface
        public void closeNative() {
            com.socks.library.KLog.e("js回调-------------->");
            if(jsListener != null){
                jsListener.onClose();
            }
        }
    }

    public void loadBanner(String url){
        WebSettings webSetting = webView.getSettings();

        String useragent = webSetting.getUserAgentString()
                + "; ufball/android/" + AppInfo.appId + "/" + AppInfo.appVersion;

        webSetting.setUserAgentString(useragent);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVerticalScrollBarEnabled(false);

        JsBridge jsBridge = new JsBridge();
        // The name passed here is the global object that page scripts use to reach the bridge.
        webView.addJavascriptInterface(jsBridge,"CloseNative");

        com.socks.library.KLog.e("首页banner----->" + url);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                com.socks.library.KLog.e("banner--->"+url);
                if(url.startsWith("uf")){
                    Routers.open(context,url);
                }else {
                    Routers.open(context, "uf://publicweb?url=" + Uri.encode(url));
                }
                // Returning true stops the WebView from loading the link itself, so the banner
                // page stays in place.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(jsListener != null){
                    jsListener.onError();
                }
            }
        });
    }

    /**
     * Same as loadBanner, so a plain URL gets the same settings, bridge and routing.
     */
    public void loadUrl(String url) {
        loadBanner(url);
    }

    /**
     * Override onClose/onError, or closeListener/errorListener, which they hand on to.
     */
    public interface JsListener{
        default void onClose() {
            closeListener();
        }

        default void onError() {
            errorListener();
        }

        default void closeListener() {
        }

        default void errorListener() {
        }
    }
}
