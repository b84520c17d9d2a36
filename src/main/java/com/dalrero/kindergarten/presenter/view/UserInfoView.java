/*
 * Callbacks that hide a loading state and deliver a user info response.
 */
package com.dalrero.kindergarten.presenter.view;

import com.dalrero.kindergarten.bean.UserInfoResponse;

public interface UserInfoView {
	void hideLoading();

	void showUserInfo(UserInfoResponse response);
}
