/*
 * Wraps AMap location and POI search. It builds an address string from a POI and requests a single
 * high-accuracy location fix with address data. It also runs a keyword POI search, optionally
 * bounded by a circle. Results reach the caller's listener asynchronously, and nothing is stored
 * here.
 */
package com.briverex.party.pingyao.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

public class MapUtil {

    /**
     * 获取poi详细地址
     *
     * @param mPoiItem poi
     */
    public static String getAddress(PoiItem mPoiItem) {
        // The four fields are joined with no separator, and a null part appears as "null".
        return mPoiItem.getProvinceName() + mPoiItem.getCityName() + mPoiItem.getAdName() + mPoiItem.getSnippet();
    }

    public static void startLocation(Context context, AMapLocationListener aMapLocationListener) {
        // A new client and option set are built on each call; with once-location set the listener
        // gets a single fix, and mock locations are refused.
        AMapLocationClient mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(aMapLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);

        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);

        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 根据关键字获取地址
     *
     * @param context
     * @param keyWord       关键字
     * @param latLonPoint   经纬度
     * @param radius        半径
     * @param page_size     每页数量
     * @param currentPage   页码
     * @param searchListner 搜索回调
     */
    public static void searchPoi(Context context, String keyWord, LatLonPoint latLonPoint, int radius, int page_size, int currentPage, PoiSearch.OnPoiSearchListener searchListner) {
        // Only the keyword is set; the type and city arguments are empty strings.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(page_size);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        // The circular bound is applied only when both a positive radius and a center point are
        // given; otherwise no bound is set.
        if (radius > 0 && null != latLonPoint) {
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius));
        }
        poiSearch.setOnPoiSearchListener(searchListner);
        // Runs asynchronously; results and errors arrive through the listener.
        poiSearch.searchPOIAsyn();
    }

}
