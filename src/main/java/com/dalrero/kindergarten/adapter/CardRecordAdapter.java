/*
 * Shows one row per card-swipe record with its date, weekday, time, picture and the name of the
 * child picked in BabyChooseAdapter. The picked child is read once, in the constructor, from the
 * shared "user_preferences" store.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.BaseListAdapter;
import com.dalrero.kindergarten.adapter.base.ItemViewHolder;
import com.dalrero.kindergarten.bean.CardRecordResponse;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;

import java.util.List;

/**
 * 签到记录适配器
 */
public class CardRecordAdapter extends
		BaseListAdapter<CardRecordResponse.CardRecord> {

	/**
	 * Decoded once, so a pick made after this adapter is built is not shown until a new one is
	 * created.
	 */
	UserInfoResponse.UserInfo currentBaby = null;

	public CardRecordAdapter(Context context,
			List<CardRecordResponse.CardRecord> data) {
		super(context, data, R.layout.kindergarten_card_records_item);
		String userStr = (String) PreferenceHelper
				.getInstance(this.context, "user_preferences")
				.get("chosen_baby", "");
		if (!TextUtils.isEmpty(userStr)) {
			currentBaby = (UserInfoResponse.UserInfo) PreferenceHelper
					.decodeObject(userStr);
		}
	}

	@Override
	public void convert(ItemViewHolder holder, CardRecordResponse.CardRecord item) {
		// The record's date must hold a date part and a time part separated by a space. The first
		// part drives both the date text and the weekday, and the second is shown as the time.
		String date = item.date.split(" ")[0];
		String time = item.date.split(" ")[1];
		holder.setText(R.id.swipe_card_date, date)
				.setText(R.id.swipe_card_day, AppUtils.getWeekday(date))
				.setText(R.id.swipe_card_time, time)
				.setText(R.id.swipe_card_ower, currentBaby == null ? "" : currentBaby.userName)
				.setImageUrl(R.id.card_icon, item.picUrl);
	}

}
