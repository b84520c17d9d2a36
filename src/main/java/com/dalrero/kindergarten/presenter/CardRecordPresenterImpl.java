/*
 * Fetches a page of card records through the attendance service and passes each response to the
 * view, with successful ones marked by code 200. Each request's subscription goes into a
 * composite, so release cancels every request still running and then drops the view and service.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.bean.CardRecordResponse;
import com.dalrero.kindergarten.http.service.AttendanceService;
import com.dalrero.kindergarten.presenter.base.CardRecordPresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

public class CardRecordPresenterImpl implements CardRecordPresenter {

    AttendanceService api;
    BaseView<CardRecordResponse> view;
    private CompositeSubscription disposables;
    Subscription subscription;

    public CardRecordPresenterImpl(BaseView<CardRecordResponse> view) {
        this.view = view;
        api = new AttendanceService();
        disposables = new CompositeSubscription();
    }

    public CardRecordPresenter release() {
        if (disposables != null) {
            disposables.unsubscribe();
        }
        api = null;
        view = null;
        return this;
    }

    public CardRecordPresenter queryCardRecord(long timeStamp, String sign, String pagination, int page, int rows, String type) {
        subscription = api.getCardRecords(timeStamp, sign, pagination, page, rows, type).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("CardRecordPresenter","onError"+e.getMessage());
                // An error reaches the view as a null result. onComplete is not called on this
                // path.
                view.onSuccess(null);
            }

            public void handleResponse(CardRecordResponse obj) {
                if (obj.success){
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CardRecordResponse) o);
            }
        });
        // Added so that release can cancel it. A CompositeSubscription that is already
        // unsubscribed unsubscribes anything added to it later at once.
        disposables.add(subscription);
        return this;
    }
}
