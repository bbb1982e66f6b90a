/* Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served). There is
 * no location service to ask: start() reports one fix, the device's mock location (the
 * ufball.location setting, see places.Places), with its city when the option asks for the address,
 * to the registered listeners, posted to the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import places.Places;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /**
     * Each start gives only one fix, whatever the option's scan span, while the real client keeps
     * reporting at that span until stop; the coordinate type and GPS setting are ignored too.
     */
    public void start() {
        started = true;
        double[] point = Places.location();
        final BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        if (option.isNeedAddress) {
            location.setCity(Places.cityAt(new LatLng(point[0], point[1])));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
