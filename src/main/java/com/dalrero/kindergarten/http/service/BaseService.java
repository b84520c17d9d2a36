/*
 * Gives every service one place to set the threads for its Observables.
 */
package com.dalrero.kindergarten.http.service;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava线程切换
 */
public class BaseService {

    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        // unsubscribeOn(io) keeps teardown work, such as cancelling the HTTP call, off the main
        // thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()); // UI线程观察
    }

}
