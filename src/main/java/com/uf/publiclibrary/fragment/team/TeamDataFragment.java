/*
 * Shows a team's statistics web page and lets that page start native sharing. onLazyInitView loads
 * the page, with links starting "uf" sent to the app router and other links kept inside the
 * WebView. The page calls ShareNative.shareNative with JSON; the bridge stores it in shareJson and
 * posts message 0 to handler. The handler parses the JSON into a ShareMatchBean and shows a
 * SharePopup. The platform picked there becomes a numeric code that shareToPlatform uses to
 * configure ShareController before sharing.
 */
package com.uf.publiclibrary.fragment.team;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.customview.refreshview.NestedWebView;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.publiclibrary.AppResources;

/**
 * 描    述：统计webview
 */

public class TeamDataFragment extends BaseFragment implements ShareListener {
    private NestedWebView webView;
    private LoadAndRetryManager loadManager;
    /**
     * Written by the bridge and read by parseAndShare, it always holds the JSON from the page's
     * latest share call.
     */
    private String shareJson;
    private String teamId;
    private String teamName;

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_team_data;
    }

    /**
     * The id and name are placed in the arguments here, and init reads them back into the fields
     * used for the URL and for routed links.
     */
    public static TeamDataFragment newInstance(String teamId, String teamName) {
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("teamName", teamName);
        TeamDataFragment fragment = new TeamDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        teamId = getArguments().getString("teamId");
        teamName = getArguments().getString("teamName");
    }

    @Override
    protected void initViews() {
        webView = (NestedWebView) rootView.findViewById(AppResources.IdRes.webview);

    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The page loads from onLazyInitView, not from initViews, which only looks up the WebView.
        loadWebPage();
    }

    private void loadWebPage() {
        KLog.e("team------>" + UrlConfig.getInstance().getTeamDataUrl()+teamId);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the statistics again instead of showing a stored
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes ShareJsBridge to page script as ShareNative. Only its @JavascriptInterface
        // method can be called from the page.
        webView.addJavascriptInterface(new ShareJsBridge(), "ShareNative");
        webView.setHorizontalScrollBarEnabled(true);
        // The team id is appended straight to the configured URL, followed by the token. For
        // example, teamId "42" loads the configured URL followed by "42&token=" and the current
        // token.
        webView.loadUrl(UrlConfig.getInstance().getTeamDataUrl()+teamId+"&token="+HttpParams.getToken());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.e("banner--->" + url);
                // A link starting with "uf" gets "&teamId=…&teamName=…" appended and is opened
                // through Routers. Returning true stops the WebView from loading it. Any other
                // link is loaded into the same view.
                if (url.startsWith("uf")) {
                    url += "&teamId=" + teamId + "&teamName=" + teamName;
                    Routers.open(AppGlobals.appContext, url);
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new manager is built every time a page starts, and it shows the loading state.
                // onPageFinished uses whichever manager was created last.
                loadManager = new LoadAndRetryManager(webView, new OnRetryListener() {
                    @Override
                    public void setRetryEvent(View v) {
                        v.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KLog.e("------>");
                            }
                        });
                    }
                });
                loadManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Relies on onPageStarted having set loadManager, which WebView calls for a page
                // before it calls onPageFinished.
                loadManager.showContent();
            }
        });
    }

    private void showSharePopup(final ShareMatchBean shareMatchBean) {
        // Gson yields null for empty JSON, and in that case no popup appears.
        if (shareMatchBean != null) {
            final SharePopup sharePopup = new SharePopup();
            sharePopup.setShareListener(new PlatformCallback() {
                @Override
                public void onPlatform(Platform platform) {
                    // Maps each platform to a code: WX to 4, WXCIRCLE to 1, Sina to 3, QQ to 2.
                    // Any other platform shares nothing, but the popup is still dismissed.
                    if (platform == Platform.WX) {
                        shareToPlatform(4, shareMatchBean);
                    } else if (platform == Platform.WXCIRCLE) {
                        shareToPlatform(1, shareMatchBean);
                    } else if (platform == Platform.Sina) {
                        shareToPlatform(3, shareMatchBean);
                    } else if (platform == Platform.QQ) {
                        shareToPlatform(2, shareMatchBean);
                    }
                    sharePopup.dismiss();
                }
            });
            sharePopup.show(getChildFragmentManager());
        }
    }

    /**
     * platform：1 朋友圈，2 QQ，3 微博，4 微信
     */
    private void shareToPlatform(int platform, ShareMatchBean shareMatchBean) {
        // Each code sets the platform and the image. The launcher icon bitmap is used when pic is
        // empty; otherwise the pic URL is used. Code 3 also sets the text from content, and it
        // sets the platform after the image.
        switch (platform) {
            case 1://朋友圈
                ShareController.getInstance().setPlatform(1);

                if (StringUtils.isEmpty(shareMatchBean.getPic()))
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.ic_launcher));
                else {
                    ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                }
                break;
            case 2:
                ShareController.getInstance().setPlatform(2);
                if (StringUtils.isEmpty(shareMatchBean.getPic()))
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.ic_launcher));
                else {
                    ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                }
                break;
            case 3:
                if (StringUtils.isEmpty(shareMatchBean.getPic()))
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.ic_launcher));
                else {
                    ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                }
                ShareController.getInstance().setText(shareMatchBean.getContent());
                ShareController.getInstance().setPlatform(3);
                break;
            case 4:
                ShareController.getInstance().setPlatform(4);
                if (StringUtils.isEmpty(shareMatchBean.getPic()))
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.ic_launcher));
                else {
                    ShareController.getInstance().setImgUrl(shareMatchBean.getPic());
                }
                break;
            default:
                break;
        }
        // isImg equal to 1 selects an "img" share and any other value selects "webpage". The URL,
        // title and description are set for every platform before share is called.
        if (shareMatchBean.getIsImg() == 1)
            ShareController.getInstance().setType("img");
        else {
            ShareController.getInstance().setType("webpage");
        }
        ShareController.getInstance().setWebpageUrl(shareMatchBean.getUrl());
        ShareController.getInstance().setTitle(shareMatchBean.getTitle());
        ShareController.getInstance().setDescription(shareMatchBean.getContent());
        ShareController.getInstance().share(getActivity(), this);

    }

    /**
     * Moves the share request from the bridge's thread onto the thread this Handler belongs to.
     * Message 0 is the only one it handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    parseAndShare();
                    break;
            }
        }
    };

    private void parseAndShare() {
        // Malformed JSON makes Gson throw here, inside handleMessage.
        ShareMatchBean shareMatchBean = new Gson().fromJson(shareJson, ShareMatchBean.class);
        showSharePopup(shareMatchBean);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Declared as an inner class so it can write shareJson and reach handler.
     */
    public class ShareJsBridge {
        @JavascriptInterface
        public void shareNative(String json) {
            KLog.e("json---->" + json);
            shareJson = json;
            handler.sendEmptyMessage(0);
        }
    }
}
