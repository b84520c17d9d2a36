package com.dalrero.kindergarten.presenter.view;

import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.NameCount;

import java.util.List;

/**
 * showLogoutResult receives null when MenuPresenter's request fails.
 */
public interface MenuView {
	void showMenu(List<NameCount> menus);

	void showLogoutResult(BaseResponse result);
}
