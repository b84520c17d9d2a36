/*
 * Base for the presenters: it holds the LoadCallback view, a CompositeSubscription that collects
 * each request, and a tag with the subclass name. Subclasses wrap their API Observable with
 * prepare, subscribe, and add the result to subscriptions so that unsubscribe() can cancel
 * everything at once.
 */
package com.briverex.party.pingyao.presenter.base;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.briverex.party.pingyao.callback2.LoadCallback;

public abstract class BasePresenter {

    public CompositeSubscription subscriptions;
    protected LoadCallback view;
    /**
     * Set to the runtime subclass's simple name, such as "LoginPresenter".
     */
    protected String tag = "";

    public BasePresenter(LoadCallback viewer) {
        this.view = viewer;
        subscriptions = new CompositeSubscription();
        tag = this.getClass().getSimpleName();
    }

    // Runs the request off the main thread, tells the view when it starts and delivers results on the main thread.
    protected <T> Observable<T> prepare(Observable<T> observable) {
        // The first subscribeOn puts the network work on the io scheduler. The later
        // subscribeOn(mainThread) governs doOnSubscribe above it, so onLoadStart runs on the main
        // thread; without it, onLoadStart would run on whichever thread calls subscribe.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.onLoadStart();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * In RxJava 1 an unsubscribed CompositeSubscription cancels anything added later at once, so
     * requests started after this call are cancelled as soon as they are added.
     */
    public void unsubscribe() {
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed())
                subscriptions.unsubscribe();
        }
    }

}
