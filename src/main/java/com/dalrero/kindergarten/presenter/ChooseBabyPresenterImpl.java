/*
 * Loads the user info used for choosing a child and shows it in the view, hiding the loading state
 * when the stream completes. Requests are held in a composite subscription that release cancels.
 * Release also clears the view, and every callback checks the view for null, so results arriving
 * after release are dropped.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.http.service.UserInfoService;
import com.dalrero.kindergarten.presenter.base.ChooseBabyPresenter;
import com.dalrero.kindergarten.presenter.view.UserInfoView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

public class ChooseBabyPresenterImpl implements ChooseBabyPresenter {

    private UserInfoService api;
    private UserInfoView view;
    private CompositeSubscription disposables;
    Subscription subscription;

    public ChooseBabyPresenterImpl(UserInfoView view) {
        this.view = view;
        api = new UserInfoService();
        disposables = new CompositeSubscription();
    }

    public ChooseBabyPresenter release() {
        if (disposables != null) {
            disposables.unsubscribe();
        }
        view = null;
        api = null;
        return null;
    }

    public ChooseBabyPresenter queryUserInfo(long timeStamp, String sign) {
        subscription = api.getUserInfo(timeStamp, sign).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ChooseBabyPresenter", "onError" + e.getMessage());
                if (view != null) {
                    // An error reaches the view as null user info, and the loading state is not
                    // hidden on this path.
                    view.showUserInfo(null);
                }
            }

            public void handleResponse(UserInfoResponse userInfoResponse) {
                if (view != null) {
                    if (userInfoResponse.success) {
                        // Code 200 marks a response whose success flag is set.
                        userInfoResponse.code = 200;
                    }
                    view.showUserInfo(userInfoResponse);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((UserInfoResponse) o);
            }
        });
        // Tracked so that release can cancel this request along with any others.
        disposables.add(subscription);
        return this;
    }
}
