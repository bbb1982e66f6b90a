/*
 * Lets the user pick a place on a Baidu map and submit it as a team's home site. The location
 * client reports a fix each second, and the first usable fix centres the map and starts a reverse
 * geocode. Each reverse geocode fills the bottom list with nearby POIs and highlights row 0. After
 * that, each finished map move geocodes the new centre, except a pan started by tapping a row; the
 * shouldReverseGeocode flag controls that skip. A result picked in the keyword-search popup is
 * geocoded and put first in the new list through pickedPoi. Submit sends the highlighted row to
 * the server, posts the returned sites on the RxBus and closes the screen.
 */
package com.uf.ufball;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.TeamSitesHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.PopupWindowHelper;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.ufball.adapter.PoiAdapter;

import java.util.List;

/**
 * Acts as its own reverse-geocode listener and as the Dexter listener for the single fine-location
 * check started in onCreate.
 */
public class MapActivity extends SwipeBackBaseActivity implements OnGetGeoCoderResultListener,
        com.karumi.dexter.listener.single.PermissionListener {
    EasyRecyclerView nearbyRecycle;
    MapView mapView;
    BaiduMap baiduMap;
    LocationClient locationClient;
    PoiAdapter nearbyAdapter;
    PoiAdapter searchAdapter;
    ImageView backButton;
    TextView submitButton;
    private String city;
    View searchContainer;
    private LoadingDialog loadingDialog;
    /**
     * Registered with locationClient in initMap, so it receives a fix about every 1000 ms for as
     * long as the client runs.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Only the first valid location fix recenters the map and starts a reverse geocode. Later
     * fixes every second only update the location marker and the city.
     */
    boolean firstLocate = true;
    /**
     * Set false by a row tap so that the pan the tap starts is not geocoded;
     * onMapStatusChangeFinish uses up the false value and sets it back to true after skipping one
     * geocode.
     */
    boolean shouldReverseGeocode = true;
    PopupWindowHelper searchPopup;
    GeoCoder geoCoder = null;
    EasyRecyclerView searchResultRecycle;
    ImageView clearButton;
    EditText keyInput;
    private InputMethodManager inputMethodManager;
    View rootView;
    private PoiSearch poiSearch;
    /**
     * Index into nearbyAdapter's data of the highlighted row; both submit listeners read the POI
     * at this index.
     */
    private int selectedIndex;
    private PoiInfo selectedPoi;
    private String divisionId;
    private String teamId;
    /**
     * Search result chosen in the popup; while non-null it is inserted at position 0 of every
     * reverse-geocode list. A map move started by a gesture clears it, and each opening of the
     * popup resets it.
     */
    private PoiInfo pickedPoi = null;

    /**
     * Receives keyword-search results from poiSearch. It uses searchContainer and searchAdapter,
     * which showSearchPopup creates, and a search can only be started from inside that popup.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        //获取POI检索结果
        public void onGetPoiResult(PoiResult result) {
            // Makes the container opaque with the normal background, replacing the dimmed look
            // that the dismiss listener sets.
            searchContainer.setAlpha(1f);
            searchContainer.setBackgroundColor(ContextCompat.getColor(MapActivity.this, R.color.common_bg));
            List<PoiInfo> allPoi = result.getAllPoi();
            // The keyboard is hidden only when there are rows to show; a null or empty list leaves
            // the adapter unchanged and switches to the empty view set in showSearchPopup.
            if (allPoi != null && allPoi.size() > 0) {
                hideKeyboard();
                searchAdapter.clear();
                searchAdapter.addAll(allPoi);
            } else {
                searchResultRecycle.showEmpty();
            }
        }

        //获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        //获取在线室内图POI搜索结果
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The answer arrives later through onPermissionGranted, onPermissionDenied or the
        // rationale callback, while the list and map below are set up whether or not the
        // permission is granted.
        com.karumi.dexter.Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(this).check();
        // Builds the list, buttons and loading dialog before initMap starts location updates,
        // because the reverse-geocode results that follow fill nearbyAdapter.
        initNearbyList();
        initMap();
        // Only submitSite reads these two ids; each stays null if the starting intent lacks that
        // extra.
        divisionId = getIntent().getStringExtra("divisionId");
        teamId = getIntent().getStringExtra("teamId");
    }

    /**
     * Builds a new popup, search views and searchAdapter on every call, so their listeners are
     * replaced each time the search button is tapped. rootView is assigned before showKeyboard so
     * that showKeyboard's null guard passes.
     */
    private void showSearchPopup() {
        searchPopup = new PopupWindowHelper(this, false);
        View searchView = LayoutInflater.from(this).inflate(R.layout.address_search_view, null);
        searchContainer = searchView.findViewById(R.id.recycle_container);
        clearButton = (ImageView) searchView.findViewById(R.id.clear_input);
        rootView = findViewById(R.id.root);
        keyInput = (EditText) searchView.findViewById(R.id.input_key);
        showKeyboard();
        ImageView iconBack = (ImageView) searchView.findViewById(R.id.icon_back);
        TextView searchText = (TextView) searchView.findViewById(R.id.search_text);


        iconBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (searchPopup != null) {
                    searchPopup.hidePopup();
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KLog.e("search","search");
                // Searches in the city of the latest location fix, at most 20 results per page;
                // city stays null until a fix has arrived. Results go to poiSearchListener.
                poiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city)
                        .keyword(keyInput.getText().toString())
                        .pageCapacity(20));
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               keyInput.setText("");
            }
        });
        // Replaces the listener set in initNearbyList; both submit the highlighted nearby row.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex is set back to 0 whenever the list is replaced after a reverse
                // geocode, so it always points at the highlighted row.
                if (nearbyAdapter.getAllData() != null && nearbyAdapter.getAllData().size() != 0) {
                    selectedPoi = nearbyAdapter.getAllData().get(selectedIndex);
                    // The loading dialog is hidden again by submitSite's error or success handler.
                    loadingDialog.showLoading();
                    submitSite();
                }
            }
        });
        searchResultRecycle = (EasyRecyclerView) searchView.findViewById(R.id.search_result_recycle);
        searchResultRecycle.setLayoutManager(new LinearLayoutManager(this));
        searchResultRecycle.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(ContextCompat.getColor(this, R.color.common_line), 1, 0, 0));
        // Shown by onGetPoiResult when a search returns no POIs.
        searchResultRecycle.setEmptyView(R.layout.base_empty);
        searchAdapter = new PoiAdapter(this, false);
        searchResultRecycle.setAdapter(searchAdapter);

        // Anchors the popup to the activity's root view.
        searchPopup.bindView(findViewById(R.id.root), searchView);
        searchPopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Row 0 is highlighted again, because a pick from search results is put at
                // position 0 of the next reverse geocode list. selectedIndex is reset to match.
                nearbyAdapter.setSelectedPosition(0);
                selectedIndex = 0;
                searchAdapter.clear();
                searchAdapter.notifyDataSetChanged();
                // Restores the dimmed look, black at half opacity, which onGetPoiResult undoes
                // when results arrive.
                searchContainer.setBackgroundColor(Color.parseColor("#000000"));
                searchContainer.setAlpha(0.5f);
                keyInput.setText("");
            }
        });
        searchAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Geocodes the pick's own location so the nearby list is rebuilt around it with
                // the pick at row 0. Hiding the popup then runs the dismiss listener, which
                // highlights row 0 again.
                pickedPoi = searchAdapter.getItem(i);
                geocodeLocation(pickedPoi.location);
                searchPopup.hidePopup();
            }
        });
        // Drops any pick from an earlier popup before this one is shown.
        pickedPoi = null;
        searchPopup.showPopup();
    }

    /**
     * Wires up the map, location client, geocoder and POI search. The option asks for GPS, Baidu
     * bd09ll coordinates, a fix every 1000 ms and address data; the address data supplies the city
     * that keyword searches use.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Finished map moves drive reverse geocoding of the map centre; see mapStatusListener.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

    }

    /**
     * Asynchronous: the answer arrives in onGetReverseGeoCodeResult, which rebuilds the nearby
     * list. It is called for the first valid fix, for a search pick and for finished map moves.
     */
    private void geocodeLocation(LatLng location) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(location);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }


    private void initNearbyList() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中...");
        backButton = (ImageView) findViewById(R.id.title_back);
        submitButton = (TextView) findViewById(R.id.submit);
        View searchButton = findViewById(R.id.search_view);
        nearbyRecycle = (EasyRecyclerView) findViewById(R.id.nearby_recycle);
        nearbyRecycle.setLayoutManager(new LinearLayoutManager(this));
        nearbyRecycle.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(ContextCompat.getColor(this, R.color.common_line), 1, 0, 0));
        // Used for the whole lifetime of the screen, unlike searchAdapter, which each popup
        // creates anew.
        nearbyAdapter = new PoiAdapter(this, true);
        nearbyRecycle.setAdapter(nearbyAdapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopup();

            }
        });
        // Highlights the tapped row and pans to it at zoom 16. shouldReverseGeocode is cleared
        // first so the finished pan does not geocode and replace the list the user is choosing
        // from.
        nearbyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                selectedIndex = i;
                nearbyAdapter.setSelectedPosition(i);
                nearbyAdapter.notifyDataSetChanged();
                shouldReverseGeocode = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(nearbyAdapter.getItem(i).location).zoom(16);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list nothing happens, so submit does nothing until a reverse
                // geocode has returned POIs.
                if (nearbyAdapter.getAllData() != null && nearbyAdapter.getAllData().size() != 0) {
                    selectedPoi = nearbyAdapter.getAllData().get(selectedIndex);
                    loadingDialog.showLoading();
                    submitSite();
                    KLog.e("submit","submit");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Forward geocoding is never requested here; only reverse results are used.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }


    /**
     * Clears the nearby list, then fills it with the POIs around the geocoded point, with
     * pickedPoi first if it is set. For example, a search pick plus 10 nearby POIs gives 11 rows,
     * with the pick at row 0 and selected. If the result has a null POI list, the old rows are
     * still cleared and submit has nothing to send.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (nearbyAdapter.getAllData() != null && nearbyAdapter.getAllData().size() != 0) {
            nearbyAdapter.clear();
            nearbyAdapter.notifyDataSetChanged();

        }
        List<PoiInfo> poiList = result.getPoiList();
        if (pickedPoi != null && poiList != null) {
            // Because of this insert, the pick still appears when the area returns an empty,
            // non-null list.
            poiList.add(0, pickedPoi);
        }
        if (poiList != null && poiList.size() != 0) {
            // Scrolls back to the top so that the highlighted row 0 is visible.
            nearbyRecycle.scrollToPosition(0);
            nearbyAdapter.setSelectedPosition(0);
            selectedIndex = 0;
            nearbyAdapter.addAll(poiList);
            nearbyAdapter.notifyDataSetChanged();
            // Moves without animation. Only a move to another point fires onMapStatusChangeFinish,
            // which geocodes that point once more.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        }
    }

    /**
     * Stops the fixes before the map is destroyed; setting mapView to null makes LocationReceiver
     * ignore any fix still delivered after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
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
        // Has an effect only once the search popup has created keyInput.
        hideKeyboard();
    }

    /**
     * A runtime grant can still be blocked by the app-ops setting, so on KitKat and later the
     * fine-location op is checked, and MODE_ERRORED is handled like a denial.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        //       手动在设置中开启
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int status = appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION
                    , Process.myUid(), getPackageName());
            if (status == AppOpsManager.MODE_ERRORED) {
                showLocationDeniedDialog();
            }
        }
    }

    @Override
    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
        showLocationDeniedDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        showRationaleDialog(token);
    }

    /**
     * The negative button closes this screen; the positive button opens the system Settings screen
     * without finishing this activity.
     */
    private void showLocationDeniedDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("请允许地理定位权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Each fix updates the my-location marker and the city, with the direction fixed at 100. Only
     * a fix of type GPS, network or offline can centre the map; any other type still updates the
     * marker and the city.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mapView != null) {
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(location.getRadius()) // 设置定位数据的精度信息，单位：米
                        .direction(100)  // 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(data);
                // Overwritten on every fix, so a keyword search uses the city of the latest fix.
                city = location.getCity();
                KLog.e("lat", location.getLatitude() + "");
                KLog.e("lon", location.getLongitude() + "");
                KLog.e("lon", location.getCity() + "");
                // only the first valid fix centres the map
                int locType = location.getLocType();
                boolean validFix = locType == BDLocation.TypeGpsLocation
                        || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeOffLineLocation;
                if (firstLocate && validFix) {
                    firstLocate = false;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(16);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // Starts a geocode at the fix itself rather than waiting for the animation to
                    // finish.
                    geocodeLocation(latLng);
                }
            }

        }
    }

    /**
     * Starts true. While it is false, the next finished map move is skipped and the flag is set
     * back to true.
     */
    private boolean mapStatusHandled = true;

    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        // Only a user gesture drops the search pick; moves started in code, such as a row tap or
        // setMapStatus after a geocode, keep the pick at row 0 of later lists.
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            if (reason == REASON_GESTURE) {
                pickedPoi = null;
            }
        }

        public void onMapStatusChange(MapStatus mapStatus) {
        }

        // For example, after a row tap shouldReverseGeocode is false, so the finished pan only
        // sets it back to true; the next drag then geocodes its new centre.
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (mapStatusHandled) {
                LatLng location = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                if (shouldReverseGeocode) {
                    geocodeLocation(location);
                } else {
                    shouldReverseGeocode = true;
                }
            } else {
                mapStatusHandled = true;
            }
        }
    };

    /**
     * Sends the selected POI's name, address, longitude and latitude, in that order after
     * divisionId and teamId, on an IO thread, and handles the reply on the main thread. The
     * subscription is bound to the DESTROY event, so a reply that arrives after the screen closes
     * is not delivered.
     */
    private void submitSite() {
        HttpManager.getInstance().getLoggedService()
                .addTeamSite(HttpParams.getCommonParams(), divisionId, teamId, selectedPoi.name, selectedPoi.address, selectedPoi.location.longitude, selectedPoi.location.latitude)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(MapActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        // The untyped response is cast to the site model before it is handled.
                        handleSuccess((ApiModel<TeamSitesBean>) data);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.hideLoading();
                        ToastUtils.show(MapActivity.this, e.getDisplayMessage());
                    }

                    public void handleSuccess(ApiModel<TeamSitesBean> data) {
                        loadingDialog.hideLoading();
                        // Hands the returned sites to any RxBus subscriber as a TeamSitesHolder,
                        // then shows a success toast and closes the screen.
                        RxBus.getInstance().post(new TeamSitesHolder(data.getData()));
                        ToastUtils.show(MapActivity.this, "添加主场成功");
                        finish();
                    }
                });
    }


    /**
     * Does nothing until the search popup has created keyInput.
     */
    protected void hideKeyboard() {
        if (keyInput != null) {
            initInputMethod();
            //隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(keyInput.getWindowToken(), 0);
        }
    }

    /**
     * Requests focus at once, but posts the keyboard show on keyInput with a 200 ms delay. The
     * guard is on rootView, which showSearchPopup assigns.
     */
    protected void showKeyboard() {
        if (rootView != null) {
            initInputMethod();
            keyInput.requestFocus();
            keyInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示软键盘
                    inputMethodManager.showSoftInput(keyInput, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        }
    }

    /**
     * Looks up the input service on first use and reuses it afterwards.
     */
    private void initInputMethod() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * The positive button continues the Dexter request and the negative one cancels it. The
     * dismiss listener runs whenever the dialog closes, including through dialog.dismiss() in
     * either button, and calls cancelPermissionRequest.
     */
    private void showRationaleDialog(final PermissionToken token) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("使用添加自选场地需要地理定位权限，不开启将无法正常工作！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }


}
