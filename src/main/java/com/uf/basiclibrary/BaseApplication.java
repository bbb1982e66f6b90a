/*
 * The Application subclass that prepares global state before any screen starts. It fills the
 * static context holders, then registers the sign-in, share and pay platforms. It sets the API
 * hosts from the ufball.host system property or from the BuildConfig values, and opens the draft
 * database. onHost moves a fixed address onto the server that the same property names.
 */
package com.uf.basiclibrary;

import android.app.Application;
import android.content.Context;

import com.common.PayRegister;
import com.common.entity.AlipaySign;
import com.common.entity.PayType;
import com.common.login.PlatformRegistry;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.common.sharelibrary.utils.Constants;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.utils.ActivityStack;
import com.uf.ufball.BuildConfig;

import okhttp3.HttpUrl;

/**
 * The application: fills the context holders and the hosts before any screen starts.
 */
public class BaseApplication extends Application {
    /**
     * The one setting that points every host at another server, e.g. "http://127.0.0.1:8080/".
     */
    public static final String HOST_PROPERTY = "ufball.host";

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the init calls below can already read it.
        context = this;
        InitContext.init(this);
        BasicLibrary.init(this);
        AppGlobals.app = this;
        AppGlobals.appContext = this;
        AppGlobals.context = this;
        ActivityStack.getInstance().init(this);
        // The sign-in and share platforms, with the keys of the share library's Constants.
        PlatformRegistry.register(new PlatformConfig(Platform.WX, Constants.WX_KEY, Constants.WX_SECRET));
        PlatformRegistry.register(new PlatformConfig(Platform.QQ, Constants.QQ_KEY, Constants.QQ_SECRET));
        PlatformRegistry.register(new PlatformConfig(Platform.Sina, Constants.SINA_KEY, Constants.SINA_SECRET));
        // The hosts are set before the Alipay registration, which reads the notify address from
        // UrlConfig.
        initHosts(System.getProperty(HOST_PROPERTY));
        // Alipay, with a placeholder app id as the keys above, and UrlConfig's notify address.
        PayRegister.registerPay(PayType.AliPay, new AlipaySign("", onHost(UrlConfig.getInstance().getPayNotifyUrl())));
        // The database's debug switch is read from BasicLibrary, which was initialized earlier in
        // this method.
        DraftDatabaseHelper.init(this, "ufball_draft.db", 1, BasicLibrary.debugMode);
    }

    /**
     * A fixed address (the pay platforms', the object store's) on the server of the setting when it
     * is given, with its path; unset, the address as it is.
     */
    public static String onHost(String url) {
        // An unset property parses as null, and the address is then returned unchanged. When it is
        // set, the address keeps its path and query but takes the property's scheme, host and
        // port.
        HttpUrl host = HttpUrl.parse(System.getProperty(HOST_PROPERTY, ""));
        return host == null ? url : HttpUrl.parse(url).newBuilder()
                .scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    private void initHosts(String host) {
        UrlConstant urls = UrlConstant.getInstance();
        // With the property set, all four hosts point at that one server; without it, each host
        // takes its own BuildConfig value.
        urls.API_HOST = host != null ? host : BuildConfig.API_HOST;
        urls.H5_HOST = host != null ? host : BuildConfig.H5_HOST;
        urls.SHOP_HOST = host != null ? host : BuildConfig.SHOP_HOST;
        urls.SERVICE_HOST = host != null ? host : BuildConfig.SERVICE_HOST;
        UrlConfig config = UrlConfig.getInstance();
        // UrlConfig gets the same four values, so both holders always agree.
        config.serverUrl = urls.API_HOST;
        config.webUrl = urls.H5_HOST;
        config.shopUrl = urls.SHOP_HOST;
        config.apiUrl = urls.SERVICE_HOST;
    }
}
