/*
 * Base for presenters that holds the view and the latest subscription. applySchedulers wraps a
 * request so that its results come back on the Android main thread.
 */
package com.dalrero.kindergarten.presenter.base;

import com.dalrero.kindergarten.presenter.view.BaseView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public abstract class BasePresenter {
    public BasePresenter(BaseView view){
        this.view=view;
    }

    protected BaseView view;

    protected Subscription subscription;

    protected <T> Observable<T> applySchedulers(Observable<T> observable) {

        // The first subscribeOn decides where the request runs, which is io. The later mainThread
        // subscribeOn makes onRequestStart run on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).doOnSubscribe((Action0) () -> view.onRequestStart())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void unsubscribe(){
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }
}
