/*
 * Lets the user pick a live channel from a grid and returns the chosen index to the caller. The
 * grid adapter draws one cell per entry in the shared category-name array. The cell at
 * selectedIndex is filled with the theme colour, and the others are white with a theme-coloured
 * border. Tapping a cell stores its position, redraws the grid, sets RESULT_OK with a
 * "selectChannelIndex" extra and finishes.
 */
package com.melsadex.join.mobile.live.anchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

public class SelectRoomTypeActivity extends BaseActivity {

	GridView channelGrid;
	NormalToolBar toolbar;
	/**
	 * This starts at 0, so the first channel is highlighted when the grid opens; the activity
	 * reads no incoming selection.
	 */
	int selectedIndex=0;
	private void initViews() {

		channelGrid = (GridView) findViewById(R.id.channel_girdview);
		toolbar = (NormalToolBar) findViewById(R.id.toolbar);
		toolbar.setTitleText(getResources().getString(
				R.string.select_live_channel));
		toolbar.setBackText(getResources().getString(R.string.cancel));
		ChannelAdapter adapter = new ChannelAdapter();
		channelGrid.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_live_channel);
		initViews();
	}

	/**
	 * The cell count and names come straight from the category array, so grid positions are
	 * indices into it, and the returned index refers to the same array.
	 */
	@SuppressLint("NewApi") class ChannelAdapter extends BaseAdapter {

		public ChannelAdapter() {
		}

		public String getChannelName(int index) {
			return LiveConfig.CATEGORY_NAMES[index];
		}

		

		@Override
		public int getCount() {
			return LiveConfig.CATEGORY_NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return getChannelName(position);
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String subject = getChannelName(position);
			ChannelViewHolder holder = null;
			// The view-holder pattern looks up the text view once per inflated cell and reuses it
			// through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.gird_item_channel, parent, false);
				holder = new ChannelViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_live_subject);
				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}
			holder.nameView.setText(subject);
			GradientDrawable gradientDrawable=null;
			// Both branches set the fill, stroke and text colour, because a recycled cell may
			// carry the other state.
			if(selectedIndex==position){
				
				// The cast requires the cell's background to be a GradientDrawable; otherwise this
				// throws ClassCastException.
				gradientDrawable = (GradientDrawable) holder.nameView
						.getBackground();
				gradientDrawable.setColor(getResources().getColor(
						AppConfig.themeColorRes));
				gradientDrawable.setStroke((int) AppConfig.dp2px(1.0F),
						getResources().getColor(AppConfig.themeColorRes));
				holder.nameView.setBackground(gradientDrawable);
				holder.nameView.setTextColor(getResources().getColor(R.color.white));

			}else{
				
				gradientDrawable = (GradientDrawable) holder.nameView.getBackground();
				gradientDrawable.setColor(Color.WHITE);
				gradientDrawable.setStroke((int) AppConfig.dp2px(1.0F),
						getResources().getColor(AppConfig.themeColorRes));
				holder.nameView.setBackground(gradientDrawable);
				holder.nameView.setTextColor(getResources().getColor(R.color.black));
			}
			
			// position is final so the listener keeps the cell it was bound for; for example,
			// tapping the third cell returns 2.
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// selectedIndex is updated before the intent is built, so the extra carries
					// the tapped position.
					selectedIndex=position;
					notifyDataSetChanged();
					
					Intent intent=new Intent();
					intent.putExtra("selectChannelIndex", selectedIndex);
					
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			});
			return convertView;
		}

		class ChannelViewHolder {
			TextView nameView;
		}
	}

}
