/* Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi, not served): the
 * places found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;

    public PoiResult() {
    }

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
