/*
 * Builds the menu list from a string-array resource paired by position with four drawable icons,
 * and sends a logout request whose outcome goes back to the MenuView. Both methods return the
 * presenter itself so calls can be chained, and the logout subscription is kept in a field.
 */
package com.dalrero.kindergarten.presenter;

import android.content.Context;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.NameCount;
import com.dalrero.kindergarten.http.service.LoginService;
import com.dalrero.kindergarten.presenter.base.CircleCardPresenter;
import com.dalrero.kindergarten.presenter.view.MenuView;

import java.util.ArrayList;
import java.util.List;

public class MenuPresenter implements CircleCardPresenter {
	private MenuView view;
	private String[] menuNames;
	/**
	 * loadMenu reads this array at each index of menuNames, so the menu_name array must not have
	 * more entries than there are icons here.
	 */
	private int[] menuIcons = new int[]{R.drawable.mine_pic2, R.drawable.mine_pic1, R.drawable.mine_pic3, R.drawable.mine_pic4};
	LoginService api;
	private rx.Subscription subscription;

	public MenuPresenter(MenuView view, Context context) {
		this.view = view;
		this.menuNames = context.getResources().getStringArray(R.array.menu_name);
		this.api = new LoginService();
	}

	@Override
	public CircleCardPresenter loadMenu() {
		List<NameCount> menus = new ArrayList<>();
		for (int i = 0; i < this.menuNames.length; i++) {
			menus.add(new NameCount(this.menuNames[i], this.menuIcons[i]));
		}
		this.view.showMenu(menus);
		return this;
	}

	@Override
	public CircleCardPresenter logout(long timeStamp, String sign) {
		// The timestamp is sent as its decimal string together with the caller's sign.
		this.subscription = this.api.logout("" + timeStamp, sign).subscribe(new rx.Subscriber<BaseResponse>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				// On any error the view receives null in place of a response.
				MenuPresenter.this.view.showLogoutResult(null);
			}

			@Override
			public void onNext(BaseResponse response) {
				if (view != null) {
					// A successful response has its code set to 200 before it reaches the view, so
					// the view can check the code alone; unsuccessful responses keep the server's
					// code.
					if (response.success)
						response.code = 200;
					view.showLogoutResult(response);
				}
			}
		});
		return this;
	}
}
