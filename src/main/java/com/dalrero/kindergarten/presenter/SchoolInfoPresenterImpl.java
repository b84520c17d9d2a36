/*
 * Loads campus information through the shared API on BasePresenter's schedulers and passes the
 * response to the view, or null on error. The sign is built from the sorted token and timestamp
 * values plus a fixed suffix, then encrypted and sent alongside them.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.SchoolInfo;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.presenter.base.BasePresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class SchoolInfoPresenterImpl extends BasePresenter {
    public SchoolInfoPresenterImpl(BaseView view) {
        super(view);
    }

    public void loadSchoolInfo() {
        Map<String, String> params = new HashMap<>();
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        String[] keys = {"token", "timeStamp"};
        // In sorted order timeStamp comes before token, so the signed string is the timestamp
        // followed by the token.
        Arrays.sort(keys);
        params.put("token", AppConfig.token);
        params.put("timeStamp", timeStamp);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(value);
        }
        // A null token is appended as the text null, so a sign is still computed.
        sb.append("TOKEN_KEY");
        String sign = AppUtils.encrypt(sb.toString());
        params.put("sign", sign);
        subscription = applySchedulers(App.instance.api.getCampusInfo(params)).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onSuccess(null);
                Log.i("HomeCirclePresenter", String.valueOf(e.getMessage()));
            }

            public void handleResponse(SchoolInfo obj) {
                // Code 200 is set only when the success flag is true.
                if(obj.success){
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((SchoolInfo) o);
            }
        });
    }
}
