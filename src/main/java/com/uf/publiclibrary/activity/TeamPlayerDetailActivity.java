/*
 * Shows one player's profile: a collapsing header filled from a player-info request and, below it,
 * a web page for the same user loaded with the login token. The toolbar restyles itself as the app
 * bar expands, collapses or sits in between. The page asks for a share by calling
 * ShareNative.shareNative with a JSON string. The string is kept in shareJson, and a handler
 * message moves the work to the main thread. There Gson turns it into a ShareMatchBean, a
 * SharePopup lets the user pick a platform, and the ShareController singleton is configured and
 * told to share with this activity as its listener.
 */
package com.uf.publiclibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.loginlibrary.entity.Platform;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.utils.Constants;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.refreshview.NestedWebView;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.SharePopup;
import com.uf.basiclibrary.utils.ActivityStack;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.beanlibrary.team.TeamPlayerDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.interfaces.AppBarStateChangeListener;
import com.socks.library.KLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 球员详情
 */
public class TeamPlayerDetailActivity extends SwipeBackBaseActivity implements ShareListener {
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapseToolbar;
    private ImageView backgroundImage;
    private View transparentBg;
    private ImageView avatarIcon;
    private TextView nicknameView;
    private TextView regionView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private Toolbar toolbar;
    private ImageView titleBack;
    private TextView titleView;
    private Button modifyInfoButton;
    private NestedWebView webView;
    /**
     * Taken from the "userId" intent extra; it keys both the player-info request and the web page
     * URL.
     */
    private String userId;
    private String url;
    private LoadingDialog loadingDialog;
    /**
     * Written by shareNative on the thread the WebView calls JavaScript interfaces on, then read
     * on the main thread by shareFromJson once the handler message arrives.
     */
    private String shareJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_palyer_detail);
        // Must be set before initViews, because initViews ends by starting loadPlayerInfo with it.
        userId = getIntent().getStringExtra("userId");
        initViews();
        bindListeners();
    }

    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        backgroundImage = (ImageView) findViewById(R.id.team_backgroudImage);
        transparentBg = findViewById(R.id.tran_bg);
        avatarIcon = (ImageView) findViewById(R.id.team_icon);
        nicknameView = (TextView) findViewById(R.id.team_name);
        regionView = (TextView) findViewById(R.id.team_leader);
        ageView = (TextView) findViewById(R.id.team_type);
        heightView = (TextView) findViewById(R.id.team_age);
        weightView = (TextView) findViewById(R.id.team_style);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title);
        modifyInfoButton = (Button) findViewById(R.id.modify_info);
        webView = (NestedWebView) findViewById(R.id.webview);

        // The request is started only after every view is looked up, so showPlayerInfo can always
        // write into them.
        loadPlayerInfo();
    }

    protected void bindListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded: the title is hidden and the toolbar is transparent over the header
                // image, with a white back icon and button text. Collapsed: the toolbar turns
                // white with a dark title, back icon and button text.
                if (state == State.EXPANDED) {
                    titleView.setVisibility(View.GONE);
                    titleBack.setImageResource(R.drawable.nav_btn_back_white);
                    modifyInfoButton.setTextColor(ContextCompat.getColor(TeamPlayerDetailActivity.this, R.color.white));
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                } else if (state == State.COLLAPSED) {
                    titleView.setVisibility(View.VISIBLE);
                    titleBack.setImageResource(R.drawable.nav_btn_back_black);
                    toolbar.setBackgroundColor(Color.WHITE);
                    titleView.setTextColor(Color.parseColor("#333333"));
                    modifyInfoButton.setTextColor(ContextCompat.getColor(TeamPlayerDetailActivity.this, R.color.three));
                } else {
                    // Any state between the two shows the title faded and the toolbar as a
                    // semi-transparent white, with the dark back icon.
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(Color.parseColor("#33333333"));
                    toolbar.setBackgroundColor(Color.parseColor("#33ffffff"));
                    titleBack.setImageResource(R.drawable.nav_btn_back_black);
                    modifyInfoButton.setTextColor(ContextCompat.getColor(TeamPlayerDetailActivity.this, R.color.white));
                }
            }
        });

        // The user id is appended directly to the configured player-data base, followed by a token
        // query parameter, so the page is fetched for this user and session.
        url = UrlConfig.getInstance().getPlayerDataUrl() + userId + "&token=" + HttpParams.getToken();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // the token is left out of the log
        KLog.d("url----->" + url.substring(0, url.lastIndexOf("&token=")));
        // Caching is off, so every opening fetches the page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches ShareJsInterface under the name ShareNative, for example
        // ShareNative.shareNative(json).
        webView.addJavascriptInterface(new ShareJsInterface(), "ShareNative");
        webView.loadUrl(url);
        // The dialog stays up until onPageFinished or onReceivedError dismisses it.
        loadingDialog.showLoading();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//点击链接重新请求
                KLog.d("球员数据--->" + url);
                // Links starting with "uf" do not load in the page. They get an empty teamName
                // parameter appended and are opened through Routers. Any MatchTopicsActivity still
                // in ActivityStack is finished. Returning true keeps the WebView from loading the
                // link itself.
                if (url.startsWith("uf")) {
                    Activity activity = ActivityStack.getInstance().findActivity(MatchTopicsActivity.class);
                    String newUrl = url + "&teamName=";
                    Routers.open(TeamPlayerDetailActivity.this, newUrl);
                    if (activity != null) {
                        activity.finish();
                    }
                    return true;
                } else {
                    // Every other link is loaded in this same WebView.
                    view.loadUrl(url);// 在当前的webview中跳转到新的url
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
                // onPageFinished can run for every load in the WebView, so the dialog is dismissed
                // each time.
                loadingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload can be called for any resource the page requests, so one failing
                // resource is enough to show the toast and close the dialog.
                ToastUtils.show(TeamPlayerDetailActivity.this, "加载出错啦！");
                loadingDialog.dismiss();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public class ShareJsInterface {
        @JavascriptInterface
        public void shareNativePopup(String jsonStr) {

        }

        @JavascriptInterface
        public void shareNative(String jsonStr) {
            KLog.d("json---->" + jsonStr);
            // The JSON is stored before the message is sent, so handleMessage always reads the
            // string from this call or a later one.
            shareJson = jsonStr;
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    shareFromJson();
                    break;
            }
        }
    };

    private void loadPlayerInfo() {
        // The request runs on an io thread, its result is delivered on the main thread, and the
        // subscription is dropped once the activity is destroyed.
        HttpManager.getInstance().getLoggedService().loadPlayerInfo(HttpParams.getToken(), userId).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber receives plain objects, so the response is cast back to its typed
                // model.
                ApiModel<TeamPlayerDetailBean> apiModel = (ApiModel<TeamPlayerDetailBean>) o;
                showPlayerInfo(apiModel.getData());
            }

            @Override
            protected void onApiError(ApiException e) {
                // Errors from the API show their display message as a toast, and the header keeps
                // its layout defaults.
                ToastUtils.show(TeamPlayerDetailActivity.this, e.getDisplayMessage());
            }
        });
    }

    private void showPlayerInfo(TeamPlayerDetailBean playerDetailBean) {
        // The same picture is loaded twice: once circle-cropped for the avatar, and once as is for
        // the header background. If there is no picture, both keep their layout image.
        if (!TextUtils.isEmpty(playerDetailBean.getPic())) {
            Glide.with(this).load(playerDetailBean.getPic()).asBitmap().error(R.drawable.default_icon).transform(new CircleCropTransformation(TeamPlayerDetailActivity.this)).placeholder(R.drawable.default_icon).into(avatarIcon);
            Glide.with(this).load(playerDetailBean.getPic()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(backgroundImage);
        }
        if (!TextUtils.isEmpty(playerDetailBean.getNickname())) {
            nicknameView.setText(playerDetailBean.getNickname());
            titleView.setText(playerDetailBean.getNickname());
        }
        // Province and city names are joined by a space, so "A" and "B" give "A B". The line is
        // written when either name is non-empty.
        if (!TextUtils.isEmpty(playerDetailBean.getPname()) || !TextUtils.isEmpty(playerDetailBean.getCname())) {
            regionView.setText(playerDetailBean.getPname() + " " + playerDetailBean.getCname());
        }
        // Age and height views become visible only when a value is present, with units appended:
        // "25" shows as "25岁", and "180" shows as "180cm". Weight is always shown, with "kg"
        // appended.
        if (!TextUtils.isEmpty(playerDetailBean.getAge())) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(playerDetailBean.getAge() + "岁");
        }
        if (!TextUtils.isEmpty(playerDetailBean.getHeight())) {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(playerDetailBean.getHeight() + "cm");
        }
        weightView.setVisibility(View.VISIBLE);
        weightView.setText(playerDetailBean.getWeight() + "kg");
    }

    private void shareFromJson() {
        Gson gson = new Gson();
        // Gson maps the page's JSON onto ShareMatchBean, and a null result makes showSharePopup do
        // nothing.
        ShareMatchBean shareBean = gson.fromJson(shareJson, ShareMatchBean.class);
        showSharePopup(shareBean);

    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup(final ShareMatchBean shareBean) {
        if (null != shareBean) {
            final SharePopup popup = new SharePopup();
            popup.setShareListener(new PlatformCallback() {
                @Override
                public void onPlatform(Platform platform) {
                    // Each chosen login Platform is mapped to the share library's platform code.
                    // Any platform not listed here shares nothing, but the popup is still
                    // dismissed.
                    if (platform == Platform.WX) {
                        shareToPlatform(Constants.WEIXIN, shareBean);
                    } else if (platform == Platform.WXCIRCLE) {
                        shareToPlatform(Constants.WX_PY, shareBean);
                    } else if (platform == Platform.Sina) {
                        shareToPlatform(Constants.SINA, shareBean);
                    } else if (platform == Platform.QQ) {
                        shareToPlatform(Constants.QQ, shareBean);
                    }
                    popup.dismiss();
                }
            });
            popup.show(getSupportFragmentManager());
        }
    }

    /**
     * 分享到
     */
    private void shareToPlatform(int platform, ShareMatchBean shareBean) {
        // Each case sets the image: the bean's pic URL, or the app launcher icon as a bitmap when
        // pic is empty. Sina also gets the content as its text.
        switch (platform) {
            case Constants.WX_PY:
                ShareController.getInstance().setPlatform(Constants.WX_PY);
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(shareBean.getPic());
                }
                break;
            case Constants.QQ:
                ShareController.getInstance().setPlatform(Constants.QQ);
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(shareBean.getPic());
                }
                break;
            case Constants.SINA:
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(shareBean.getPic());
                }
                ShareController.getInstance().setText(shareBean.getContent());
                ShareController.getInstance().setPlatform(Constants.SINA);
                break;
            case Constants.WEIXIN:
                ShareController.getInstance().setPlatform(Constants.WEIXIN);
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance().setImgBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance().setImgUrl(shareBean.getPic());
                }
                break;
        }
        // An isImg of 1 shares as an image, and any other value as a web page pointing at the
        // bean's url.
        if (shareBean.getIsImg() == 1) {
            ShareController.getInstance().setType(Constants.SHARE_IMG);
        } else {
            ShareController.getInstance().setType(Constants.SHARE_WEBPAGE);
        }

        // ShareController is a single shared instance, so every setting has to be in place before
        // share is called. The activity passes itself both as the context and as the
        // ShareListener.
        ShareController.getInstance().setWebpageUrl(shareBean.getUrl());
        ShareController.getInstance().setTitle(shareBean.getTitle());
        ShareController.getInstance().setDescription(shareBean.getContent());
        ShareController.getInstance().share(this, this);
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
}
