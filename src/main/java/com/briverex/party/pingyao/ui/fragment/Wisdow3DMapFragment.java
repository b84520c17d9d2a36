/*
 * A lazily loaded map fragment that shows organisation locations on an AMap map, tracks the device
 * position and lets the user search organisations. initViews sets up the map, its listeners and
 * the presenter. onResume asks the presenter for all locations while none are held, and
 * onLoadResult uses the searchPending flag to send each result either to the search popup's
 * adapter or to the multi-point overlay. Location runs through an AMapLocationClient that
 * loadData, activate and the positioning button start and that deactivate releases;
 * onLocationChanged recentres the camera only on the first fix or after a positioning request.
 * Tapping a point or an info window opens DispatcherActivity with that organisation, and the
 * fragment's lifecycle callbacks are passed on to the map view.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.SearchResultAdapter;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.OrgLocationPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * Description :智慧党建地图Fragment
 */
public class Wisdow3DMapFragment extends LazyLoadFragment implements AMapLocationListener, LocationSource {
    @BindView(R.id.map)
    TextureMapView mapView;
    @BindView(R.id.icon_search)
    ImageView iconSearch;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.org_name)
    TextView orgName;
    @BindView(R.id.org_address)
    TextView orgAddress;
    @BindView(R.id.org_contact_person)
    TextView orgContactPerson;
    @BindView(R.id.org_contact_num)
    TextView orgContactNum;
    /**
     * Info panel for the last tapped multi-point; a point tap shows it and any plain map tap hides
     * it again.
     */
    @BindView(R.id.layout_point_info)
    View pointInfoLayout;
    private AMap aMap;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private OnLocationChangedListener locationChangedListener = null;
    /**
     * True until the first successful fix has moved the camera; after that, only locateRequested
     * can move it.
     */
    private boolean firstLocation = true;
    /**
     * Set by the positioning button and cleared by the next successful fix, which recentres the
     * camera once.
     */
    private boolean locateRequested = false;
    /**
     * Set just before a search request, so that onLoadResult sends the next list result to the
     * search adapter instead of the map; the first list result after that clears it.
     */
    private boolean searchPending = false;  //触发查询请求
    private OrgLocationPresenter presenter;
    /**
     * Stays null until a non-search result arrives; onResume uses null to decide whether to load
     * all locations.
     */
    private List<OrgLocationInfo> orgList;
    /**
     * Created in onCreateView and walked on every camera change to show or hide each marker by
     * zoom.
     */
    private List<Marker> markers;//所有定位点
    /**
     * The last tapped marker; a map tap hides its info window if it is shown.
     */
    private Marker selectedMarker;//被点击的Marker
    private OrgLocationInfo selectedSearchOrg; //被搜索结果列表点击的item
    private CameraUpdate pendingCameraUpdate;
    /**
     * Null until showOrgPoints runs, which is why the camera listener checks it before enabling or
     * disabling.
     */
    private MultiPointOverlay multiPointOverlay;//海量点
    /**
     * The organisation of the last tapped multi-point, passed on when the info panel is tapped.
     */
    private OrgLocationInfo pointOrg;//点到的点对应的组织
    private SearchResultAdapter<OrgLocationInfo> searchAdapter;
    private String searchKeyword;
    //记录地图状态
    private Bundle mapState;

    /**
     * Returns a new bitmap scaled by the given factors with filtering on; a 400x200 source at
     * 0.075 becomes 30x15.
     */
    private Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {

        Matrix matrix = new Matrix();

        matrix.postScale(scaleX, scaleY); //长和宽放大缩小的比例

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Each call adds a new overlay, stores it in multiPointOverlay and replaces the map's
     * point-click listener; callers pass only non-empty lists.
     */
    private void showOrgPoints(List<OrgLocationInfo> orgList) {
        Log.i(className, "size===" + orgList.size());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
        List<MultiPointItem> multiPointItemList = new ArrayList<>();
        MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
        // The point icon is the banner drawable shrunk to 7.5% of its size in both directions.
        overlayOptions.icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmap, 0.075f, 0.075f)));
        overlayOptions.anchor(0.5f, 0.5f);//海量点中心位置对齐Marker的位置（原理上是不会有压盖）
        multiPointOverlay = aMap.addMultiPointOverlay(overlayOptions);
        for (OrgLocationInfo orgLocationInfo : orgList) {
            // Organisations missing either coordinate are skipped; text that is not a number would
            // make parseDouble throw NumberFormatException.
            if (TextUtils.isEmpty(orgLocationInfo.latitude) || TextUtils.isEmpty(orgLocationInfo.longitude)) {
                continue;
            }
            LatLng latLng = new LatLng(Double.parseDouble(orgLocationInfo.latitude),
                    Double.parseDouble(orgLocationInfo.longitude));
            MultiPointItem multiPointItem = new MultiPointItem(latLng);
            // The organisation rides along on the item so the click handler can read it back
            // without a lookup.
            multiPointItem.setObject(orgLocationInfo);
            multiPointItemList.add(multiPointItem);
        }
        multiPointOverlay.setItems(multiPointItemList);
        AMap.OnMultiPointClickListener onMultiPointClickListener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem multiPointItem) {
                // Reads back the attached organisation, fills the panel with it and returns true
                // to consume the tap.
                OrgLocationInfo info = CommonUtil.cast(multiPointItem.getObject());
                pointOrg = info;
                pointInfoLayout.setVisibility(View.VISIBLE);
                orgName.setText(info.name);
                orgAddress.setText(info.address);
                orgContactPerson.setText(info.contactUserName);
                orgContactNum.setText(info.contactWay);
                return true;
            }
        };
        aMap.setOnMultiPointClickListener(onMultiPointClickListener);
    }

    /**
     * Called once, at the end of initViews, after aMap has been obtained.
     */
    private void bindMapListeners() {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Remembers the marker so a later map tap can hide its window; returning true
                // consumes the tap.
                selectedMarker = marker;
                selectedMarker.showInfoWindow();
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
                if (pointInfoLayout.getVisibility() == View.VISIBLE) {
                    pointInfoLayout.setVisibility(View.GONE);
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.i(className, cameraPosition.zoom+"");
                // Zoom must be strictly above 12: at 13 the points and markers show, and at
                // exactly 12 they are hidden.
                if (cameraPosition.zoom > 12) {
                    //大于12显示机构：海量点和Marker切换
                    if (multiPointOverlay != null) {
                        multiPointOverlay.setEnable(true);
                    }
                    for (Marker m : markers) {
                        m.setVisible(true);
                    }
                } else {
                    if (multiPointOverlay != null) {
                        multiPointOverlay.setEnable(false);
                    }
                    for (Marker m : markers) {
                        m.setVisible(false);
                    }

                }
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The marker's attached object must be an OrgLocationInfo, or the cast throws
                // ClassCastException.
                Intent intent = new Intent(activity, DispatcherActivity.class);
                intent.putExtra("FragmentType", 263);
                intent.putExtra("org_info", (OrgLocationInfo) marker.getObject());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh adapter and popup on every call and drops it below the given anchor view;
     * searchAdapter then refers to the newest popup's adapter.
     */
    private void showSearchPopup(View view) {
        searchAdapter = new SearchResultAdapter<OrgLocationInfo>(activity);
        View popLayout = LayoutInflater.from(activity).inflate(R.layout.search_layout_map, null, false);
        PopupWindow popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SearchView searchView = (SearchView) popLayout.findViewById(R.id.searchView);
        RecyclerView recyclerView = (RecyclerView) popLayout.findViewById(R.id.recyclerView);
        searchView.setSubmitButtonEnabled(true);
        // Finds the SearchView's inner text field through the platform id name so it can be
        // restyled; the null check skips styling when that field is not found.
        TextView searchText = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (searchText != null) {
            searchText.setTextColor(getResources().getColor(R.color.color_818181));
            searchText.setTextSize(15);
            searchText.setHintTextColor(getResources().getColor(R.color.color_818181));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The flag has to be set before the request goes out so that onLoadResult routes
                // the answer to the adapter; returning false leaves the default submit handling to
                // the SearchView.
                searchPending = true; //触发查询请求
                searchKeyword = query;
                presenter.loadOrgLocations(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            try {
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
                // any exception is only printed.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The clicked row's tag holds its adapter position as an Integer.
                selectedSearchOrg = searchAdapter.getItem((int) view.getTag());
                // Without coordinates a toast is shown and the popup stays open.
                if (TextUtils.isEmpty(selectedSearchOrg.latitude) || TextUtils.isEmpty(selectedSearchOrg.longitude)) {
                    ToastUtil.showToast(activity, "请先录入经纬度信息");
                    return;
                }
                LatLng latLng = new LatLng(Double.parseDouble(selectedSearchOrg.latitude),
                        Double.parseDouble(selectedSearchOrg.longitude));
                // Target zoom 15, tilt 0 and bearing 30 degrees on the chosen organisation.
                pendingCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        latLng, 15, 0, 30
                ));
                aMap.moveCamera(pendingCameraUpdate);
                popupWindow.dismiss();
            }
        });
        // Focus lets the SearchView take keyboard input, and outside touch together with a
        // background drawable lets a tap outside close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        popupWindow.showAsDropDown(view, 0, 0);
    }
    //启动定位
    private void startLocation() {
        // Creates a new client on every call, so most callers first check that locationClient is
        // null; it reports continuously every 2000 ms with address data and mock locations off.
        locationClient = new AMapLocationClient(activity);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_wisdom_3d_map;
    }

    @Override
    public void setLoadState(int loadState) {
    }

    @Override
    public void initViews(View view) {
        //必须要写
        mapView.onCreate(mapState);
        aMap = mapView.getMap();
        // Registers this fragment as the map's location source, so the map calls activate and
        // deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        UiSettings settings = aMap.getUiSettings();
        //设置缩放手势
        settings.setZoomGesturesEnabled(true);
        //设置地图拖动手势
        settings.setScrollGesturesEnabled(true);
        //禁用定位键
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(true);
        settings.setLogoPosition(-10000);
        //禁用旋转手势
        settings.setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //定位间隔2秒
        myLocationStyle.interval(2000);
        //显示小蓝点
        myLocationStyle.showMyLocation(true);
        // The blue dot follows the device without centring the map; centring is left to
        // onLocationChanged and its flags.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        //设置为普通地图
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // The presenter is created here, and onResume uses it, so initViews must have run before
        // the first onResume.
        presenter = new OrgLocationPresenter(this);
        // Starts at zoom 17 over a fixed coordinate until the first fix moves the camera.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(28.05583, 115.54620)));
        bindMapListeners();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's callback for onLocationChanged and starts a client only if none is
        // running.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            startLocation();
        }
    }

    @Override
    public void loadData() {
        // RxPermissions emits true once fine location is granted; the null check keeps this path
        // and activate from starting two clients.
        new RxPermissions(activity)
                .request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .subscribe(new Action1<Boolean>() {
                    public void onPermissionResult(Boolean granted) {
                        if (granted && locationClient == null) {
                            startLocation();
                        }
                    }

                    @Override
                    public void call(Boolean granted) {
                        onPermissionResult(granted);
                    }
                });
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so the next start builds a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @OnClick({R.id.layout_search, R.id.positioning, R.id.layout_point_info})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_search:
                showSearchPopup(emptyView);
                break;
            case R.id.positioning:
                // The flag makes the next successful fix recentre the camera; an existing client
                // is restarted instead of being replaced.
                locateRequested = true;
                if(locationClient != null) {
                    locationClient.startLocation();
                }else{
                    startLocation();
                }
                break;
            case R.id.layout_point_info:
                Intent intent = new Intent(activity, DispatcherActivity.class);
                intent.putExtra("FragmentType", 263);
                // Sends the organisation of the last tapped point along with the same FragmentType
                // extra as the info window path.
                intent.putExtra("org_info", pointOrg);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 保存状态，供地图创建时使用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapState = savedInstanceState;
        // The markers list is renewed every time the view is created, so the camera listener never
        // sees a null list.
        markers = new ArrayList<>();
        Log.i(className, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            // Releases a client that is still held at destroy time; onPause normally releases it
            // earlier through deactivate.
            locationClient.onDestroy();
        }
        Log.i(className, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁地图，实现地图生命周期管理
        if (mapView != null) {
            // The map view is destroyed along with the fragment's view, following the map
            // lifecycle.
            mapView.onDestroy();
        }
        Log.i(className, "onDestroyView");
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // Results that are not lists are ignored.
        if (result instanceof List) {
            List orgs = CommonUtil.cast(result);
            if (searchPending) {
                searchPending = false;
                searchAdapter.setResults(orgs, searchKeyword);
            } else {
                // An empty list is still stored, so orgList stops being null and onResume does not
                // load again, but no overlay is built.
                orgList = orgs;
                if (orgList != null && orgList.size() > 0) {
                    showOrgPoints(orgs);
                }
                // Resets the base class's loaded flag after a full-list result.
                loaded = false;
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A non-zero error code only logs the code and message.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码

                // 如果不设置标志位，此时再拖动地图时，它会不断将地图移动到当前的位置
                if (firstLocation || locateRequested) {
                    // Zoom and centre are applied as two camera moves; both flags are then cleared
                    // so later fixes leave the camera alone.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude())));
                    locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    firstLocation = false;
                    locateRequested = false;
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 地图生命周期管理
     */
    @Override
    public void onPause() {
        super.onPause();
        // deactivate nulls locationClient, so onResume does not restart it; a new client comes
        // later from activate, loadData or the positioning button.
        deactivate();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        mapView.onPause();
        Log.i(className, "onPause");
    }


    //权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 with a granted first result starts location, and it always builds a
        // new client.
        if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            Log.i(className, "deny");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationClient != null) {
            locationClient.startLocation();
        }

        Log.i(className, "onResume");
        // A null keyword asks the presenter for every organisation; search results never set
        // orgList, so this repeats until a full list arrives.
        if (orgList == null) {
            //首次加载显示机构标志点
            presenter.loadOrgLocations(null);
        }
    }


    /**
     * 保存地图状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state goes into outState, which comes back as mapState in onCreateView for
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(className, "setUserVisibleHint" + isVisibleToUser);
    }
}
