/*
 * Builds one OkHttpClient and one Retrofit instance lazily and shares them across the process.
 * Every service this singleton hands out, whether ApiService or IApiService, comes from that same
 * Retrofit. The proxied variants route each service method call through ServiceProxyHandler, which
 * is given the real service and this manager. logoutAndRedirect uses the shared client to cancel
 * all calls, then hops to the main thread to clear the token, empty the activity stack and open
 * the login route.
 */
package com.uf.basiclibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.api.ApiService;
import com.uf.basiclibrary.http.api.IApiService;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.converter.ApiConverterFactory;
import com.uf.basiclibrary.http.interceptor.AppInfo;
import com.uf.basiclibrary.http.interceptor.LogInterceptor;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.proxy.HttpManagerApi;
import com.uf.basiclibrary.http.proxy.ServiceProxyHandler;
import com.uf.basiclibrary.utils.ActivityStack;

import java.lang.reflect.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class HttpManager implements HttpManagerApi {

    /**
     * Built together on the first buildRetrofit call and never rebuilt. okHttpClient is also read
     * by logoutAndRedirect, so that method relies on a service having been requested first.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    private static final Object lock = new Object();
    private static HttpManager instance;

    private static Retrofit buildRetrofit() {
        // The outer check skips locking once built. The inner check, under lock, stops two threads
        // that both saw null from building twice.
        if (null == retrofit) {
            synchronized (lock) {
                if (null == retrofit) {
                    LogInterceptor logInterceptor = new LogInterceptor();
                    logInterceptor.setLevel(LogInterceptor.Level.BODY);

                    SSLContext sslContext = null;
                    try {
                        // 创建一个证书信任管理器
                        TrustManagerFactory trustManagerFactory =
                                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // Passing a null KeyStore makes the factory load the platform's default
                        // trusted certificates.
                        trustManagerFactory.init((KeyStore) null);

                        sslContext = SSLContext.getInstance("TLS");
                        // Null key managers mean no client certificate is presented.
                        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

                        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                        // Connecting gets 20 seconds, reads and writes 120 each. Interceptors run
                        // in the order added, so the log interceptor sees each request after
                        // AppInfo has passed it on.
                        okHttpClient = new OkHttpClient.Builder()
                                .connectTimeout(20, TimeUnit.SECONDS)
                                .readTimeout(120, TimeUnit.SECONDS)
                                .writeTimeout(120, TimeUnit.SECONDS)
                                .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagerFactory.getTrustManagers()[0])
                                .addInterceptor(new AppInfo())
                                .addInterceptor(logInterceptor).build();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    }

                    // The base URL is read from UrlConfig.serverUrl only here, at first build.
                    // serverUrl must therefore be set, ending in "/" as Retrofit requires, before
                    // any service is requested, and later changes to it have no effect.
                    retrofit = new Retrofit.Builder().client(okHttpClient)
                            .baseUrl(UrlConfig.getInstance().serverUrl)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(ApiConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * HttpManager是一个单例,多个服务可以共享,线程安全
     */
    public static HttpManager getInstance() {
        // Same double-checked pattern as buildRetrofit, but locked on the class rather than on
        // lock; creating the manager does not build Retrofit.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }


    public ApiService getService() {
        // Unwrapped service: calls go straight to Retrofit with no proxy handler involved.
        return buildRetrofit().create(ApiService.class);
    }

    public ApiService getLoggedService() {
        ApiService service = buildRetrofit().create(ApiService.class);
        // Every ApiService method call on the returned object goes to ServiceProxyHandler, which
        // holds the real service and this manager as its HttpManagerApi. Each call creates a new
        // proxy.
        return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class[]{ApiService.class},
                new ServiceProxyHandler(service, this));
    }


    /**
     * ApiService for the callers that name it getApi or getApiService: the logged one.
     */
    public ApiService getApi() {
        // getApi and getApiService both return the proxied service, never the plain one from
        // getService.
        return getLoggedService();
    }

    public ApiService getApiService() {
        return getLoggedService();
    }

    /**
     * The running app's IApiService (RetrofitUtil callers), on the same Retrofit.
     */
    public IApiService get() {
        // Same Retrofit, so the same client, timeouts, interceptors, base URL and converter as
        // ApiService.
        return buildRetrofit().create(IApiService.class);
    }

    /**
     * IApiService wrapped in ServiceProxyHandler, as getLoggedService does for ApiService.
     */
    public IApiService getProxy() {
        // Calls get() each time, so each proxy wraps a fresh IApiService.
        return (IApiService) Proxy.newProxyInstance(IApiService.class.getClassLoader(),
                new Class[]{IApiService.class},
                new ServiceProxyHandler(get(), this));
    }


    @Override
    public void logoutAndRedirect() {
        // Cancelling runs at once on the calling thread, dropping queued and in-flight calls
        // before the UI work is scheduled.
        okHttpClient.dispatcher().cancelAll();
        // Posting to the main looper makes the token reset, the activity clearing and the routing
        // run on the UI thread, whichever thread called this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The token is emptied before the activities are cleared and the login route
                // opens.
                HttpParams.setToken("");
                ActivityStack.getInstance().clearAll();
                Routers.open(AppGlobals.appContext, "uf://login");
            }
        });
    }
}
