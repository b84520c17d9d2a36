/*
 * Publishes a post and loads circle entries, using the scheduler setup and view from
 * BasePresenter. Each request builds a parameter map with a timestamp in seconds and a sign, sends
 * it through the shared API, and passes the response to the view, or null on error. Each call
 * replaces the stored subscription, so unsubscribe cancels only the latest request.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.ClassCircleObj;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.presenter.base.BasePresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class HomeCirclePresenterImpl extends BasePresenter {
    public HomeCirclePresenterImpl(BaseView view) {
        super(view);
    }

    public void publishPost(String pictures, String content, String videos) {
        String[] keys = {"token", "timeStamp", "postsContent", "postsPictures", "postsVideos"};
        // Sorting fixes the order in which values are joined for the sign: postsContent,
        // postsPictures, postsVideos, timeStamp, token.
        Arrays.sort(keys);
        Map<String, String> params = new HashMap<>();
        // Seconds since the epoch as a string. For example, 1700000000123 ms becomes "1700000000".
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        params.put("token", AppConfig.token);
        params.put("timeStamp", timeStamp);
        // The content is encoded before it is stored, so the sign covers the encoded text rather
        // than the raw content.
        params.put("postsContent", AppUtils.encode(content));
        params.put("postsPictures", pictures);
        params.put("postsVideos", videos);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(value);
        }
        // Only values are concatenated, not keys. A null value is appended as the text null. A
        // fixed suffix follows, and AppUtils.encrypt turns the whole string into the sign.
        sb.append("TOKEN_KEY");
        String sign = AppUtils.encrypt(sb.toString());
        params.put("sign", sign);
        subscription = applySchedulers(App.instance.api.addFamilySchoolQuestion(params)).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onSuccess(null);
                Log.i("HomeCirclePresenter", String.valueOf(e.getMessage()));
            }

            public void handleResponse(BaseResponse obj) {

                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    public void loadCircle() {
        Map<String, String> params = new HashMap<>();
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        // The sign is computed from the literal paging values put into the map below, plus the
        // timestamp and token.
        String sign = AppUtils.sign("1", "0", "1", timeStamp, AppConfig.token);
        params.put("page", "1");
        params.put("rows", "1");
        params.put("timeStamp", timeStamp);
        params.put("sign", sign);
        params.put("pagenation","0");
        subscription = applySchedulers(App.instance.api.getFamilySchoolInteractions(params)).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onSuccess(null);
                Log.i("HomeCirclePresenter", String.valueOf(e.getMessage()));
            }

            public void handleResponse(ClassCircleObj obj) {
                if(obj.success){
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((ClassCircleObj) o);
            }
        });
    }
}
