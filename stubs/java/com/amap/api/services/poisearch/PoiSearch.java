// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK; it needs AMap's
// servers). Nearby places come from the app's replacement server instead:
//   GET <fanr.api>poi?lat=&lon=&radius=&page=&size=&keyword=
// (base URL from the system property "fanr.api", as RetrofitManager reads it; page is 0-based, as
// the query's page number) answering {"pois":[{"title","snippet","city","ad","lat","lon"}...]}
// sorted by distance. The request runs off the main thread (OkHttp); the result reaches the
// listener on the main thread with code 1000 on success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    /** The request failed (no connection, bad answer). */
    private static final int CODE_IO_ERROR = 1802;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final Query query = mQuery;
        final SearchBound bound = mBound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = null;
                try {
                    pois = search(query, bound);
                } catch (Exception ignored) {
                    // Reported below as CODE_IO_ERROR.
                }
                final PoiResult result = pois == null ? null : new PoiResult(query, pois);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onPoiSearched(result, result == null ? CODE_IO_ERROR : CODE_SUCCESS);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static ArrayList<PoiItem> search(Query query, SearchBound bound) throws Exception {
        String base = System.getProperty("fanr.api", "https://api.example/cmobile/");
        HttpUrl.Builder url = HttpUrl.get(base.endsWith("/") ? base : base + "/").newBuilder().addPathSegment("poi");
        if (bound != null) {
            url.addQueryParameter("lat", String.valueOf(bound.getCenter().getLatitude()))
                    .addQueryParameter("lon", String.valueOf(bound.getCenter().getLongitude()))
                    .addQueryParameter("radius", String.valueOf(bound.getRange()));
        }
        // Only the keyword, page and size come from the Query. Its category and city are not sent,
        // whereas AMap's search narrows the places by them.
        url.addQueryParameter("page", String.valueOf(query.getPageNum()))
                .addQueryParameter("size", String.valueOf(query.getPageSize()))
                .addQueryParameter("keyword", query.getQueryString());
        try (Response response = CLIENT.newCall(new Request.Builder().url(url.build()).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JSONArray array = new JSONObject(response.body().string()).optJSONArray("pois");
            ArrayList<PoiItem> pois = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String title = o.optString("title");
                PoiItem item = new PoiItem(new LatLonPoint(o.optDouble("lat"), o.optDouble("lon")),
                        title, o.optString("snippet"));
                item.setCityName(o.optString("city"));
                item.setAdName(o.optString("ad"));
                pois.add(item);
            }
            return pois;
        }
    }

    public static class Query {
        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        /** query: keyword; ctgr: place type; city: where to look. */
        public Query(String query, String ctgr, String city) {
            mQueryString = query == null ? "" : query;
            mCategory = ctgr == null ? "" : ctgr;
            mCity = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public int getPageSize() {
            return mPageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public int getPageNum() {
            return mPageNum;
        }

        public String getQueryString() {
            return mQueryString;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return mPageSize == q.mPageSize && mPageNum == q.mPageNum && mQueryString.equals(q.mQueryString)
                    && mCategory.equals(q.mCategory) && mCity.equals(q.mCity);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mQueryString, mCategory, mCity, mPageSize, mPageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRange;

        /** Places within range metres of center (the server sorts them nearest first). */
        public SearchBound(LatLonPoint center, int range, boolean isDistanceSort) {
            // isDistanceSort is ignored here, unlike AMap's SearchBound, where it decides whether
            // the places come back sorted by distance.
            mCenter = center;
            mRange = range;
        }

        public LatLonPoint getCenter() {
            return mCenter;
        }

        public int getRange() {
            return mRange;
        }
    }
}
