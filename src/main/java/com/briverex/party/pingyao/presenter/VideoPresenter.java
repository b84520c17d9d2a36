/*
 * Talks to contentApi for video pages: it loads a video's details and its episode list, enters a
 * program, and sets or cancels a praise. Most calls build an ArrayMap of string parameters that
 * includes AppConfig.accessToken read at call time; loadVideoStatus instead passes the video id
 * and token as separate arguments. Each request goes through the inherited prepare, is kept in the
 * inherited subscriptions set, and reports to the inherited view. Success gives the response and
 * then onLoadFinish; failure is logged and gives only onLoadResult(null).
 */
package com.briverex.party.pingyao.presenter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.Map;

import rx.Subscriber;

public class VideoPresenter extends BasePresenter {

    public VideoPresenter(LoadCallback loadCallback) {
        super(loadCallback);
    }

    /**
     * 获取视频相关信息
     */
    public void loadVideoDetail(String videoId) {
        Map<String, String> params = new ArrayMap<>();
        // Here the device id is sent under the key verifycode and as the raw value, while
        // loadSerialInfoList sends it under deviceid.
        params.put("verifycode", AppConfig.deviceId);
        params.put("accesstoken", AppConfig.accessToken);
        params.put("videoid", videoId);
        subscriptions.add(prepare(AppManager.instance.contentApi.getVideoDetail(params))
                .subscribe(new Subscriber<VideoDetail>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(VideoDetail baseResponse) {
                        view.onLoadResult(baseResponse);
                    }
                })
        );
    }

    /**
     * 取消视频点赞
     */
    public void cancelPraise(String videoId, int flag) {
        // Sends the video id under the key id together with flag. No praise value is sent, unlike
        // updatePraise.
        Map<String, String> params = new ArrayMap<>();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", videoId);
        // flag + "" turns the int into text, so flag 1 is sent as "1".
        params.put("flag", flag + "");
        subscriptions.add(prepare(AppManager.instance.contentApi.cancelPraise(params))
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.onLoadResult(baseResponse);
                    }
                })
        );
    }

    /**
     * 获取分集信息
     */
    public void loadSerialInfoList(String seriesId, int pageIndex, int pageSize) {
        // pageIndex and pageSize become the pageidx and pagenum strings; for example, page 2 with
        // 10 per page is sent as "2" and "10". The poster size is always the same fixed string.
        Map<String, String> params = new ArrayMap<>();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("seriesid", seriesId);
        params.put("pageidx", pageIndex + "");
        params.put("pagenum", pageSize + "");
        params.put("postersize", "246x138");
        // "" + AppConfig.deviceId turns a null device id into the text "null" instead of leaving
        // the value null.
        params.put("deviceid", "" + AppConfig.deviceId);
        subscriptions.add(prepare(AppManager.instance.contentApi.getSeriesInfo(params))
                .subscribe(new Subscriber<SerialInfoListObj>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(SerialInfoListObj baseResponse) {
                        view.onLoadResult(baseResponse);
                    }
                })
        );
    }

    /**
     * 获取视频信息
     */
    public void loadVideoStatus(String videoId) {
        // Video id and token go to enterProgram as two separate arguments instead of a parameter
        // map. The result is a plain BaseResponse, which the receiver cannot tell apart by type
        // from the responses of cancelPraise and updatePraise.
        subscriptions.add(prepare(AppManager.instance.contentApi.enterProgram(videoId, AppConfig.accessToken))
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.onLoadResult(baseResponse);
                    }
                })
        );
    }

    /**
     * 更新视频点赞
     */
    public void updatePraise(String id, int praise, int flag) {
        // Sends id, praise and flag, with the two ints as decimal strings, plus the current token;
        // praise 1 with flag 0 is sent as "1" and "0". cancelPraise uses the same id and flag keys
        // but a different contentApi call.
        Map<String, String> params = new ArrayMap<>();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", id);
        params.put("praise", "" + praise);
        params.put("flag", "" + flag);
        // contentApi.praise receives the map as built; the view gets no copy of these values, so
        // it must remember what it requested if it needs them when the BaseResponse arrives.
        subscriptions.add(prepare(AppManager.instance.contentApi.praise(params))
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onerror", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.onLoadResult(baseResponse);
                    }
                })
        );
    }
}
