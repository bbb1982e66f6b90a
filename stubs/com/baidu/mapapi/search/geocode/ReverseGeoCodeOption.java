/* Stand-in for the Baidu search SDK's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode, not
 * served): the point to find the address of. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
