/*
 * Lets the user pick a nearby place and returns it to the caller. Each onResume starts AMap
 * location updates through MapUtil, and the first successful fix is stored and starts a POI search
 * around it. A successful search result fills the list. Tapping a row returns its PoiItem under
 * select_position, or an empty result for an untagged row, and the search view opens a
 * PositionSearchPopupWindow around the stored location once a fix exists.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PositionSelectAdapter;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.MapUtil;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.widget.popupwindow.PositionSearchPopupWindow;

public class PositionSelectActivity extends BaseActivity implements AMapLocationListener,
        LocationSource, PoiSearch.OnPoiSearchListener, ItemClickListener {

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.title_back)
    ImageView titleBack;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.title_text)
    TextView titleText;

    private PositionSelectAdapter positionAdapter;
    /**
     * Null until the first successful fix; the search popup does not open while it is null.
     */
    private LatLonPoint lastLocation;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_position_select;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener passed in by the map is only stored here, and deactivate clears it.
        locationListener = onLocationChangedListener;
    }

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText("所在位置");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2, LinearLayoutManager.VERTICAL));
        positionAdapter = new PositionSelectAdapter(this);
        positionAdapter.setOnItemClick(this);
        recyclerView.setAdapter(positionAdapter);
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    @OnClick({R.id.title_back, R.id.search_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.search_view:
                if (lastLocation != null) {
                    // The popup receives this activity and drops down below emptyView.
                    new PositionSearchPopupWindow(this, lastLocation, this).showAsDropDown(emptyView);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view) {
        // Both branches report RESULT_OK, so the caller tells a chosen place from no place by
        // whether select_position is present.
        if (view.getTag() != null) {
            PoiItem item = CommonUtil.cast(view.getTag());
            Intent data = new Intent();
            data.putExtra("select_position", item);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is AMap's success code. Any other code logs the code and info and shows
            // a location-failed message each time it occurs.
            if (aMapLocation.getErrorCode() == 0) {
                // only search nearby places for the first successful fix
                if (needsLocate) {
                    lastLocation = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    MapUtil.searchPoi(this, aMapLocation.getAoiName(), lastLocation, 1000, 20, 1,
                            this);
                    needsLocate = false;

                }
            } else {
                String errText = "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
                Log.e("AmapError", errText);
                ToastUtil.showToast(this, "定位失败");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Any code other than success leaves the list as it was.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        positionAdapter.setItems(poiResult.getPois());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts on every resume, but needsLocate stays false after the first fix, so
        // later fixes do not search again.
        MapUtil.startLocation(this, this);
    }

    private LocationSource.OnLocationChangedListener locationListener = null;
    /**
     * Set false after the first successful fix and never set back in this class.
     */
    private boolean needsLocate = true;
}
