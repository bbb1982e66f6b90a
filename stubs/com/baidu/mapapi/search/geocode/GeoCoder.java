/* Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode, not served). There
 * is no search service: reverseGeoCode answers "no result" (RESULT_NOT_FOUND, no address, no places,
 * the asked point as location) through the listener, posted to the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location);
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }
        return true;
    }
}
