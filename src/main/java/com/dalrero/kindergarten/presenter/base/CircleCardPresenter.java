/*
 * Contract for a signed logout and for menu loading, each returning the presenter.
 */
package com.dalrero.kindergarten.presenter.base;

public interface CircleCardPresenter {

    CircleCardPresenter logout(long timeStamp, String sign);

    CircleCardPresenter loadMenu();
}
