/*
 * Shows a fixed list of shortcut rows and sends each tap to device control, QR scanning, the
 * ranking list, DLNA or the live show. The static items array is the only data source. FindAdapter
 * reads each entry's type to pick either a separator layout (type 1) or a full row layout. Each
 * full row gets a click listener that switches on the entry's action code. Actions 1, 3 and 6
 * first check AppConfig.loginStatus and call showTipDialog when it is not positive, while onResume
 * rebinds every row.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.remote.RemoteControlActivity;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.LiveShowHelper;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;

public class HomeFindFragment extends BaseFragment {

    ListView listView;
    FindAdapter adapter;
    /**
     * Entries appear in this order. The entry with type 1 and action -1 becomes a separator row
     * with no text and no click handler, because getView only inflates list_item_find1 for it.
     * Every other entry has type 3 and needs a color string that Color.parseColor accepts. Action
     * codes match the cases in the row click listener, and two rows may share the same icon text.
     */
    private static FindItem[] items = {
            new FindItem("\uffe9", "拉屏", "", 3, "#66d020", 1),
            new FindItem("\u5329", "扫一扫", "", 3, "#6467f0", 2),
            new FindItem("\u5327", "遥控器", "", 3, "#d44ad5", 3),
            new FindItem("", "", "", 1, null, -1),
            new FindItem("\u5725", "直播秀", "", 3, "#ff6c0a", 6),
            new FindItem("\uffd3", "排行榜", "", 3, "#f86161", 4),
            new FindItem("\uffe9", "DLNA", "投射到电视屏幕", 3, "#2aacff", 5)
    };
    SharedPreferences prefs;


    /**
     * All fields are set by the constructor except dotShown. dotShown starts false and is read by
     * getView to show or hide the row's dot view.
     */
    private static class FindItem {
        private final String iconText;
        private final int type;
        private final String color;
        private final String label;
        private final String description;
        private final int action;
        private boolean dotShown = false;


        public FindItem(String iconText, String label, String description, int type, String color, int action) {
            this.iconText = iconText;
            this.label = label;
            this.description = description;
            this.type = type;
            this.color = color;
            this.action = action;
        }

        public boolean getDotShown() {
            return dotShown;
        }
    }

    private class FindAdapter extends BaseAdapter {

        /**
         * Returns the value that getView switches on: 1 selects the separator layout and any other
         * value selects the full row layout.
         */
        public int getItemType(int position) {
            return items[position].type;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        public FindItem getEntry(int position) {

            return items[position];
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // items is a fixed static array, so a row's position works as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FindItem item = getEntry(position);

            final int itemType = getItemType(position);
            switch (itemType) {
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find3, parent, false);
                    TextView icon = (TextView) convertView.findViewById(R.id.icon);
                    icon.setText(item.iconText);
                    // Color.parseColor throws IllegalArgumentException on a null or malformed
                    // string. Only the type 1 entry can have a null color, because its branch
                    // never reaches this line.
                    icon.setTextColor(Color.parseColor(item.color));
                    ViewStyler.applyIconFont(icon);
                    // The same local is reused for the icon, more and dot views. Both the icon and
                    // more views are styled with the icon font.
                    icon = (TextView) convertView.findViewById(R.id.more);
                    ViewStyler.applyIconFont(icon);
                    icon = (TextView) convertView.findViewById(R.id.dot);
                    icon.setVisibility(item.getDotShown() ? View.VISIBLE : View.GONE);

                    TextView name = (TextView) convertView.findViewById(R.id.name);
                    name.setText(items[position].label);

                    TextView desc = (TextView) convertView.findViewById(R.id.desc);
                    desc.setText(items[position].description);
                    // item is final and captured here, so each listener acts on the entry this row
                    // was bound to.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            switch (item.action) {
                                case 1://拉屏
                                    // Only a positive loginStatus counts as logged in. Zero or a
                                    // negative value shows the tip dialog instead of sending
                                    // command 10101 through StbController.
                                    if (AppConfig.loginStatus > 0)
                                        StbController.getInstance(getActivity()).sendCommand(10101L);
                                    else
                                        showTipDialog();
                                    break;
                                case 2://扫一扫
                                    intent = new Intent(getActivity(), QRZbarActivity.class);
                                    startActivity(intent);
                                    break;
                                case 3: //遥控器
                                    if (AppConfig.loginStatus > 0) {
                                        intent = new Intent(getActivity(), RemoteControlActivity.class);
                                        startActivity(intent);
                                    } else
                                        showTipDialog();
                                    break;
                                case 4: //排行榜
                                    intent = new Intent(getActivity(), RankListActivity.class);
                                    startActivity(intent);
                                    break;
                                case 5: // dlna
                                    intent = new Intent(getActivity(), cn.melsadex.dlna.MainActivity.class);
                                    startActivity(intent);
                                    break;
                                case 6: //直播秀
                                    // The live show needs two checks in order: login first, then a
                                    // non-null children lookup for AppConfig.liveShowColumnId. If
                                    // the lookup returns null, a toast is shown instead of opening
                                    // the live show.
                                    if (AppConfig.loginStatus <= 0) {
                                        showTipDialog();
                                    } else if (MobileApplication.getTypeChildrenByLabelPosition(AppConfig.liveShowColumnId) != null) {
                                        LiveShowHelper.openLiveShow(getContext());
                                    } else {
                                        ToastUtil.showToast(getActivity(), "没有直播秀栏目");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
            }

            return convertView;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.fragment_home_find, container, false);

        listView = (ListView) v.findViewById(R.id.listview);
        // The adapter field is assigned here. onResume dereferences it, so it relies on
        // onCreateView having already run, which is the normal fragment order.
        listView.setAdapter(adapter = new FindAdapter());
        return v;
    }

    @Override
    public void onResume() {
        Log.i(HomeFindFragment.class.getSimpleName(), "onResume");
        // Rebinding redraws every row, which applies each entry's current dotShown value.
        adapter.notifyDataSetChanged();
        super.onResume();
    }


}
