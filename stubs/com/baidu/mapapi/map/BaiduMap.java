/* Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map, not served): the map of a
 * MapView, with no tiles. It keeps its status (centre, zoom), the user's location data and the
 * overlays; setMapStatus/animateMapStatus change the status and, when it changes, tell the status
 * listener (start, change, finish; posted to the main thread). */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        /** The reason given to onMapStatusChangeStart when the user's touch moved the map. */
        int REASON_GESTURE = 1;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    /** The old SDK's own spelling. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The update is applied at once, just as in setMapStatus, with no animation, so the
        // listener gets a single onMapStatusChange rather than the series an animated move gives
        // in the library.
        apply(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /**
     * Package-private here, so app code cannot clear the map, unlike the public clear of the real
     * BaiduMap.
     */
    void clear() {
        overlays.clear();
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before = mapStatus;
        mapStatus = update.applyTo(mapStatus);
        final MapStatus status = mapStatus;
        final OnMapStatusChangeListener listener = statusListener;
        boolean changed = status.zoom != before.zoom || status.target.latitude != before.target.latitude
                || status.target.longitude != before.target.longitude;
        if (listener != null && changed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The two-argument onMapStatusChangeStart is never called, so no change here
                    // is ever reported with REASON_GESTURE.
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            });
        }
    }
}
