/*
 * Shows one row per user-info entry and keeps a check mark on the entry the user picked. The
 * constructor loads the last pick from the "user_preferences" store under "chosen_baby". convert
 * fills each entry's id and name from its child or campus fields, depending on the role, and
 * compares the id with that pick. onClick moves the mark to the tapped row and saves that entry
 * back under the same key, which CardRecordAdapter also reads.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.BaseListAdapter;
import com.dalrero.kindergarten.adapter.base.ItemViewHolder;
import com.dalrero.kindergarten.ui.ItemClickListener;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.util.PreferenceHelper;

import java.util.List;

/**
 * 宝宝选择适配器
 */
public class BabyChooseAdapter extends BaseListAdapter<UserInfoResponse.UserInfo>
		implements ItemClickListener {
	/**
	 * The entry whose row gets the check mark; null until a saved pick is found or setSelectedBaby
	 * or onClick sets one.
	 */
	private UserInfoResponse.UserInfo selectedBaby = null;

	public BabyChooseAdapter(Context context, List<UserInfoResponse.UserInfo> data) {
		super(context, data, R.layout.kindergarten_baby_choose_item);
		// An empty default means nothing was saved yet, so no row starts marked.
		String userStr = (String) PreferenceHelper
				.getInstance(this.context, "user_preferences")
				.get("chosen_baby", "");
		if (!TextUtils.isEmpty(userStr)) {
			selectedBaby = (UserInfoResponse.UserInfo) PreferenceHelper
					.decodeObject(userStr);
		}
	}

	@Override
	public void convert(ItemViewHolder holder, UserInfoResponse.UserInfo item) {
		// The entry's id and userName are overwritten in place, so the object later saved by
		// onClick carries this chosen id. That keeps the comparison below valid when the saved
		// pick is decoded on the next construction.
		if (AppConfig.role.equals("parent")) {
			item.id = item.childId;
			item.userName = item.childName;
		} else {
			item.id = item.campusId;
			item.userName = item.campusName;
		}
		holder.setText(R.id.item_text, item.userName).setListener(this);
		if (null != selectedBaby) {
			if (item.id == selectedBaby.id) {
				holder.setVisibility(R.id.item_select_image, View.VISIBLE);
			} else {
				holder.setVisibility(R.id.item_select_image, View.INVISIBLE);
			}
		} else {
			holder.setVisibility(R.id.item_select_image, View.INVISIBLE);
		}
	}

	public void setSelectedBaby(UserInfoResponse.UserInfo selectedBaby) {
		this.selectedBaby = selectedBaby;
	}

	@Override
	public void onClick(ItemViewHolder holder) {
		// holders is the base class's set of tracked row holders. Clearing every one before
		// marking the tapped row leaves at most one visible mark among them.
		if (holders.size() > 0) {
			for (ItemViewHolder shownHolder : holders) {
				shownHolder.setVisibility(R.id.item_select_image,
						View.INVISIBLE);
			}
		}
		holder.setVisibility(R.id.item_select_image, View.VISIBLE);
		// The put is followed by a commit on the same named store the constructor reads, so an
		// adapter built later starts with this pick marked.
		PreferenceHelper.getInstance(context, "user_preferences").put(
				"chosen_baby", getItem(holder.getPosition()));
		PreferenceHelper.getInstance(context, "user_preferences").commit();
		// Kept so that rows bound later mark the current choice and not the previous one.
		selectedBaby = getItem(holder.getPosition());
	}
}
