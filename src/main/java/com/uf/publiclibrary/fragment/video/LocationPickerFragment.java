/*
 * Asks for fine location through Dexter, binds the views, then starts a location client that
 * delivers fixes once a second. The first fix of GPS, network or offline type is reverse geocoded,
 * and the nearby POIs from that result replace the adapter's contents. Tapping a row returns its
 * address and closes the fragment, as does submitting non-empty typed text. Permission denial or
 * an ignored app op leads to a settings dialog. onDestroy stops the client.
 */
package com.uf.publiclibrary.fragment.video;

import com.socks.library.KLog;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.LocationAdapter;

import java.util.List;

/**
 * Lists places near the first location fix and returns the chosen address, or typed text, under
 * the "location" key with result code RESULT_OK.
 */
public class LocationPickerFragment extends BaseFragment implements OnGetGeoCoderResultListener, PermissionListener {

    private ImageView backView;
    private TextView submitView;
    private EditText inputView;
    private EasyRecyclerView locationList;
    private LocationAdapter locationAdapter;


    /**
     * Created when the fragment is constructed, so it already exists when initLocation registers
     * it with the client.
     */
    public LocationReceiver locationListener = new LocationReceiver();

    public static LocationPickerFragment newInstance() {
        return new LocationPickerFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_select_location;
    }

    @Override
    protected void initViews() {

        // The permission outcome arrives later through the PermissionListener callbacks of this
        // class. initLocation at the end of this method runs whatever that outcome turns out to
        // be.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(this).check();

        backView = rootView.findViewById(R.id.back);
        submitView = rootView.findViewById(R.id.submit);
        inputView = rootView.findViewById(R.id.input);
        locationList = rootView.findViewById(R.id.locations);

        locationList.setLayoutManager(new LinearLayoutManager(getThisContext()));
        locationAdapter = new LocationAdapter(getThisContext());
        locationList.setAdapter(locationAdapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loc = inputView.getText().toString();
                // An empty field shows a toast and keeps the fragment open. Text made only of
                // spaces counts as non-empty and is returned untrimmed.
                if (TextUtils.isEmpty(loc)) {
                    ToastUtils.show(getContext(), "\u8bf7\u8f93\u5165\u81ea\u5b9a\u4e49\u4f4d\u7f6e");
                } else {
                    Bundle data = new Bundle();
                    data.putString("location", loc);
                    // The result is set before pop(), so it is already in place when the fragment
                    // is removed.
                    setFragmentResult(RESULT_OK, data);
                    pop();
                }
            }
        });

        locationAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Bundle data = new Bundle();
                // A row tap returns the PoiInfo address under the same key as typed text, so the
                // receiver gets a plain string either way.
                data.putString("location", locationAdapter.getItem(i).address);
                setFragmentResult(RESULT_OK, data);
                pop();
            }
        });

        // Runs last because the geocode callback writes into locationAdapter and locationList,
        // which must already exist.
        initLocation();

    }


    /**
     * Created in initLocation. onDestroy calls stop on it, so initLocation must have run before
     * the fragment is destroyed.
     */
    LocationClient locationClient;
    /**
     * Latch that lets just one fix start a reverse geocode. Nothing resets it, so later fixes from
     * the repeating scan never refresh the list.
     */
    boolean firstLocation = true;
    private PoiSearch poiSearch;

    private void initLocation() {
        locationClient = new LocationClient(getThisContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        // A span of 1000 ms makes the client keep delivering fixes about once a second until stop
        // is called in onDestroy.
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);// 设置需要地址信息
        locationClient.setLocOption(option);
        locationClient.start();
        // Both search objects report back here: geocode answers go to onGetReverseGeoCodeResult,
        // and POI search answers go to poiListener.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Receives every fix the client delivers at the scan span. A null fix is skipped entirely.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();

                // only the first valid fix triggers the reverse geocode lookup
                int locType = location.getLocType();
                // Any other location type, such as a failure code, leaves firstLocation true, so a
                // later successful fix can still start the lookup.
                boolean validFix = locType == BDLocation.TypeGpsLocation
                        || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeOffLineLocation;
                if (firstLocation && validFix) {
                    firstLocation = false;
                    LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
                    new MapStatus.Builder().target(currentLoc).zoom(16);
                    // Sends the coordinates to the geocoder. The POI list arrives asynchronously
                    // in onGetReverseGeoCodeResult.
                    reverseGeocode(currentLoc);
                }
            }

        }
    }

    /**
     * Assigned in initLocation. reverseGeocode calls through it, so it must be set before the
     * first valid fix arrives.
     */
    GeoCoder geoCoder = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Registered with poiSearch in initLocation. Its result handler only logs the address of each
     * POI.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            for (PoiInfo info : allPoi){
                KLog.e("---------->" + info.address);
            }
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };



    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Old rows are cleared first, so the list shows only the latest result. The null and size
        // checks skip the clear when the adapter has nothing in it.
        if (locationAdapter.getAllData() != null && locationAdapter.getAllData().size() != 0) {
            locationAdapter.clear();
            locationAdapter.notifyDataSetChanged();
        }
        List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
        // A null or empty POI list leaves the list empty. Example: a result holding 5 POIs ends
        // with exactly those 5 rows, shown from the top.
        if (pois != null && pois.size() != 0) {
            locationList.scrollToPosition(0);
            locationAdapter.addAll(pois);
            locationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On KitKat and later, a fine-location app-ops mode of MODE_IGNORED opens the settings dialog
     * even though the runtime permission was granted. Any other mode, and any older release,
     * continues without a prompt.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // location may still be blocked by app ops
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
            int checkOp = appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(), getActivity().getPackageName());
            if(checkOp == AppOpsManager.MODE_IGNORED){
                showSettingsDialog();
            }
        }
    }

    /**
     * Its one call site is guarded by the firstLocation latch, so it runs at most once per
     * fragment instance.
     */
    private void reverseGeocode(LatLng latLng) {
        // 反Geo搜索
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    /**
     * A denial opens the same settings dialog used for an ignored app op.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        showSettingsDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        showLocationRationaleDialog(token);
    }

    /**
     * The negative button dismisses the dialog and closes this fragment. The positive button opens
     * the system settings screen and leaves the fragment in place, so the user can come back to
     * it.
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(getThisContext())
                .setTitle("\u8bf7\u5141\u8bb8\u5730\u7406\u5b9a\u4f4d\u6743\u9650")
                .setMessage("\u65e0\u6cd5\u83b7\u53d6\u6b64\u6743\u9650\uff0c\u4e0d\u80fd\u6b63\u5e38\u5de5\u4f5c")
                .setNegativeButton("\u62d2\u7edd", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pop();
                    }
                })
                .setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lets the user continue or cancel the pending Dexter request. Dismissing the dialog any other
     * way also cancels it, through the dismiss listener.
     */
    private void showLocationRationaleDialog(final PermissionToken token) {
        new AlertDialog.Builder(getThisContext())
                .setTitle("\u63d0\u793a")
                .setMessage("\u4f7f\u7528\u6dfb\u52a0\u81ea\u9009\u573a\u5730\u9700\u8981\u5730\u7406\u5b9a\u4f4d\u6743\u9650\uff0c\u4e0d\u5f00\u542f\u5c06\u65e0\u6cd5\u6b63\u5e38\u5de5\u4f5c\uff01")
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating fixes started in initLocation, after super.onDestroy has run.
        locationClient.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
