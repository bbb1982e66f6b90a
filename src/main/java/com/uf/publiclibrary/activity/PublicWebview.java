/*
 * Shows a web page inside the app, with a title bar, back handling and native sharing driven by
 * the page's scripts. onCreate picks the address from the intent's webType and extras and may
 * append the login token, then setupWebView wires the clients and the script bridges and loads it.
 * Scripts call ShareNativeBridge on a background thread, and messageHandler moves the work to the
 * UI thread. There parseAndShare turns the stored shareJson into either a match share menu or a
 * platform sheet, and shareToPlatform fills the shared ShareController singleton and starts the
 * share.
 */
package com.uf.publiclibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.utils.Constants;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.refreshview.NestedWebView;
import com.uf.basiclibrary.event.TextHolderAc;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.publiclibrary.AppResources;

import java.util.List;
import java.util.Locale;

/**
 * Hosts the web view and receives share results through the empty ShareListener callbacks below.
 */
public class PublicWebview extends BaseActivity implements ShareListener {
    private RelativeLayout webTitle;
    private ImageView titleBack;
    private TextView titleText;
    private ImageView titleRight;
    private NestedWebView webView;
    /*
    0x10:赛事详情
    0x11:战队数据
    0x12：队员数据
    0x19.订单页面
    */
    private String webType = "";
    /**
     * Set once in onCreate. It stays null when webType matches no branch and no "url" extra is
     * given.
     */
    private String url;
    /**
     * Built only by showShareMenu, so it is null until a match detail page has delivered a share
     * list.
     */
    private AnchoredPopupWindow sharePopup;
    private LoadingDialog loadingDialog;
    private View rootView;
    /**
     * Last JSON passed in by the page through ShareNativeBridge. It is written on the bridge
     * thread and read on the UI thread.
     */
    private String shareJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_public_webview);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        // The dialog stays up until onPageFinished or onDestroy dismisses it.
        loadingDialog.showLoading();
        bindViews();
        // Without the extra, webType stays "", so no typed branch matches and only the plain "url"
        // extra can set the address.
        if (getIntent().hasExtra("webType")) {
            webType = getIntent().getStringExtra("webType");
        }
        if (webType.equals(BaseConstant.WEB_MATCH_DETAIL)) {
            String eventId = getIntent().getStringExtra("eventId");
            url = UrlConfig.getInstance().getEventInfoUrl() + eventId + "&token=" + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_TEAM_DETAIL)) {
            String teamId = getIntent().getStringExtra("teamId");
            url = UrlConfig.getInstance().getTeamDataUrl() + teamId + "&token=" + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_PLAYER_DETAIL)) {
            String userId = getIntent().getStringExtra("userId");
            url = UrlConfig.getInstance().getPlayerDataUrl() + userId + "&token=" + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_SHOP)) {
            // These addresses end with the token itself, with no "&token=" before it, so the
            // configured base must already end in a token parameter.
            url = UrlConfig.getInstance().getMallEntranceUrl() + HttpParams.getToken();
        } else if (webType.equals("0x19")) {
            String orderNo = getIntent().hasExtra("orderId") ? getIntent().getStringExtra("orderId") : "";
            url = UrlConfig.getInstance().getOrderDetailUrl() + orderNo + "&token=" + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_MATCH_SERVICE)) {
            url = UrlConfig.getInstance().getSelectMatchUrl() + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_VENUE_SERVICE)) {
            url = UrlConfig.getInstance().getRefereeMatchUrl() + HttpParams.getToken();
        } else if (webType.equals(BaseConstant.WEB_USERPROTOCOL)) {
            url = UrlConfig.getInstance().getRegisterProtocolUrl();
        } else if (webType.equals(BaseConstant.WEB_COUPON)) {
            url = UrlConfig.getInstance().getCouponUrl() + HttpParams.getToken();
            KLog.d("我的卡券----" + maskToken(url));
        } else if (webType.equals(BaseConstant.WEB_LOCTION_ACTIVITY)) {
            String receivedUrl = getIntent().getStringExtra("url");
            url = receivedUrl + (isTokenHost(receivedUrl) ? (receivedUrl.contains("?") ? "&" : "?") + "token=" + HttpParams.getToken() : "");
        } else if (getIntent().hasExtra("url")) {
            String receivedUrl = getIntent().getStringExtra("url");
            if (isTokenHost(receivedUrl)) {
                if (receivedUrl.contains("?")) {
                    url = receivedUrl + "&token=" + HttpParams.getToken();
                } else {
                    url = receivedUrl + "?token=" + HttpParams.getToken();
                }
            } else {
                url = receivedUrl;
            }
        }
        // Must run after bindViews, because it uses the views that bindViews looks up.
        setupWebView();
    }

    private void bindViews() {
        rootView = findViewById(AppResources.IdRes.root);
        titleBack = (ImageView) findViewById(AppResources.IdRes.title_back);
        titleText = (TextView) findViewById(AppResources.IdRes.title_tv);
        titleRight = (ImageView) findViewById(AppResources.IdRes.title_right);
        webView = (NestedWebView) findViewById(AppResources.IdRes.webview);
        webTitle = (RelativeLayout) findViewById(AppResources.IdRes.web_title);
        // Runs as soon as the web view is found, before any page is loaded or any bridge is added.
        removeUnsafeJsInterfaces();
    }


    /**
     * Does nothing when the JSON parsed to null. Any chosen platform dismisses the popup, and a
     * platform outside the four listed only closes it.
     */
    private void showShareSheet(final ShareMatchBean bean) {
        if (bean != null) {
            final SharePopup popup = new SharePopup();
            popup.setPlatformCallback(new PlatformCallback() {
                @Override
                public void onPlatform(Platform platform) {
                    if (platform == Platform.WX) {
                        shareToPlatform(Constants.WEIXIN, bean);
                    } else if (platform == Platform.WXCIRCLE) {
                        shareToPlatform(Constants.WX_PY, bean);
                    } else if (platform == Platform.Sina) {
                        shareToPlatform(Constants.SINA, bean);
                    } else if (platform == Platform.QQ) {
                        shareToPlatform(Constants.QQ, bean);
                    }
                    popup.dismiss();
                }
            });
            popup.show(getSupportFragmentManager());
        }
    }

    /**
     * ShareController is a shared singleton, so each setter here changes the state used by the
     * single share() call at the end. Sina sets the image and text before the platform, while the
     * other cases set the platform first. A platform outside these cases skips straight to the
     * common fields.
     */
    private void shareToPlatform(int platform, ShareMatchBean bean) {
        switch (platform) {
            case Constants.WX_PY://微信朋友圈
                ShareController.getInstance().setPlatform(Constants.WX_PY);
                // With no picture URL, the launcher icon is decoded and sent as a bitmap.
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory
                            .decodeResource(getResources(), AppResources.DrawableRes.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case Constants.QQ://QQ
                ShareController.getInstance().setPlatform(Constants.QQ);
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory
                            .decodeResource(getResources(), AppResources.DrawableRes.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case Constants.SINA://微博
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory
                            .decodeResource(getResources(), AppResources.DrawableRes.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                ShareController.getInstance().setText(bean.getContent());
                ShareController.getInstance().setPlatform(Constants.SINA);
                break;
            case Constants.WEIXIN://微信
                ShareController.getInstance().setPlatform(Constants.WEIXIN);
                if (StringUtils.isEmpty(bean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory
                            .decodeResource(getResources(), AppResources.DrawableRes.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(bean.getPic());
                }
                break;
        }
        // Only the value 1 means an image share. Every other value, including 0, shares a web
        // page.
        if (bean.getIsImg() == 1) {
            //分享图片
            ShareController.getInstance().setType(Constants.SHARE_IMG);
        } else {
            //分享页面
            ShareController.getInstance().setType(Constants.SHARE_WEBPAGE);
        }
        ShareController.getInstance().setWebpageUrl(bean.getUrl());
        ShareController.getInstance().setTitle(bean.getTitle());
        ShareController.getInstance().setDescription(bean.getContent());
        // This activity acts as both context and listener, so the result lands in onSuccess,
        // onFailure or onCancel.
        ShareController.getInstance().share(this, this);
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrExit();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // The chrome client set at 266 replaces this one, because a WebView keeps only one
        // WebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page sees these objects as window.CloseNative and window.ShareNative. Their
        // @JavascriptInterface methods are the only ones callable from script.
        webView.addJavascriptInterface(new CloseNativeBridge(), "CloseNative");
        webView.addJavascriptInterface(new ShareNativeBridge(), "ShareNative");
        KLog.d("url----->" + maskToken(url));
        // The WebViewClient is attached after loadUrl. It is still in place for the callbacks of
        // this load, because loading is asynchronous.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation hides the share button. It reappears only after the new page
                // calls shareNative.
                titleRight.setVisibility(View.GONE);
                // Addresses starting with "uf" go to the in-app router and "tel" ones go to the
                // system dialer. Both return true, so the web view does not load them itself.
                if (url.startsWith("uf")) {
                    Routers.open(PublicWebview.this, url);
                    return true;
                } else if (url.startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                KLog.d("finish----->" + maskToken(url));
                // Skipped while the activity is finishing, so the dialog is not touched on a
                // closing window.
                if (!isFinishing()) {
                    loadingDialog.dismissLoading();
                }
                // For match detail pages, the share menu is rebuilt on every finished load from
                // whatever shareJson holds at that moment.
                if (webType.equals(BaseConstant.WEB_MATCH_DETAIL)) {
                    parseAndShare();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Holds only a default branch, so every webType shows the page title.
                switch (webType) {
                    default:
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(title);
                }
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume long presses, which suppresses the web view's default
                // long-press handling.
                return true;
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (webType) {
                    // The match detail page opens the prepared menu anchored under the button. If
                    // no list has arrived yet, the click does nothing.
                    case BaseConstant.WEB_MATCH_DETAIL:
                        if (sharePopup != null) {
                            sharePopup.showDropDown(titleRight);
                        }
                        break;
                    default:
                        // Other pages parse the latest shareJson as a single bean on every click.
                        final ShareMatchBean bean = new Gson().fromJson(shareJson, ShareMatchBean.class);
                        showShareSheet(bean);
                        break;
                }
            }
        });
        // bindToLifecycle ties the subscription to this activity, so events stop reaching the web
        // view once it is torn down.
        RxBus.getInstance().observeEvent(TextHolderAc.class).compose(this.<TextHolderAc>bindToLifecycle())
                .subscribe(new EventSubscriber<TextHolderAc>() {
                    @Override
                    protected void onEvent(TextHolderAc bean) {
                        // Each event's text is used as an order number, and the web view is
                        // reloaded with the order detail address plus the token.
                        webView.loadUrl(UrlConfig.getInstance().getOrderDetailUrl() + bean.getText() + "&token=" + HttpParams.getToken());
                    }
                });

    }

    /**
     * Match detail expects a JSON array and other types expect one object. The same shareJson is
     * read in both ways depending on webType.
     */
    private void parseAndShare() {
        if (webType.equals(BaseConstant.WEB_MATCH_DETAIL)) {
            List<ShareMatchBean> shares = new Gson().fromJson(shareJson, new TypeToken<List<ShareMatchBean>>() {

            }.getType());
            showShareMenu(shares);
        } else {
            ShareMatchBean shareData = new Gson().fromJson(shareJson, ShareMatchBean.class);
            showShareSheet(shareData);
        }
    }

    private void showShareMenu(final List<ShareMatchBean> shares) {
        // An empty or null list leaves sharePopup as it was, so an earlier menu, if any, stays
        // usable.
        if (shares != null && shares.size() != 0) {
            View view = LayoutInflater.from(this).inflate(AppResources.LayoutIds.match_share_menu, null);
            sharePopup = new AnchoredPopupWindow((ViewGroup) view);
            View allDataView = view.findViewById(AppResources.IdRes.all_data_view);
            View personDataView = view.findViewById(AppResources.IdRes.personal_data_view);
            TextView personDataText = (TextView) view.findViewById(AppResources.IdRes.personal_data);
            TextView personDataTip = (TextView) view.findViewById(AppResources.IdRes.personal_data_tip);
            allDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                    // Index 0 is always the all-data share. Index 1 is the personal one, reachable
                    // only when the list has two or more entries.
                    showShareSheet(shares.get(0));
                }
            });
            // With a single entry the personal row is greyed out, its tip is shown and its click
            // listener is cleared, so tapping it does nothing.
            if (shares.size() == 1) {
                personDataText.setTextColor(ContextCompat.getColor(this, AppResources.ColorRes.nine_two));
                personDataTip.setTextColor(ContextCompat.getColor(this, AppResources.ColorRes.nine_two));
                personDataTip.setVisibility(View.VISIBLE);
                personDataView.setOnClickListener(null);
            } else {
                personDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        showShareSheet(shares.get(1));
                    }
                });
                personDataText.setTextColor(ContextCompat.getColor(this, AppResources.ColorRes.white));
                personDataTip.setVisibility(View.GONE);
            }
            // A spec of 0 is UNSPECIFIED, so the content gets its natural size before the popup is
            // shown.
            view.measure(0, 0);
        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Other keys keep the default behaviour.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackOrExit();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Shared by the title back button and the hardware back key: it steps back through page
     * history first and closes the activity only when none is left.
     */
    private void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
            titleRight.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * 删除不安全JS接口, 防止界面被劫持
     */
    @SuppressWarnings({"deprecation", "AccessStaticViaInstance"})
    private void removeUnsafeJsInterfaces() {
        // These three names are interfaces some WebView versions register on their own. Removing
        // them leaves only the two bridges added in setupWebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 日志中隐藏token
     */
    private static String maskToken(String link) {
        // Example: "a?id=5&token=abc&x=1" becomes "a?id=5&token=***&x=1". Every token value is
        // masked, and null passes through.
        return link == null ? null : link.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * Returns true only when the parsed host, lowercased with Locale.US, equals the checked domain
     * or ends with a dot plus that domain. Null links and links without a host give false.
     */
    private static boolean isTokenHost(String link) {
        if (link == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("matchhub.example") || host.endsWith(".matchhub.example");
    }

    /**
     * Lets page script close this screen directly, bypassing the web history walk in goBackOrExit.
     */
    public class CloseNativeBridge {
        @JavascriptInterface
        public void closeNative() {
            finish();
        }
    }

    /**
     * Created on the UI thread during activity construction, so handleMessage runs there. Message
     * 0 builds the share UI and message 1 only reveals the share button. Any other value is
     * ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    parseAndShare();
                    break;
                case 1:
                    titleRight.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Both methods run on the web view's bridge thread. They store the JSON first and then post to
     * messageHandler, so the UI thread reads the new value.
     */
    public class ShareNativeBridge {
        @JavascriptInterface
        public void shareNativePopup(String json) {
            KLog.d("json---->" + json);
            shareJson = json;
            // The popup variant shows share choices right away through parseAndShare.
            messageHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void shareNative(String json) {
            KLog.d("json---->" + json);
            shareJson = json;
            // This variant only reveals the title share button. The JSON is parsed later, when the
            // button is tapped.
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still shown when the page never finished loading, so it does not
        // outlive the activity window.
        if (loadingDialog != null && loadingDialog.isLoadingShowing()) {
            loadingDialog.dismissLoading();
        }
    }
}
