/*
 * Handles account checks and sign-up: a username availability check and a registration through
 * userApi, and an ID-card check through partyApi. Each call passes through the inherited prepare,
 * is kept in the inherited subscriptions set, and reports to the inherited view. On success the
 * view gets onLoadResult with the response and then onLoadFinish. On failure the message is logged
 * under the tag "onerror" and the view gets only onLoadResult(null).
 */
package com.briverex.party.pingyao.presenter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.ChectPartyUserResponse;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.Map;

import rx.Subscriber;

public class UserPresenter extends BasePresenter {

    public UserPresenter(LoadCallback loadCallback) {
        super(loadCallback);
    }

    public void checkUsernameUnique(String username) {
        // AppConfig.accessToken is read when the check starts and sent along with the username, so
        // the check uses whatever token is set at that moment.
        subscriptions.add(prepare(AppManager.instance.userApi.checkUsernameUnique(AppConfig.accessToken, username))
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
     * Fixed values for iconid, birthday and type are sent with the username, so every account
     * created by this method gets the same three values.
     */
    public void register(String username, String pwd) {
        Log.i(tag, "username=" + username);
        Map<String, String> params = new ArrayMap<>();
        params.put("iconid", "1");
        params.put("birthday", "1970-1-1");
        params.put("type", "1");
        params.put("username", username);
        // Only the result of CommonUtil.md5 goes into the map; the plain password never becomes a
        // request parameter.
        params.put("pwd", CommonUtil.md5(pwd));
        subscriptions.add(prepare(AppManager.instance.userApi.register(params))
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

    public void checkPartyUser(String idCard) {
        // This call goes to partyApi rather than userApi and sends only the ID card string, with
        // no access token.
        subscriptions.add(prepare(AppManager.instance.partyApi.checkIsPartyUser(idCard))
                .subscribe(new Subscriber<ChectPartyUserResponse>() {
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
                    public void onNext(ChectPartyUserResponse response) {
                        view.onLoadResult(response);
                    }
                })
        );
    }
}
