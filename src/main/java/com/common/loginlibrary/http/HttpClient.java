/*
 * Runs GET requests on a shared cached thread pool, and request returns at once. The worker builds
 * a query URL from the parameters and reads a 200 response as UTF-8 text. It hands the text or an
 * error to the callback through a fresh CallbackDispatcher, so callbacks run on the main thread.
 * The worker's finally block disconnects the connection whenever one was opened.
 */
package com.common.loginlibrary.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    static ExecutorService executor = Executors.newCachedThreadPool();

    public static void request(final Context context, final String url, final HashMap<String, String> params, final HttpCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection urlConnection = null;
                try {
                    String requestUrl = buildUrl(url, params);

                    URL url = new URL(requestUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(8000);

                    int code = urlConnection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, becomes a
                    // NetworkErrorException that carries the code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        // get the input stream
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine drops line terminators, so a multi-line body arrives joined
                            // with no separators, e.g. lines "a" and "b" give "ab".
                            sb.append(line);
                        }
                        reader.close();
                        in.close();

                        CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
                        dispatcher.dispatchResult(sb.toString());
                    } else {

                        CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
                        dispatcher.dispatchError(new NetworkErrorException("response err code:" + urlConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if (callback != null) {
                        CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
                        dispatcher.dispatchError(e);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
                        dispatcher.dispatchError(e);
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        });
    }

    /**
     * Appends params as a query string in HashMap iteration order, writing keys and values as they
     * are, unencoded. Example: base "/path" with a=1 and b=2 gives "/path?a=1&b=2" or
     * "/path?b=2&a=1". A null or empty map returns the URL unchanged.
     */
    private static String buildUrl(String url, HashMap<String, String> params) {
        String requestUrl = url;
        if (params != null) {
            StringBuffer sb = null;
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = params.get(key);
                // The first pair opens the query with '?', and each later pair is joined with '&'.
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            // sb stays null for an empty map, so nothing is appended.
            if (sb != null) {
                requestUrl += sb.toString();
            }
        }
        return requestUrl;
    }
}
