/* Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map, not served): an icon for
 * the map, here the drawable resource it was made from. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
