/*
 * Sends a password change request through the service and reports the outcome to the view, with a
 * loading state shown while the request runs. The subscription is kept so that release can cancel
 * it and drop the view and service references. After release, alterPwd needs a new presenter,
 * because the view and service are gone.
 */
package com.dalrero.kindergarten.presenter;

import com.dalrero.kindergarten.bean.AlterPwdResponse;
import com.dalrero.kindergarten.http.service.AlterPwdService;
import com.dalrero.kindergarten.presenter.base.AlterPwdPresenter;
import com.dalrero.kindergarten.presenter.view.AlterPwdView;

import rx.Subscriber;
import rx.Subscription;

public class AlterPwdPresenterImpl implements AlterPwdPresenter {

    AlterPwdView view;
    AlterPwdService api;
    Subscription subscription;

    public AlterPwdPresenterImpl(AlterPwdView view) {
        this.view = view;
        api = new AlterPwdService();
    }

    @Override
    public AlterPwdPresenter release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        view = null;
        api = null;
        return null;
    }

    @Override
    public AlterPwdPresenter alterPwd(long timeStamp, String sign, String oldPwd, String newPwd) {
        view.showLoading();
        subscription = api.alterPwd(timeStamp, sign, oldPwd, newPwd).subscribe(new Subscriber() {

            public void handleResponse(AlterPwdResponse response) {
                if (response.success) {
                    // A successful response gets code 200 here, so the view can check the code
                    // alone.
                    response.code = 200;
                }
                view.showAlterPwdResult(response);
            }

            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                // A failed request reaches the view as a null result, which the view must handle.
                view.showAlterPwdResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((AlterPwdResponse) o);
            }
        });
        return this;
    }
}
