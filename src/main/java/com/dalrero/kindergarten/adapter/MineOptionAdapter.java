/*
 * Binds each NameCount entry of the "mine" page options to a row, showing its name next to an icon
 * given as a drawable resource id.
 */
package com.dalrero.kindergarten.adapter;

import android.content.Context;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.base.BaseListAdapter;
import com.dalrero.kindergarten.adapter.base.ItemViewHolder;
import com.dalrero.kindergarten.bean.NameCount;

import java.util.List;

/**
 * “我的”页面选项适配器
 */
public class MineOptionAdapter extends
		BaseListAdapter<NameCount> {

	public MineOptionAdapter(Context context,
							 List<NameCount> data) {
		super(context, data, R.layout.kindergarten_mine_option_item);
	}

	@Override
	public void convert(ItemViewHolder holder, NameCount item) {
		holder.setText(R.id.item_text, item.name)
				.setImageResource(R.id.item_icon, item.iconRes);
	}

}
