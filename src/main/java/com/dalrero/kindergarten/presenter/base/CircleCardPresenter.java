package com.dalrero.kindergarten.presenter.base;

public interface CircleCardPresenter {

    CircleCardPresenter queryUserInfo(long userId, String token);

    CircleCardPresenter release();
}
