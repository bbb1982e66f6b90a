/* Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi, not served): the
 * places found (none from the stand-in PoiSearch). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;

    public PoiResult() {
    }

    PoiResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
