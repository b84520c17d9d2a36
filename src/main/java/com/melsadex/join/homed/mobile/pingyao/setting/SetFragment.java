/*
 * Shows a settings screen as a list built from a fixed array of SetItem rows, and stores the
 * user's choices in the app's shared preferences. onCreateView makes sure prefs and editor exist,
 * fills items, finds the views and attaches a SetAdapter. The adapter draws each row by its view
 * type and sends taps and switch moves back to the fragment's methods, keyed by the row's numeric
 * code. Codes 102, 104 and 105 map to boolean switches, 103 and 106 to a two-option wheel dialog,
 * and most other codes open another activity. onResume sets the dot on the version row from an
 * update record in the database.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.SlideSwitch;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.Arrays;

public class SetFragment extends BaseFragment {
    public static String TAG = "SetFragment";
    /**
     * Labels for the wheel dialog and the row summaries: stored index 0 means remind once and 1
     * means remind every time. Stored values are used directly as indexes into this array, so they
     * must stay 0 or 1.
     */
    private static final String[] remindOptions = new String[] {"提醒一次", "每次提醒"};
    private Context context ;
    private TextView  titleText, titleBack;
    public ListView setList;
    /**
     * Set either in the one-argument constructor or in onCreateView, and every preference read and
     * write below goes through these two.
     */
    private SharedPreferences prefs ;
    private SharedPreferences.Editor editor;

    /**
     * One row of the list. The title, the summary (info) and the trailing text (more) are fixed at
     * construction. viewType picks the layout in SetAdapter.getView (0 spacer, 1 tappable row, 2
     * switch row), and code identifies the setting for openSetting, updateItemSummary, bindSwitch
     * and saveSwitch. All spacer rows use code 0.
     */
    public static class SetItem {
        private final String title , info, more;
        private final int viewType, code;
        /**
         * Only drawn for view type 1, where true shows the dot view; onResume sets it on the
         * version row.
         */
        private boolean checked = false;
        public SetItem(String title, String info, String more, int viewType, int code) {
            this.title = title;
            this.info = info;
            this.viewType = viewType;
            this.more = more;
            this.code = code;
        }
        public String getTitle() {
            return title;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getInfo() {
            return info;
        }

        public int getCode() {
            return code;
        }

        public String getMore(){
            return more;
        }

        public int getViewType() {
            return viewType;
        }
        public boolean isChecked(){
            return checked;
        }
    }

    /**
     * Reads the fragment's items field directly, so items must be filled before this adapter is
     * attached to the list.
     */
    private class SetAdapter extends BaseAdapter {
        /**
         * When true, the tappable row with code 106 is drawn as GONE. bindSwitch and the code-105
         * switch callbacks keep this flag as the inverse of that switch.
         */
        private Boolean hideRemindTimes = false;

        public void setHideRemindTimes(Boolean hide){
            hideRemindTimes = hide;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The setting code doubles as the row id, so every spacer row has id 0.
            return items[position].getCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each handled view type inflates a new layout instead of reusing convertView, so one
            // row's visibility or listeners never carry over to another; only an unknown type
            // returns convertView as given.
            View v = convertView;
            switch (items[position].getViewType()) {
                // Type 0 is a bare separator with no text and no click handling.
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_item_find1, parent, false);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_set_item1, parent, false);
                    TextView title = (TextView) v.findViewById(R.id.setitem_title);
                    TextView info = (TextView) v.findViewById(R.id.setitem_info);
                    TextView more = (TextView) v.findViewById(R.id.setitem_more);
                    TextView dot = (TextView) v.findViewById(R.id.dot);
                    title.setText(items[position].getTitle());
                    info.setText(items[position].getInfo());
                    more.setText(items[position].getMore());
                    ViewStyler.applyStyle(more);
                    // This overwrites the summary set from info just above for codes 103, 106 and
                    // 108. For example, the version row's "2.0" becomes "当前版本:v" plus the
                    // installed versionName.
                    updateItemSummary(items[position].getCode(), info);
                    if(items[position].isChecked())
                    	dot.setVisibility(View.VISIBLE);
                    else
                    	dot.setVisibility(View.INVISIBLE);
                    if(hideRemindTimes && items[position].getCode() == 106){
                        v.setVisibility(View.GONE);
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Codes with no case in openSetting are ignored there, so tapping such
                            // a row does nothing.
                            openSetting(items[position].getCode());
                        }
                    });
                    break;
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_set_item2, parent, false);
                    TextView switchTitle = (TextView) v.findViewById(R.id.setitem_title);
                    switchTitle.setText(items[position].getTitle());
                    SlideSwitch switchButton = (SlideSwitch) v.findViewById(R.id.set_button);
                    // The stored state is loaded before the listener below is attached to this new
                    // view, so loading it cannot reach saveSwitch.
                    bindSwitch(items[position].getCode(), switchButton);
                    switchButton.setSlideListener(new SlideSwitch.SlideListener(){
                        @Override
                        public void onOpen() {
                            // Each toggle is written at once through saveSwitch. For code 105,
                            // turning the switch on shows the code-106 row and turning it off
                            // hides it.
                            saveSwitch(items[position].getCode(),true);
                            if(items[position].getCode() == 105){
                                setHideRemindTimes(false);
                            }
                        }
                        @Override
                        public void onClose() {
                            saveSwitch(items[position].getCode(),false);
                            if(items[position].getCode() == 105){
                                setHideRemindTimes(true);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            return v;
        }
    }

    private SetAdapter adapter;

    private SetItem[] items;

    public static SetFragment newInstance(Context context) {
        return new SetFragment(context);
    }

    /**
     * Keeps the given context and opens the preferences at once, so prefs is ready before
     * onCreateView runs.
     */
    public SetFragment(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(AppConfig.PREFERENCE_NAME,Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Used by the system when it re-creates the fragment; prefs and editor are then set in
     * onCreateView from the host activity.
     */
    public SetFragment() {
    }

    /**
     * Shows a bottom-anchored dialog with a wheel of options, preselected at selectedIndex. OK
     * stores the chosen index under key and redraws the list so the summaries pick up the new
     * value; Cancel only closes the dialog. The key "serverVersion" is stored not as the index but
     * as 35 for index 0 and 33 for any other index, followed by a config reload.
     */
    private void showOptionDialog(final String key, String[] options, int selectedIndex) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The window's content view and layout are set after show(), because an AlertDialog
        // installs its own content when first shown and would replace a view set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView okButton = (TextView) window.findViewById(R.id.dialog_ok);
        TextView cancelButton = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheel = (WheelView) window.findViewById(R.id.wheel_view);
        wheel.setItems(Arrays.asList(options));
        wheel.setSeletion(selectedIndex);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if(key.equals("serverVersion")){
                    int version = 0;
                    if(wheel.getSeletedIndex() == 0){
                        version = 35;
                    }else{
                        version = 33;
                    }
                    editor.putInt("serverVersion",version).commit();
                    adapter.notifyDataSetChanged();
                    AppConfig.reloadConfig(getActivity());
                }else {
                    editor.putInt(key, wheel.getSeletedIndex());
                    // Choosing index 1 for the non-wifi reminder also writes isRemind=false in the
                    // same commit as nonwifiremind=1.
                    if (key.equals("nonwifiremind") && wheel.getSeletedIndex() == 1)
                        editor.putBoolean("isRemind", false).commit();
                    editor.commit();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * Row positions matter, because onResume addresses the version row as items[7]. This method
     * calls getResources(), so it needs the fragment to be attached, as it is in onCreateView.
     */
    private void initItems(){
        items = new SetItem[]{
                new SetItem("自动跳过片头片尾", "", "", 2, 102),
                new SetItem("非wifi模式播放提醒","每次提醒", getResources().getString(R.string.icon_enter), 1, 103),
                new SetItem("", "", "", 0, 0),
                new SetItem("推送消息通知", "", "", 2, 104),
                new SetItem("", "", "", 0, 0),
                new SetItem("允许在非wifi模式下缓存", "", "", 2, 105),
                new SetItem("", "", "", 0, 0),
                new SetItem("当前版本", "2.0", getResources().getString(R.string.icon_enter), 1, 108),
                new SetItem("服务协议及隐私条款", "", getResources().getString(R.string.icon_enter), 1, 109),
                new SetItem("意见反馈", "", getResources().getString(R.string.icon_enter), 1, 110),
                new SetItem("使用帮助", "", getResources().getString(R.string.icon_enter), 1, 111),
                new SetItem("关于" + context.getResources().getString(R.string.app_name), "", getResources().getString(R.string.icon_enter), 1, 112),
                new SetItem("", "", "", 0, 0),
                new SetItem("开发人员选项", "", getResources().getString(R.string.icon_enter), 1, 117),
        };
    }

    /**
     * Codes 103 and 106 open the option dialog with the stored index (default 1) and return
     * without starting anything. Codes 101, 109 to 112 and 117 open ChangeInfoActivity, each with
     * its own type extra, and 108 opens UpdateActivity. Codes with no case, such as the switch
     * codes and 0, do nothing.
     */
    public void openSetting(int code) {
        Intent intent = null;
        switch (code) {
            case 101:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 3);
                break;
            case 103:
                int remindIndex = prefs.getInt("nonwifiremind", 1);
                showOptionDialog("nonwifiremind", remindOptions, remindIndex);
                return;
            case 106:
                int timesIndex = prefs.getInt("remindtimes", 1);
                showOptionDialog("remindtimes", remindOptions, timesIndex);
                return;
            case 109:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 6);
                break;
            case 110:
				intent = new Intent(getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 7);
                break;
            case 111:
				intent = new Intent(getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 8);
                break;
            case 112:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 9);
                break;
            case 117:
            	intent = new Intent(getActivity(), ChangeInfoActivity.class);
            	intent.putExtra("type", 13);
            	break;
            case 108: //检查更新
                intent = new Intent(getActivity(), UpdateActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Replaces the summary for codes whose text depends on state: 108 shows the installed version,
     * and 103 and 106 show the label for the stored index (default 1, "每次提醒"). If the package
     * lookup fails, or the code has no case, the item's own info text stays.
     */
    public void updateItemSummary(int code, TextView info) {
        switch (code) {
            case 108:
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    info.setText("当前版本:v"+pi.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 106:
                int timesIndex = prefs.getInt("remindtimes",1);
                info.setText(remindOptions[timesIndex]);
                break;
            case 103:
                int remindIndex = prefs.getInt("nonwifiremind",1);
                info.setText(remindOptions[remindIndex]);
                break;
        }
    }

    /**
     * Loads the stored boolean for a switch row into the widget; the defaults are off for 102 and
     * 105 and on for 104. For 105 it also sets the adapter's hide flag, so with that switch off
     * the code-106 row is hidden.
     */
    public void bindSwitch(int code, SlideSwitch slideSwitch) {
        Boolean state = false;
        switch (code) {
            case 102:
                state = prefs.getBoolean("jumpstart", false);
                break;
            case 104:
                state = prefs.getBoolean("pushmessage", true);
                break;
            case 105:
                state = prefs.getBoolean("nonwifidown",false);
                adapter.setHideRemindTimes(!state);
        }
        slideSwitch.setState(state);
    }

    /**
     * Writes the switch value under its preference key and commits at once. An unknown code still
     * commits, but with no new value to write.
     */
    public void saveSwitch(int code, Boolean state) {
        switch (code) {
            case 102:
                editor.putBoolean("jumpstart", state);
                break;
            case 104:
                editor.putBoolean("pushmessage", state);
                break;
            case 105:
                editor.putBoolean("nonwifidown",state);
                break;
        }
        editor.commit();
    }

    /**
     * Needs the fragment_set layout, and setList must be found here before onCreateView attaches
     * the adapter to it.
     */
    void initViews(View parent) {

        titleBack = (TextView) parent.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleText = (TextView) parent.findViewById(R.id.title_text);
        titleText.setText("设置");
        setList = (ListView) parent.findViewById(R.id.set_list);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_set, container, false);
        // context is replaced here as well, since initItems and updateItemSummary read it.
        if (prefs == null) {
            context = getActivity();
            prefs = context.getSharedPreferences(AppConfig.PREFERENCE_NAME,Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        // Order matters: items must exist before the adapter draws, and initViews must find
        // setList before the adapter is set on it.
        initItems();
        initViews(parent);
        adapter = new SetAdapter();
        setList.setAdapter(adapter);
        return parent;
    }

    @Override
    public void onResume() {
        // An update record with status 1 marks the version row (items[7], code 108) with the dot;
        // any other status, or no record at all, clears it. This is checked on every resume.
        FavoriteRecord favoriteRecord = dbHelper.getInstance(this.getActivity()).getRecord(dbHelper.UpdateType.UpdateVersion, "null");
        if (favoriteRecord != null && favoriteRecord.getStatus() == 1)
        	items[7].setChecked(true);
        else
        	items[7].setChecked(false);
        // adapter is null only before onCreateView has run; otherwise the list is redrawn so the
        // dot and the summaries refresh.
        if(adapter!=null)
        	adapter.notifyDataSetChanged();
        super.onResume();
    }

}
