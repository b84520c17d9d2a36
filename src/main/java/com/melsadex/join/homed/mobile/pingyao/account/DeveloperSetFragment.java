/*
 * Shows a developer settings screen whose list of settings rows stays hidden until the typed
 * password passes the check. Each row's label is read from the SharedPreferences file
 * Config.SP_KEY_SET, except the cache row, which shows a size measured in onResume. Tapping a row
 * goes through clickitem, which opens one of three things: a bottom wheel dialog that writes the
 * chosen index back to the same preferences, a confirm dialog that clears the image disk cache, or
 * another activity. Changing the user-action setting also starts or stops the UserActionPoster
 * monitor straight away.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.SetFragment;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.utils.CacheManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;

public class DeveloperSetFragment extends BaseFragment {

    private EditText edit_pwd;
    ListView mListView;
    private SetAdapter mAdapter;
    /**
     * Opened in onCreateView; every row label reads its value here, and editor writes to this same
     * file, so showInfo always sees what showDialog saved.
     */
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Compared against the end of the trimmed password input in the check button's handler.
     */
    public static final String PWD = "214365";
    /**
     * Preference key holding the selected cluster index, where 0 is the first wheel option.
     */
    public static final String VERSION_SEREVER = "server_version";
    /**
     * Row ids: each SetItemInfo carries one, and showInfo and clickitem switch on it.
     * ID_CLEARCACHE is also the code that mlistener compares against.
     */
    public static final int ID_CHANNELICON = 100;
    public static final int ID_PLAYSTYLE = 101;
    public static final int ID_DNS = 102;
    public static final int ID_TYR_WATCH = 103;
    public static final int ID_CLEARCACHE = 104;
    public static final int ID_SERVER_VERSION = 105;
    public static final int ID_VIDEO_AD = 106;
    public static final int ID_USER_ACTION = 107;
    /**
     * Preference keys whose int value is a wheel index into {"否", "是"}, so 1 (the default) means
     * enabled.
     */
    public static final String VIDEO_AD = "video_ad";
    public static final String USER_ACTION = "user_action";

    /**
     * Text for the clear-cache row. It starts empty, onResume measures it, and clearing sets it to
     * "0KB". If measuring throws, the previous text stays.
     */
    private String cacheSize = "";
    /**
     * This listener only acts on the right ("确定") button, whose click code 104 equals
     * ID_CLEARCACHE. showMessageDialog builds a plain dialog of mode 100.
     */
    DialogClickListener mlistener = new DialogClickListener() {
        
        @Override
        public void onShareToFamilyDialogClick(int[] ids) {
        }
        
        @Override
        public void onMessageDialogClick(int id) {
            // Only this code clears the cache. The size text is set by hand rather than measured
            // again, and the next onResume replaces it with a real measurement.
            if (id == ID_CLEARCACHE) {
                SharedImageFetcher.clearDiskCache(getActivity());
                cacheSize = "0KB";
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    SetFragment.SetItemInfo[] items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences and items must exist before initView attaches the adapter, because getCount
        // reads items and getView reads preferences through showInfo.
        preferences = getActivity().getSharedPreferences(Config.SP_KEY_SET, Context.MODE_PRIVATE);
        editor = preferences.edit();
        initItems();
        View v = inflater.inflate(R.layout.fragment_developer_set, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        TextView back = (TextView) v.findViewById(R.id.title_back);
        Icon.applyTypeface(back);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText("开发人员选项");
        TextView pwd = (TextView) v.findViewById(R.id.icon_pwd);
        Icon.applyTypeface(pwd);
        edit_pwd = (EditText) v.findViewById(R.id.input_pwd);
        mListView = (ListView) v.findViewById(R.id.set_list);
        mAdapter = new SetAdapter();
        mListView.setAdapter(mAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        TextView check = (TextView) v.findViewById(R.id.check_pwd);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check passes when the trimmed text ends with PWD. On success the hidden list
                // is shown; otherwise a tip appears and the list stays hidden.
                if (edit_pwd.getText().toString().trim().endsWith(PWD)) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    showTip("密码错误");
                }
            }
        });
    }

    // item type 1: a normal setting row
    private void initItems() {
        // The info strings here are never displayed as given. Every id below has a case in
        // showInfo, which getView calls to overwrite the label with the stored value or the cache
        // size.
        items = new SetFragment.SetItemInfo[] { 
                new SetFragment.SetItemInfo("播放模式", "http", "丨", 1, ID_PLAYSTYLE),
                new SetFragment.SetItemInfo("显示直播台标", "是", "丨", 1, ID_CHANNELICON),
                new SetFragment.SetItemInfo("设置域名", "", "丨", 1, ID_DNS),
                new SetFragment.SetItemInfo("是否开启试看功能", "", "丨", 1, ID_TYR_WATCH), 
                new SetFragment.SetItemInfo("清空系统缓存", "100M", "", 1, ID_CLEARCACHE),
                new SetFragment.SetItemInfo("集群选择", "运营集群", "丨", 1, ID_SERVER_VERSION),
                new SetFragment.SetItemInfo("开启视频贴片广告", "是", "丨", 1, ID_VIDEO_AD),
                new SetFragment.SetItemInfo("开启用户行为数据采集", "是", "丨", 1, ID_USER_ACTION),
        };
    }

    @Override
    public void onResume() {
        try {
            // Measures the app cache directory on every resume, so the row is current after
            // leaving and returning.
            cacheSize = CacheManager.getCacheSize(getActivity().getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This refresh also makes rows re-read preferences after another screen, such as the DNS
        // one, has been closed.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private class SetAdapter extends BaseAdapter {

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
            // The row id doubles as the adapter item id.
            return items[position].getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            switch (items[position].getType()) {
                case 1:
                    // A new row is inflated on every call. The click handler captures position and
                    // looks up the id when clicked, so taps go through clickitem.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item1, parent,
                            false);
                    TextView title = (TextView) convertView.findViewById(R.id.setitem_title);
                    TextView info = (TextView) convertView.findViewById(R.id.setitem_info);
                    TextView more = (TextView) convertView.findViewById(R.id.setitem_more);
                    title.setText(items[position].getText());
                    info.setText(items[position].getInfo());
                    more.setText(items[position].getRight());
                    Icon.applyTypeface(more);
                    showInfo(items[position].getId(), info);
                    (convertView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickitem(items[position].getId());
                        }
                    });
                   
                    break;
                case 0:
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_find1, parent, false);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Each label must follow the option order that clickitem passes to showDialog, because the
     * stored int is the wheel index. For example, channelicon stores 0 for 是 ({"是", "否"}), while
     * video_ad stores 0 for 否 ({"否", "是"}).
     */
    public void showInfo(int id, TextView info) {
        switch (id) {
            case ID_CHANNELICON:
                int b = preferences.getInt("channelicon", 1);
                info.setText(b == 0 ? "是" : "否");
                break;
            case ID_PLAYSTYLE:
                int a = preferences.getInt("playstyles", 0);
                info.setText(a == 0 ? "http" : "hls");
                break;
            case ID_DNS:
                // Falls back to this URL when no domain has been saved.
                String domain = preferences.getString("server_slave", "http://slave.server.example/");
                info.setText(domain);
                break;
            case ID_TYR_WATCH:
                int c = preferences.getInt("try_watch", 1);
                info.setText(c == 0 ? "是" : "否");
                break;
            case ID_CLEARCACHE:
                info.setText(cacheSize);
                break;
            case ID_SERVER_VERSION:
                int d = preferences.getInt(VERSION_SEREVER, 0);
                info.setText(d == 0 ? "运营集群" : "调试集群");
                break;
            case ID_VIDEO_AD:
                int e = preferences.getInt(VIDEO_AD, 1);
                info.setText(e == 0 ? "否" : "是");
                break;
            case ID_USER_ACTION:
                int f = preferences.getInt(USER_ACTION, 1);
                info.setText(f == 0 ? "否" : "是");
                break;
        }
    }
    
    /**
     * Each wheel case reads the stored index with the same default that showInfo uses, so the
     * wheel opens on the option currently shown. Clear-cache asks for confirmation first, and DNS
     * opens a separate activity with type 10.
     */
    public void clickitem(int id) {
        switch (id) {
            case ID_CLEARCACHE:
                showMessageDialog();
                break;
            case ID_CHANNELICON:
                int b = preferences.getInt("channelicon", 1);
                showDialog("channelicon", new String[] {"是", "否"}, b);
                break;
            case ID_PLAYSTYLE:
                int a = preferences.getInt("playstyles", 0);
                showDialog("playstyles", new String[] {"http", "hls"}, a);
                break;
            case ID_DNS:
                Intent dns = new Intent(getActivity(), ChangeInfoActivity.class);
                dns.putExtra("type", 10);
                startActivity(dns);
                break;
            case ID_TYR_WATCH:
                int c = preferences.getInt("try_watch", 1);
                showDialog("try_watch", new String[] {"是", "否"}, c);
                break;
            case ID_SERVER_VERSION:
                int d = preferences.getInt(VERSION_SEREVER, 0);
                showDialog(VERSION_SEREVER, new String[] {"运营集群", "调试集群"}, d);
                break;
            case ID_VIDEO_AD:
                int e = preferences.getInt(VIDEO_AD, 1);
                showDialog(VIDEO_AD, new String[] {"否", "是"}, e);
                break;
            case ID_USER_ACTION:
                int f = preferences.getInt(USER_ACTION, 1);
                showDialog(USER_ACTION, new String[] {"否", "是"}, f);
                break;

            default:
                break;
        }
    }

    public void showMessageDialog(){
        MessageDialog dialog = MessageDialog.getInstance(100);
        dialog.show(getFragmentManager(), "clearcache");
        // Runs the show transaction now so the dialog is added before the text, visibility and
        // listener below are applied to it.
        getFragmentManager().executePendingTransactions();
        dialog.setText("缓存可以方便您离线浏览，确定要清空吗？", "取消", "", "确定");
        dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        dialog.setDialogClickListener(mlistener);
    }
    
    /**
     * Opens a bottom wheel picker over the given options and saves the chosen index under key. The
     * items parameter shadows the field and holds only the option labels.
     */
    private void showDialog(final String key, final String items[], final int selection) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown first and its window content then replaced by the custom layout, so
        // the findViewById calls below search that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSeletion(selection);
        ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Saves the wheel index with a synchronous commit, then refreshes the list so
                // showInfo shows the new label.
                editor.putInt(key, wheelView.getSeletedIndex());
                editor.commit();
                mAdapter.notifyDataSetChanged();
                
                // Acts only when the user-action index actually changed. For example, stored 1 and
                // picked 0 stops the monitor, while stored 0 and picked 1 starts it.
                if (key.equals(USER_ACTION) && selection != wheelView.getSeletedIndex()) {
                    // A stop is attempted only when the poster reports that it is running; picking
                    // 1 always calls startMonitor.
                    if (wheelView.getSeletedIndex() == 0 && UserActionPoster.isRunning()) {
                        UserActionPoster.getInstance(MobileApplication.sApp).stopMonitor();
                    } else if (wheelView.getSeletedIndex() == 1) {
                        UserActionPoster.getInstance(MobileApplication.sApp).startMonitor();
                    }
                } 
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

}
