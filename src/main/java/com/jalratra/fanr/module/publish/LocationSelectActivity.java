/*
 * Lets the user pick a place and returns the chosen text to the calling screen. onCreate builds
 * the list and starts a one-shot location fix. onLocationChanged stores the city and coordinates
 * and issues the first nearby POI search. Each accepted onPoiSearched page is appended to the
 * shared locations list and pushed into SelectLocationAdapter through configRv. Further pages are
 * requested from the scroll listener when the footer is reached while the adapter reports more
 * data, reusing the stored city, latitude and longitude with the page counter currentNum.
 */
package com.jalratra.fanr.module.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalratra.core.data.model.PoiLocationBean;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.publish.adapter.SelectLocationAdapter;
import com.jalratra.fanr.util.LocationUtil;

import java.util.ArrayList;

public class LocationSelectActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private LocationUtil locationUtil;
    private LinearLayoutManager layoutManager;
    private SelectLocationAdapter selectLocationAdapter;

    private RecyclerView locaRV;
    /**
     * Shared by reference with the adapter: pages are appended here, and the adapter is then told
     * to refresh with this same list.
     */
    private ArrayList<PoiLocationBean> locations = new ArrayList<>();
    private double latitude;
    private double longitude;
    private String city;
    private PoiSearch.Query query;
    /**
     * Page number of the next search. It is incremented only when a page with that number is
     * accepted, so repeated scroll triggers before a result arrives ask for the same page again.
     */
    private int currentNum;
    /**
     * Adapter position of the last visible row, refreshed in onScrolled and compared with the
     * footer position to decide when to load more.
     */
    private int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_location_select);
        initTitle();
        configRv();
        getLocation();
    }

    @Override
    protected void onDestroy() {
        // Releases the locator obtained in getLocation before the activity is torn down.
        if (locationUtil != null) {
            locationUtil.release();
        }
        super.onDestroy();
    }

    private void initTitle() {
        setTitleBarVisibility(false);
        findViewById(R.id.select_location_back).setOnClickListener(this);
    }

    private void configRv() {
        // The first call, from onCreate, builds the list with an adapter over the still-empty
        // list. Later calls, from onPoiSearched, only refresh the adapter with the grown list.
        if (locaRV == null) {
            locaRV = findViewById(R.id.select_location_rv);
            layoutManager = new LinearLayoutManager(this);
            selectLocationAdapter = new SelectLocationAdapter(this, 20, locations, new ClickInterface.LocationChooseInterface() {
                @Override
                public void chooseLocationItem(String address) {
                    Intent intent = new Intent();
                    intent.putExtra("locationInfo", address);
                    // -1 is Activity.RESULT_OK; the caller reads the picked text from the
                    // locationInfo extra.
                    setResult(-1, intent);
                    finish();
                }
            });
            locaRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page only when scrolling stops with the footer as the last
                    // visible row and the footer was last bound in its loading state.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && selectLocationAdapter.isFadeTips()
                            && lastVisibleItem == selectLocationAdapter.getItemCount() - 1) {
                        doSearchQuery(city, latitude, longitude);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            });
            locaRV.setLayoutManager(layoutManager);
            locaRV.setAdapter(selectLocationAdapter);
        } else {
            if (selectLocationAdapter != null) {
                selectLocationAdapter.updateData(locations);
            }
        }
    }

    private void getLocation() {
        locationUtil = LocationUtil.getInstance(this);
        locationUtil.startLocation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.select_location_back) {
            finish();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null callback leaves location running. Any non-null result, success or error, ends the
        // fix below.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                city = aMapLocation.getCity();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // The fix is kept in fields so that later page requests from the scroll listener
                // search around the same point.
                doSearchQuery(city, latitude, longitude);
            } else {
                ToastUtils.showShortToast(Utils.getContext().getString(R.string.get_location_fail));
            }
            //获取到定位信息后关闭定位功能
            locationUtil.stopLocation();
        }
    }

    /**
     * 发起周边POI搜索
     *
     * @param city
     * @param latitude
     * @param longitude
     */
    public void doSearchQuery(String city, double latitude, double longitude) {
        // 第一个参数表示搜索关键字，第二个参数表示 POI 搜索类型
        query = new PoiSearch.Query("", "", city);
        // 每页展示的 POI 结果数量
        query.setPageSize(20);
        // 当前页码
        query.setPageNum(currentNum);
        // A new search object is built per call; its results come back to this activity through
        // onPoiSearched.
        PoiSearch poiSearch = new PoiSearch(this, query);
        //配置搜索事件监听
        poiSearch.setOnPoiSearchListener(this);
        /*设置搜索中心，第一个参数经纬度，第二个参数表示半径范围（以米为单位）*/
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000, true);
        poiSearch.setBound(searchBound);
        //异步查询
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI 搜索结果回调
     *
     * @param poiResult
     * @param i
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any other result code, or a null result, is dropped silently and leaves currentNum
        // unchanged, so the next scroll trigger retries the same page.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Accepts results only when their query equals the current one and is for the page
                // not yet appended.
                if (poiResult.getQuery().equals(query) && poiResult.getQuery().getPageNum() == currentNum) {
                    currentNum++;
                    //获取搜索到的结果列表（数据）
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    ArrayList<PoiLocationBean> list = new ArrayList<>();
                    for (int j = 0; j < pois.size(); j++) {
                        PoiItem poiItem = pois.get(j);
                        PoiLocationBean poiLocation = new PoiLocationBean();
                        poiLocation.setCity(poiItem.getCityName());
                        poiLocation.setAd(poiItem.getAdName());
                        poiLocation.setSnippet(poiItem.getSnippet());
                        poiLocation.setTitle(poiItem.getTitle());
                        list.add(poiLocation);
                    }
                    // Appending to the shared list and then calling configRv lets the adapter
                    // compare the new size with the size it last showed. For example, a first page
                    // of 20 gives 20 minus 0, a full page, so the loading footer stays.
                    locations.addAll(list);
                    configRv();
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }
}
