/*
 * Shows song names in a full-width ListView popup half the screen high. The row whose id equals
 * currentId is coloured green and the others dark gray. A tap dismisses the popup, then passes
 * that item's id to the listener set through setOnItemSelectListener; with no listener set, the
 * tap only closes the popup. The constructor does not show the popup.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The music playlist as a bottom popup; the song playing now is highlighted, a tap reports the
 * chosen song's id and closes the popup.
 */
public class PlaylistPopup extends PopupWindow {

	public interface ItemSelectListener {
		void onItemSelected(String id);
	}

	private ItemSelectListener listener;

	public PlaylistPopup(Context context, final List<MusicPlayObject.MusicPlayItem> items, final String currentId) {
		// The height is half the screen in pixels: a 1920-pixel-high screen gives 960.
		super(ViewGroup.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f));
		List<String> names = new ArrayList<String>();
		for (MusicPlayObject.MusicPlayItem item : items)
			names.add(item.getName());
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// The colour is set on every getView call because recycled rows keep the previous
				// row's colour. Every item needs a non-null id here; a null currentId highlights
				// no row.
				view.setTextColor(items.get(position).getId().equals(currentId) ? Color.rgb(0x43, 0xa0, 0x47) : Color.DKGRAY);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed before the listener runs, so the listener sees it already
				// closed.
				dismiss();
				if (listener != null)
					listener.onItemSelected(items.get(position).getId());
			}
		});
		setContentView(list);
		setFocusable(true);
		// Outside touches close the popup. The background drawable is set because older platforms
		// dismiss on an outside touch only when a PopupWindow has one.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
	}
}
