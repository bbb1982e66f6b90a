/* Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode, not served). There
 * is no search service: reverseGeoCode answers from the stand-in's place list (places.Places): the
 * places near the asked point, nearest first, and the nearest one's address, or "no result"
 * (RESULT_NOT_FOUND) where none is near; the asked point as location; through the listener, posted
 * to the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import places.Places;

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
        List<PoiInfo> near = Places.near(option.location);
        final ReverseGeoCodeResult result = near.isEmpty()
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, near.get(0).address, near);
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
