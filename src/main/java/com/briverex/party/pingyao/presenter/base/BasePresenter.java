package com.briverex.party.pingyao.presenter.base;

import rx.b_2;
import rx.e.d;
import rx.f.b;

import com.briverex.party.pingyao.callback2.LoadCallback;

public abstract class BasePresenter {

    public b subscriptions;
    protected LoadCallback view;
    protected String tag = "";

    public BasePresenter(LoadCallback viewer) {
        this.view = viewer;
        subscriptions = new b();
        tag = this.getClass().getSimpleName();
    }

    // Runs the request off the main thread, tells the view when it starts and delivers results on the main thread.
    protected <T> b_2<T> prepare(b_2<T> observable) {
        return observable.b(d.b())
                .c(d.b())
                .a(new rx.b.a_2() {
                    @Override
                    public void call() {
                        view.onLoadStart();
                    }
                })
                .b(rx.a.b.a_2.a())
                .a(rx.a.b.a_2.a());
    }

    public void unsubscribe() {
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed())
                subscriptions.unsubscribe();
        }
    }

}
