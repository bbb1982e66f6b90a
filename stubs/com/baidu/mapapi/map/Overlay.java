/* Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map, not served): a thing added to a
 * map (not drawn). */
package com.baidu.mapapi.map;

public class Overlay {

    private final OverlayOptions options;
    private final BaiduMap map;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
