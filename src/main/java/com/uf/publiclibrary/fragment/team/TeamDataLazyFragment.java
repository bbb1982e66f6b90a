/*
 * Shows a team's detail page in a WebView and lets that page start native sharing. Setup runs
 * lazily: the page address is built from the base team-detail URL, the team id and the user token,
 * and the WebViewClient sends links starting with "uf" to native screens while showing a loading
 * view from page start to page finish. The page's JavaScript calls ShareNative, which stores the
 * JSON in mShareStr and posts message 0. The Handler then parses that JSON into a ShareMatchBean,
 * opens a SharePopup, and sets up the IKHShareAction singleton for the chosen platform before
 * sharing.
 */
package com.uf.publiclibrary.fragment.team;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.utils.Constants;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.customview.refreshview.NestedWebView;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.publiclibrary.R;

public class TeamDataLazyFragment extends BaseFragment implements IKHShareListener {

    private NestedWebView web;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    private String teamId;

    private String teamName;

    /**
     * Use this factory to create the fragment, because init reads "teamId" and "teamName" back
     * from the arguments Bundle, and those arguments exist only when they were set here.
     */
    public static TeamDataLazyFragment newInstance(String teamId,String teamName){
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("teamName",teamName);
        TeamDataLazyFragment teamDataLazyFragment = new TeamDataLazyFragment();
        teamDataLazyFragment.setArguments(bundle);
        return teamDataLazyFragment;
    }

    @Override
    protected void init() {
        teamId = getArguments().getString("teamId");
        teamName = getArguments().getString("teamName");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_data;
    }

    @Override
    protected void initViews() {
        // Only finds the WebView here; all its settings and the page load wait for onLazyInitView,
        // which depends on web having been found first.
        web = (NestedWebView) rootView.findViewById(R.id.webview);
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        initView();

    }

    private void initView() {
        KLog.e("team------>"+ UrlConstant.getInstance().TEAM_DETAIL()+teamId);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.addJavascriptInterface(new ShareNative(),"ShareNative");
        web.setHorizontalScrollBarEnabled(true);
        // The token is appended with "&", so the full address is the base URL, then the team id,
        // then a token parameter; caching is off, so each load fetches the page again.
        web.loadUrl(UrlConstant.getInstance().TEAM_DETAIL()+teamId+"&token="+UFToken.getToken());
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                KLog.e("banner--->" + url);
                boolean handled = false;
                // Every link starting with "uf" counts as handled, so the WebView never loads it.
                // It is passed to Routers only while the current page is still on the team-detail
                // origin, with teamId and teamName appended as extra "&" parameters.
                if (url.startsWith("uf")) {
                    if (isTeamDetailPage(view.getUrl())) {
                        String newUrl = url+"&teamId="+teamId+"&teamName="+teamName;
                        Routers.open(InitContext.context, newUrl);
                    }
                    handled = true;
                }else {
                    // For other links, the same WebView loads them itself, so navigation stays
                    // inside this fragment instead of leaving it.
                    view.loadUrl(url);
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new manager wraps web on every page start, and onPageFinished uses the latest
                // one. The retry button only logs a message, so retrying does not reload the page.
                mLoadingAndRetryManager = new LoadingAndRetryManager(web, new OnLoadingAndRetryListener() {
                    @Override
                    public void setRetryEvent(View retryView) {
                        retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KLog.e("------>");
                            }
                        });
                    }
                });
                mLoadingAndRetryManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingAndRetryManager.showContent();
            }
        });
    }

    /**
     * Written by ShareNative on the JavaScript bridge thread and read later by the Handler; the
     * newest call overwrites any JSON that has not been handled yet.
     */
    private String mShareStr;

    /**
     * Matches the page only by scheme, host and port, ignoring path and query. Uri.getPort gives
     * -1 when no port is written, so a page with an explicit ":443" does not match a base URL that
     * has no port, even though both use HTTPS.
     */
    private boolean isTeamDetailPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(UrlConstant.getInstance().TEAM_DETAIL());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    // Called by the page's JavaScript; hands the share JSON over to the main thread
    public class ShareNative{

        @JavascriptInterface
        public void shareNative(String json){
            KLog.e("json---->"+json);
            mShareStr = json;
            // Message 0 is the only value the Handler acts on, and posting it moves the parsing
            // and the popup off the bridge thread.
            mHandler.sendEmptyMessage(0);
        }

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Checks the origin again when the message is handled, so share JSON that
                    // arrives after the user has navigated to another host opens no popup.
                    if (web != null && isTeamDetailPage(web.getUrl())) {
                        parseShareData();
                    }
                    break;
            }
        }
    };

    private void parseShareData() {
        // Gson yields null for a null JSON string, and initSharePopup then shows nothing.
        ShareMatchBean bean = new Gson().fromJson(mShareStr, ShareMatchBean.class);
        initSharePopup(bean);
    }

    private void initSharePopup(final ShareMatchBean bean) {
        if (bean != null) {
            final SharePopup sharePopup = new SharePopup();
            sharePopup.setOnShareItemClickListener(new OnShareItemClickListener() {
                @Override
                public void onItemClick(Platform plat) {
                    // Maps each popup platform to a code for shareMatchData: WX to 4, WXCIRCLE to
                    // 1, Sina to 3, QQ to 2. Any other platform shares nothing, but the popup is
                    // still dismissed.
                    if (plat==Platform.WX) {
                        shareMatchData(4, bean);
                    }else if (plat==Platform.WXCIRCLE) {
                        shareMatchData(1, bean);
                    }else if (plat==Platform.Sina) {
                        shareMatchData(3, bean);
                    }else if (plat==Platform.QQ) {
                        shareMatchData(2, bean);
                    }
                    sharePopup.dismiss();
                }
            });
            sharePopup.show(getChildFragmentManager());
        }
    }

    /**
     * Every case first sets the platform and the image: the launcher icon bitmap is used when the
     * bean has no pic, otherwise the pic URL. Only case 3 also sets the text. After the switch,
     * the fields shared by all platforms are set, and share reports back to this fragment through
     * the empty listener callbacks.
     */
    private void shareMatchData(int plat,ShareMatchBean bean) {
        switch (plat) {
            case 1:
                IKHShareAction.getInstance().setPlatform(Constants.WX_PY);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case 2:
                IKHShareAction.getInstance().setPlatform(Constants.QQ);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case 3:
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                IKHShareAction.getInstance().setText(bean.getContent());
                IKHShareAction.getInstance().setPlatform(Constants.SINA);
                break;
            case 4:
                IKHShareAction.getInstance().setPlatform(Constants.WEIXIN);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
        }

        // Only an isImg value of exactly 1 shares as an image; 0 or any other value shares as a
        // web page. The webpage URL is set either way.
        if (bean.getIsImg()==1) {
            IKHShareAction.getInstance().setType(Constants.SHARE_IMG);
        }else {
            IKHShareAction.getInstance().setType(Constants.SHARE_WEBPAGE);
        }
        IKHShareAction.getInstance().setWebpage(bean.getUrl());
        IKHShareAction.getInstance().setTitle(bean.getTitle());
        IKHShareAction.getInstance().setDescription(bean.getContent());
        IKHShareAction.getInstance().share(getActivity(), this);
    }

    @Override
    public void onResult() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onCancel() {

    }
}
