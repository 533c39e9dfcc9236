/*
 * Shows one target location on an AMap 2D map and offers navigation to it in an installed map app.
 * onCreate reads the address, lat and log extras, sets the title, creates the MapView and its
 * AMap, and turns on device-location tracking. It then drops a marker at the target and moves the
 * camera onto it at zoom 18. Tapping the marker opens a bottom sheet that shows only the
 * navigation apps found on the device. The activity forwards its lifecycle and saved-state calls
 * to the MapView.
 */
package com.jalratra.fanr.module.home;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.util.MapUtils;

public class MapActivity extends BaseActivity{
    private MapView mMapView = null;
    private AMap aMap;
    /**
     * Parsed from the intent and used for the marker and for every navigation call.
     */
    private LatLng targetLatLng;
    /**
     * Latest device fix from the location listener; stays null until the first update arrives.
     */
    private LatLng currLatLng;
    private ImageView btn_back;
    private ImageView btn_location;
    private TextView title;
    private TextView btn_right;
    private String address;
    private MarkerOptions markerOption;
    private BottomSheetDialog mMapMenu;
    private MyLocationStyle myLocationStyle;

    /**
     * Set to true in showOperationMenu when at least one supported navigation app is found.
     */
    private boolean isInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        address = getIntent().getStringExtra("address");
        // Order matters: initView obtains aMap, and both initMap and initMarker use it.
        configTitle();
        initView(savedInstanceState);
        initMap();
        initMarker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle that mMapView.onCreate receives
        // when the activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    private void configTitle() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        btn_right = (TextView) findViewById(R.id.btn_right);

        title.setText(address);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        btn_location = (ImageView) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enabling location requests tracking again. The camera moves only if a fix has
                // already arrived, and it uses the last known position rather than waiting for a
                // new one.
                aMap.setMyLocationEnabled(true);//再次定位
                if (currLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currLatLng));
                }
            }
        });
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        // The map object is fetched once; the null check keeps an existing instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

    }

    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        myLocationStyle = new MyLocationStyle();
        // The NO_CENTER follow type keeps tracking the device without centring the camera on it,
        // so the view stays on the target set in initMarker. Fixes are requested every 2000 ms,
        // and the accuracy circle's stroke and fill are transparent.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Each non-null fix replaces currLatLng, which the location button reads.
                if (location != null) {
                    double geoLat = location.getLatitude();
                    double geoLng = location.getLongitude();
                    currLatLng = new LatLng(geoLat, geoLng);
                }
            }
        });

    }

    private void initMarker() {
        //设置Marker
        targetLatLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                Double.parseDouble(getIntent().getStringExtra("log")));
        markerOption = new MarkerOptions();
        markerOption.position(targetLatLng);
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)));
        aMap.addMarker(markerOption);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 18));
        AMap.OnMarkerClickListener OnMarkerClickListener = new AMap.OnMarkerClickListener() {


            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returns false, so this listener does not report the click as consumed.
                showOperationMenu();
                return false;
            }
        };
        aMap.setOnMarkerClickListener(OnMarkerClickListener);
    }

    private void showOperationMenu() {
        // The dialog is created once and reused, but the sheet layout is inflated again on every
        // tap, so row visibility is decided afresh each time.
        if (mMapMenu == null) {
            mMapMenu = new BottomSheetDialog(this);
            mMapMenu.setCanceledOnTouchOutside(true);
        }
        ViewGroup bottomSheet = (ViewGroup) View.inflate(this, R.layout.dialog_map, null);
        // Each navigation row is made visible only when its app's package is installed.
        boolean installed = MapUtils.isAvilible(this, "com.autonavi.minimap");
        if (installed) {
            isInstalled = true;
            bottomSheet.findViewById(R.id.menu_1).setVisibility(View.VISIBLE);
        }
        installed = MapUtils.isAvilible(this, "com.baidu.BaiduMap");
        if (installed) {
            isInstalled = true;
            bottomSheet.findViewById(R.id.menu_2).setVisibility(View.VISIBLE);
        }
        installed = MapUtils.isAvilible(this, "com.tencent.map");
        if (installed) {
            isInstalled = true;
            bottomSheet.findViewById(R.id.menu_3).setVisibility(View.VISIBLE);
        }
        // If no app was found, only a toast is shown and the dialog is not opened.
        if (!isInstalled) {
            ToastUtils.showShortToast("您的手机暂未安装地图应用");
            return;
        }
        // The loop skips the sheet's last child. Every earlier child routes the tap by view id and
        // then dismisses the dialog, so a child without a matching id only closes it.
        for (int i = 0; i < bottomSheet.getChildCount() - 1; i++) {
            bottomSheet.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.menu_1:
                            // Each navigation helper receives the target as a {latitude,
                            // longitude} array.
                            MapUtils.gaodeGuide(MapActivity.this, new double[]{targetLatLng.latitude, targetLatLng.longitude});
                            break;
                        case R.id.menu_2:
                            MapUtils.baiduGuide(MapActivity.this, new double[]{targetLatLng.latitude, targetLatLng.longitude});
                            break;
                        case R.id.menu_3:
                            MapUtils.tencentGuide(MapActivity.this, new double[]{targetLatLng.latitude, targetLatLng.longitude});

                            break;
                    }
                    mMapMenu.dismiss();
                }
            });
        }
        bottomSheet.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapMenu.dismiss();
            }
        });
        mMapMenu.setContentView(bottomSheet);
        // The Material bottom-sheet container exists only after setContentView; clearing its
        // background lets the layout's own background show through.
        View bottomSheetInternal = mMapMenu.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheetInternal.setBackgroundResource(android.R.color.transparent);
        mMapMenu.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
}
