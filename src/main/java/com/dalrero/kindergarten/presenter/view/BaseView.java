/*
 * Generic callbacks; UserPresenter passes null to onSuccess when a request fails.
 */
package com.dalrero.kindergarten.presenter.view;

public interface BaseView<T> {

    void onSuccess(T t);

    void onRequestStart();

    void onComplete();
}
