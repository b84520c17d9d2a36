/*
 * Callbacks for a login screen: loading indicator and the login response.
 */
package com.dalrero.kindergarten.presenter.view;

import com.dalrero.kindergarten.bean.LoginResponse;

public interface LoginView {
	void showLoading();

	void hideLoading();

	void showLoginResult(LoginResponse response);
}
