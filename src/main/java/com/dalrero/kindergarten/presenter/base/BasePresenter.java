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

        return observable.b(Schedulers.b())
                .c(Schedulers.b()).a((Action0) () -> view.onStart())
                .b(AndroidSchedulers.mainThread())
                .a(AndroidSchedulers.mainThread());
    }

    public void unsubscribe(){
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }
}
