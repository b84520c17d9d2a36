/*
 * Callbacks for a password change screen: loading state and the change response.
 */
package com.dalrero.kindergarten.presenter.view;

import com.dalrero.kindergarten.bean.AlterPwdResponse;

public interface AlterPwdView {
	void showLoading();

	void hideLoading();

	void showAlterPwdResult(AlterPwdResponse response);
}
