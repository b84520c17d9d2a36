/*
 * Sends a password change for the signed-in account: both passwords are MD5-hashed with
 * CommonUtil.md5 and sent with AppConfig.accessToken through userApi, and the outcome goes to the
 * LoadCallback view. The request runs through BasePresenter.prepare and is tracked in its
 * subscriptions, so unsubscribe() cancels it.
 */
package com.briverex.party.pingyao.presenter;

import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.util.CommonUtil;

import rx.Subscriber;

public class BaseResponsePresenter extends BasePresenter{


    public BaseResponsePresenter(LoadCallback view) {
        super(view);
    }

    public void changePassword(String oldPassword,String newPassword) {
        String md5OldPassword = CommonUtil.md5(oldPassword);
        String md5NewPassword = CommonUtil.md5(newPassword);
        // On failure the view gets onLoadResult(null) and, per the Rx contract, no onLoadFinish. A
        // success gets the BaseResponse followed by onLoadFinish.
        subscriptions.add(prepare(AppManager.instance.userApi.changePassword(AppConfig.accessToken, md5OldPassword, md5NewPassword))
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                        // String.valueOf turns a null exception message into the text "null" for
                        // the log.
                        Log.i("onError", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.onLoadResult(baseResponse);
                        Log.i("onNext", baseResponse.ret_msg);
                    }
                }));
    }
}
