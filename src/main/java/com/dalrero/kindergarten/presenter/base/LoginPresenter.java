/*
 * Contract for logging in with a name, password and role, and for releasing.
 */
package com.dalrero.kindergarten.presenter.base;

public interface LoginPresenter {
    LoginPresenter login(String userName,String pwd,String role);

    LoginPresenter release();
}
