// Stand-in for com.amap.api.services.poisearch.PoiResult (AMap search SDK; it needs AMap's
// servers): one page of places with the query and bound that asked for it.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query mQuery;
    private final PoiSearch.SearchBound mBound;
    private final ArrayList<PoiItem> mPois;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois) {
        mQuery = query;
        mBound = bound;
        mPois = pois;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    public PoiSearch.SearchBound getBound() {
        return mBound;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
