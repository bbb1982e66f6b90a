/*
 * Shows one site on a Baidu map. The coordinates come from the longitude and latitude string
 * extras, and the shown name comes from the location extra. initMap places a marker and the
 * my-location data at the site and centres the map there at zoom 16. It also starts a reverse
 * geocode, whose address fills the address row, or whose failure shows a toast.
 */
package com.uf.ufball;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.utils.ToastUtils;

/**
 * Receives only reverse-geocode results, for the single lookup started in initMap.
 */
public class MapDeailActivity extends SwipeBackBaseActivity  implements OnGetGeoCoderResultListener {
    MapView mapView;
    BaiduMap baiduMap;
    BitmapDescriptor markerIcon;
    private MyLocationConfiguration.LocationMode locationMode;
    ImageView backButton;
    private TextView titleView;
    private TextView nameView;
    private TextView addressView;
    GeoCoder geoCoder = null;

    private String location;
    /**
     * Boxed values, parsed in onCreate before initMap reads them.
     */
    private Float longitude;
    private Float latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapdetail);
        // Both coordinate extras are required: a missing extra makes trim throw, and text that is
        // not a number makes parseFloat throw NumberFormatException.
        String longitudeString = getIntent().getStringExtra("longitude").trim();
        String latitudeString = getIntent().getStringExtra("latitude").trim();
        location = getIntent().getStringExtra("location");
        longitude = Float.parseFloat(longitudeString);
        latitude = Float.parseFloat(latitudeString);
        // Must run after parsing, since initMap builds its LatLng values from latitude and
        // longitude.
        initTitleAndAddress();
        initMap();
    }

    private void initTitleAndAddress() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.title_back);
        nameView = (TextView) findViewById(R.id.address_name);
        addressView = (TextView) findViewById(R.id.address_address);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("场地位置");
        nameView.setText(location);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        // 实例化定位模式
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
        // Sets NORMAL mode with direction shown, no custom icon (null), and fixed fill and stroke
        // colours for the accuracy circle.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null, 0xAAFFFF88, 0xAA00FF00));
        LatLng siteLatLng = new LatLng(latitude, longitude);
        // Location data built from the site's coordinates rather than a device fix, with direction
        // 100 and no accuracy value.
        MyLocationData data = new MyLocationData.Builder().direction(100).latitude(siteLatLng.latitude).longitude(siteLatLng.longitude).build();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions markerOptions = new MarkerOptions().position(siteLatLng).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(markerOptions);
        baiduMap.setMyLocationData(data);
        MapStatus.Builder builder;
        builder = new MapStatus.Builder();
        builder.target(siteLatLng).zoom(16);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Same point as siteLatLng; its address comes back in onGetReverseGeoCodeResult.
        LatLng siteLocation = new LatLng(latitude, longitude);

        //发起反Geo搜索
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(siteLocation);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view; no location client runs on this screen, so there is none to stop.
        mapView.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code shows the not-found toast instead of an address;
        // nameView keeps the intent's location text either way.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            addressView.setText(reverseGeoCodeResult.getAddress());
        } else {
            ToastUtils.show(this, "抱歉，未能找到结果");
        }
    }
}
