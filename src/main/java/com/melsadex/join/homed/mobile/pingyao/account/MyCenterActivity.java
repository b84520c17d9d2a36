/*
 * Shows the signed-in user's personal center as a list of header, separator, editable-field and
 * button rows, and sends each edit to the account server. Every resume fetches the user record
 * with loadUserInfo, stores it in userInfo, redraws the list through the adapter and copies key
 * fields into SharedPreferences. Wheel choices go out through adjustInfo and birthdays through
 * updateBirthday; a successful write calls loadUserInfo again, so the list always shows server
 * data. A new avatar goes camera or gallery, then system crop, then upload, then server-side cut,
 * then adjustInfo("iconid"), each step started by the result of the one before. Logout and
 * cancelling the home association each go through a MessageDialog whose listener acts only on type
 * 102.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.control.MessageDispatcher;
import cn.melsadex.android.util.LogUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's views and its network callbacks read and write the userInfo and awaitingDatePick
 * fields. The request codes 1, 2 and 3 link the camera, gallery and crop launches to the matching
 * cases in onActivityResult.
 */
public class MyCenterActivity extends BaseActivity {
    public static String TAG = MyCenterActivity.class.getSimpleName();
    public static String DEFAULT_ICON_URL = "http://apps.media-portal.example/sys_img/role/user0.jpg";
    /**
     * 菜单项类
     */
    public static class MenuItem2 {
        /**
         * Negative ids pick the click action in getView and the text in fillItemValue; header and
         * separator rows use 0.
         */
        private final int id;
        private final String title;
        private final String info;
        /**
         * Selects the row layout in getView: 0 is a separator, 1 the identity header, 2 an
         * editable field row and 3 the cancel-association button.
         */
        private final int type;

        public MenuItem2(int id, String title, String info, int type) {
            this.id = id;
            this.title = title;
            this.info = info;
            this.type = type;
        }
    }

    /**
     * Inflates a new row on every call instead of reusing the passed-in view. Each row's click
     * listeners therefore belong to the item it shows now.
     */
    class MenuAdapter2 extends BaseAdapter {
        private List<MenuItem2> items = new ArrayList<>();

        public MenuAdapter2(List<MenuItem2> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // the last menu item is hidden in this case
            if (AppConfig.userType == 1
                    || AppConfig.homeId == 0)
                return items.size() - 1;
            return items.size();

        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Starts as the recycled view, which is returned unchanged if the item type matches no
            // case below.
            View result = view;
            MenuItem2 item = (MenuItem2) getItem(i);

            switch (item.type) {
                case 1: // 用户身份信息
                    result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycenter_item0, viewGroup, false);
                    RoundImageView iconImage = (RoundImageView) result.findViewById(R.id.mycenter_icon);
                    TextView username = (TextView) result.findViewById(R.id.mycenter_username);
                    TextView webIcon = (TextView) result.findViewById(R.id.mycenter_webicon);
                    ViewStyler.applyStyle(webIcon);
                    Button logout = (Button) result.findViewById(R.id.logout);
                    iconImage.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPicturePopup();
                                }
                            }
                    );
                    logout.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLogoutDialog();
                                }
                            }
                    );
                    // The header is filled only after a user record has loaded with ret 0. Until
                    // then the layout's default picture and text stay in place.
                    if (userInfo != null && (userInfo.getRet() == 0) ) {
                        ImageLoader3.getInstance(MyCenterActivity.this).display(userInfo.getIcon_url().getIcon_140(), iconImage);
                        // A show_name of 1 shows the user name and 2 the nickname. Any other value
                        // leaves the layout's text.
                        switch (userInfo.getShow_name()) {
                            case 1:
                                username.setText(userInfo.getUser_name());
                                break;
                            case 2:
                                username.setText(userInfo.getNick_name());
                                break;
                                default:
                        }
                    }
                    break;
                case 2:// 用户个人信息
                    result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycenter_item2, viewGroup, false);
                    TextView title = (TextView) result.findViewById(R.id.mycenter_title);
                    TextView info = (TextView) result.findViewById(R.id.mycenter_info);
                    TextView more = (TextView) result.findViewById(R.id.mycenter_more);
                    title.setText(item.title);
                    ViewStyler.applyStyle(more);

                    // Click listeners are attached only once a user record with ret 0 is loaded,
                    // so field rows do nothing until loadUserInfo succeeds.
                    if (userInfo != null) {
                        if (userInfo.getRet() == 0) {
                            fillItemValue(item.id, info);
                            result.findViewById(R.id.click_region).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent;
                                            // Each id either opens ChangeInfoActivity with a
                                            // "type" code for the field, or opens a local picker
                                            // whose result is sent to the server.
                                            switch (item.id){
                                                case -100: // 我的套餐
                                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                                    intent.putExtra("type", 19);
                                                    startActivity(intent);
                                                    break;
                                                case -101: // 昵称
                                                    intent = new Intent(MyCenterActivity.this,ChangeInfoActivity.class);
                                                    intent.putExtra("type",0);
                                                    // The nickname editor also gets a "data" bundle
                                                    // marking the target as the account holder (member
                                                    // false, empty userid).
                                                    Bundle extras = new Bundle();
                                                    extras.putBoolean("member",false);
                                                    extras.putString("userid","");
                                                    intent.putExtra("data",extras);
                                                    startActivity(intent);
                                                    break;
                                                case -102: // 性别
                                                    // Gender 1 selects wheel index 0 ("男"); any other
                                                    // value selects 1 ("女"). Saving sends index+1, so
                                                    // "男" goes out as 1 and "女" as 2.
                                                    int genderIndex = 0;
                                                    if (userInfo.getGender() != 1)
                                                        genderIndex = 1;
                                                    showWheelDialog("gender", genderOptions, genderIndex);
                                                    break;
                                                case -103: // 生日
                                                    final Calendar now = Calendar.getInstance();
                                                    int sYear = 1970;
                                                    int sMonth = 1 ;
                                                    int sDay = 1 ;
                                                    // "1990-01-03" splits into year 1990, month 1 and
                                                    // day 3. "0000-00-00", or a value with fewer than
                                                    // three parts, keeps the 1970-01-01 default.
                                                    String birthday = userInfo.getBirthday();
                                                    if (!birthday.equals("0000-00-00") && (birthday.split("-").length >= 3) ) {
                                                        sYear = Integer.valueOf(birthday.split("-")[0]);
                                                        sMonth = Integer.valueOf(birthday.split("-")[1]);
                                                        sDay = Integer.valueOf(birthday.split("-")[2]);
                                                    }
                                                    DatePickerDialog   dialog = new DatePickerDialog(
                                                            new ContextThemeWrapper(MyCenterActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                                                            dateSetListener,
                                                            sYear,
                                                            sMonth - 1,
                                                            sDay);
                                                    dialog.setCancelable(true);
                                                    dialog.setCanceledOnTouchOutside(true);

                                                    DatePicker datePicker = dialog.getDatePicker();
                                                    Calendar minCalendar = Calendar.getInstance();
                                                    minCalendar.set(0,0,0);
                                                    datePicker.setMinDate( minCalendar.getTimeInMillis());
                                                    // Capping the picker at the current time stops a
                                                    // future birthday from being chosen.
                                                    datePicker.setMaxDate( now.getTimeInMillis() );

                                                    // Replaces the positive button so it first sets
                                                    // awaitingDatePick and then hands the click to the
                                                    // DatePickerDialog itself. The dialog then reports
                                                    // the picked date to dateSetListener, which acts
                                                    // only while the flag is set.
                                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface di, int which) {
                                                                    awaitingDatePick = true;
                                                                    dialog.onClick(di, which);
                                                                }
                                                            });
                                                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Clearing the flag on cancel means dateSetListener
                                                                    // will not send a date for this dialog.
                                                                    awaitingDatePick = false;
                                                                }
                                                            });

                                                    dialog.show();
                                                    break;
                                                case -104: // 名称显示
                                                    int index = 0;
                                                    // Display mode 1 (user name) selects index 0;
                                                    // anything else selects index 1 ("昵称"). Saving sends
                                                    // index+1.
                                                    if (userInfo.getShow_name() != 1)
                                                        index = 1;
                                                    showWheelDialog("showname", showNameOptions, index);
                                                    break;
                                                case -105: // 风格
                                                    index = 0;
                                                    // Style ids 0 and 1 both open at index 0. Style 3
                                                    // opens at index 2, "烂漫紫", and saving sends the
                                                    // selected index+1 back as styleid.
                                                    if (userInfo.getStyle_id() != 0)
                                                        index = userInfo.getStyle_id() - 1;
                                                    showWheelDialog("styleid", styleOptions, index);
                                                    break;
                                                case -106: // 换肤
                                                    intent = new Intent(MyCenterActivity.this,ChangeInfoActivity.class);
                                                    intent.putExtra("type",11);
                                                    startActivity(intent);
                                                    break;
                                                case -107: // Portal
                                                    index = 0;
                                                    // Uses the same 1-based mapping as style: portal 0
                                                    // or 1 opens at the first entry, and portal 4 opens
                                                    // at index 3, "右上推荐版".
                                                    if (userInfo.getPortal_id() != 0)
                                                        index = userInfo.getPortal_id() - 1;
                                                    showWheelDialog("portalid", portalOptions, index);
                                                    break;
                                                case -108: // 修改密码
                                                    intent = new Intent(MyCenterActivity.this,ChangeInfoActivity.class);
                                                    intent.putExtra("type",2);
                                                    startActivity(intent);
                                                    break;
                                                case -109: // 手机绑定
                                                    // Tapping the phone-binding row does nothing; the
                                                    // row only shows the bound number.
                                                    break;
                                                // Opens ChangeInfoActivity with type 3.
                                                case -112:
                                                    intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                                    intent.putExtra("type", 3);
                                                    startActivity(intent);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                            );
                        }
                    }
                    break;
                case 3: // 取消关联
                    result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.userinfo_item3, viewGroup, false);
                    Button cancelRelevance = (Button) result.findViewById(R.id.cancel_relevance);
                    cancelRelevance.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // executePendingTransactions runs the show transaction at
                                    // once, so the dialog fragment is already added when its
                                    // texts, buttons and listener are set just below.
                                    MessageDialog dialog = MessageDialog.create(100);
                                    dialog.show(getSupportFragmentManager(), "cancel relevance");
                                    getSupportFragmentManager().executePendingTransactions();
                                    dialog.setTexts("取消关联将解除与该家庭的关联，是否继续？", "是", "", "否");
                                    dialog.setButtonVisibility(View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
                                    // cancelRelevanceListener calls cancelRelevance only when the
                                    // dialog reports type 102.
                                    dialog.setClickListener(cancelRelevanceListener);
                                }
                            }
                    );
                    break;
                case 0: // 分隔view
                    // Separator rows have no content or listeners.
                    result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_find1, viewGroup, false);
                    break;
            }

            return result;
        }
    }

    private ListView listView;
    /**
     * Filled by initMenuItems in onCreate and copied into the adapter's list by initViews.
     */
    private MenuItem2[] menuItems;
    /**
     * Set inside initViews; loadUserInfo calls notifyDataSetChanged on it to redraw every row from
     * the new userInfo.
     */
    MenuAdapter2 adapter;
    private TextView titleBack, titleText, titleRight;
    /**
     * A new popup is built on each showPicturePopup call. pickerClickListener dismisses whichever
     * one was built last.
     */
    PopupWindow popupWindow;
    /**
     * Holds the theme in force when the activity was created; onResume compares it with
     * AppConfig.currentTheme to decide whether to recreate.
     */
    private int initialState;
    /**
     * Turns a message with what 0, carrying "url", "width" and "height" in its data, into a
     * cutIcon call on the main thread.
     */
    private Handler handler;

    /**
     * Opened once in onCreate. Its editor is shared by saveUserInfoToPrefs and the logout
     * listener, each of which commits its own changes.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set when the camera returns and deleted after the crop step returns.
     */
    private File tempPhotoFile;
    /**
     * Points at the output of the most recent crop; it is uploaded on crop return and deleted in
     * onDestroy.
     */
    private File cropFile;


    /**
     * The order of each array matters: position+1 is the value sent to the server, and
     * fillItemValue maps server values back with id-1.
     */
    public String[] genderOptions = { "男", "女" };
    public String[] styleOptions = {"儿童绿", "深海蓝", "烂漫紫", "深灰色"};
    public String[] showNameOptions = {"用户名", "昵称"};
    public String[] portalOptions = {"默认portal", "T型portal", "广告版", "右上推荐版", "左上推荐版", "左侧推荐版", "新版portal"};

    /**
     * Null until the first response parses. Each parsed response replaces it, even one whose ret
     * is not 0.
     */
    public UserInfoObject userInfo = null;
    /**
     * Set only by the date dialog's positive button and cleared by its cancel button or after a
     * date is sent, so it ties onDateSet to a confirmed pick.
     */
    public Boolean awaitingDatePick = false;

    /**
     * The crop output is a 250 by 250 square. The same two sizes are passed on to uploadIcon and
     * then to cutIcon.
     */
    private final int cropSize = 250;
    private final int cropSizeCopy = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the views are built, so a theme change made while this screen is in the
        // background shows up in onResume.
        initialState = AppConfig.currentTheme;
        setContentView(R.layout.activity_mycenter);
        prefs = getSharedPreferences(AppConfig.userPrefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Must run before initViews, which copies menuItems into the adapter.
        initMenuItems();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Only the crop file from the latest crop is still referenced here, so only that one is
        // deleted.
        if(cropFile != null) {
            boolean result = cropFile.delete();
            LogUtil.info("saveCropFile deleteSuccess:" + result);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a theme change the activity is rebuilt. The early return skips loading, because
        // the new instance loads in its own onResume.
        if (initialState != AppConfig.currentTheme) {
            recreate();
            return;
        }
        // With no active login, the screen closes instead of requesting user info.
        if (AppConfig.loginStatus <= 0) {
            onBackPressed();
            return;
        }
        // Reloading on every resume means edits made in ChangeInfoActivity show as soon as the
        // user comes back.
        loadUserInfo();
    }

    private void initMenuItems() {
        // Array order is list order: header first, then field groups split by type-0 separators.
        // The final address entry is the one getCount can hide.
        menuItems = new MenuItem2[]{
                new MenuItem2(0, "","",1),
                new MenuItem2(0, "","",0),
                new MenuItem2(-100,"我的套餐","丨",2),
                new MenuItem2(-101,"昵称","丨",2),
                new MenuItem2(-102,"性别","丨",2),
                new MenuItem2(-103,"生日","丨",2),
                new MenuItem2(-104,"名称显示","丨",2),
                new MenuItem2(0, "","",0),
                new MenuItem2(-106,"手机换肤","",2),
                new MenuItem2(-105,"电视换肤","",2),
                new MenuItem2(-107,"首页模式选择","",2),
                new MenuItem2(0, "","",0),
                new MenuItem2(-108,"修改密码","丨",2),
                new MenuItem2(-109,"手机号绑定","丨",2),
                new MenuItem2(0, "","",0),
                new MenuItem2(-111,"家庭住址","丨",2),
        };
    }


    /**
     * 拍照
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 101 is the request code pickerClickListener uses for the camera. The camera
            // permission is checked again before the camera opens.
            if (requestCode == 101 ) {
                if (AndPermission.hasPermission(MyCenterActivity.this, Permission.CAMERA)) {
                    openCamera();
                } else {
                    Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if(requestCode == 101) {
                Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The camera is told to write to temp_photo.jpg in the external cache; onActivityResult case 1
     * rebuilds that same path to crop it. Without mounted storage, no output is set and case 1
     * shows a toast instead of cropping.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            if (isSdCardMounted()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(this, new File(getExternalCacheDir(), "temp_photo.jpg")));
                // On Android N and later, read and write grant flags are added so the camera app
                // may use the URI returned by AppUtils.getFileUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            // Request code 1 routes the camera result to the first case of onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "open cammera something happen:" + e.getMessage());
        }
    }

    private boolean isSdCardMounted() {
        // True only when external storage reports MEDIA_MOUNTED, which the camera output path and
        // case 1 of onActivityResult both depend on.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public void initViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleText = ((TextView) findViewById(R.id.title_text));
        titleText.setText("个人中心");
        titleRight = (TextView) findViewById(R.id.title_right);
        // The right-hand title icon is styled but kept invisible.
        titleRight.setVisibility(View.INVISIBLE);
        titleRight.setText(R.string.icon_username);
        ViewStyler.applyStyle(titleRight);
        listView = (ListView) findViewById(R.id.mycenter_list);
        List<MenuItem2> items = new ArrayList<>();

        if (menuItems != null && menuItems.length > 0) {
            for (int k = 0; k < menuItems.length; k++) {
                items.add(menuItems[k]);
            }
        }

        // The adapter is stored in the field as it is set, so loadUserInfo can later call
        // notifyDataSetChanged on it.
        listView.setAdapter(adapter = new MenuAdapter2(items));
        titleBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        // Created on the main thread, so handleMessage and the cutIcon it starts run on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String path = bundle.getString("url");
                    int width = bundle.getInt("width");
                    int higth = bundle.getInt("height");
                    cutIcon(path,width,higth);
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Requires userInfo to be non-null; getView calls this only after a record with ret 0 has
     * loaded. The -106, -108 and unknown ids return early and keep the layout's own text.
     */
    public void fillItemValue(int id, TextView target) {
        String value = "";

        switch (id) {
            case -100: // 我的套餐
                value = userInfo.getRank_name();
                break;
            case -101: // 昵称
                value = userInfo.getNick_name();
                break;
            case -102: // 性别
                value = userInfo.getGender() == 1 ? "男" : "女";
                break;
            case -103: // 生日
                value = userInfo.getBirthday();
                break;
            case -104: // 名称显示
                value = userInfo.getShow_name() == 1 ? "用户名" : "昵称";
                break;
            case -105: // 风格
                // Style 0 shows "儿童绿", 1 to 4 show styleOptions[id-1] (for example 2 gives "深海蓝"),
                // and anything above 4 shows "undefined".
                value = userInfo.getStyle_id() > styleOptions.length ? "undefined" : (userInfo.getStyle_id() == 0 ? "儿童绿" : styleOptions[userInfo.getStyle_id() - 1]);
                break;
            case -106: // 换肤
                return;
            case -107: // Portal
                // Portal 0 shows the default name, 1 to 7 show portalOptions[id-1] (for example 7
                // gives "新版portal"), and negative values or values above 7 show "未知".
                int portalId = userInfo.getPortal_id();
                if (portalId < 0 || portalId > portalOptions.length)
                    value = "未知";
                else
                    value = portalId == 0 ? "默认portal" : portalOptions[portalId - 1];
                break;
            case -108: // 修改密码
                return;
            case -109: // 手机绑定
                // The server reports an unbound phone as the string "0".
                value = userInfo.getTelephone().equals("0") ? "未绑定" : userInfo.getTelephone();
                break;
            case -111: // 家庭地址
                // The address is set directly and allowed to wrap over several lines, unlike the
                // other single-line values.
                target.setText(userInfo.getAddress());
                target.setSingleLine(false);
                return;
            case -112:
                value = "";
                break;
            default:
                return;
        }
        target.setText(value);
    }


    View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The popup is closed before acting, so it never stays over the camera, the gallery or
            // the permission prompt.
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            int id = view.getId();
            switch (id){
                case R.id.picture_camera:
                    // The camera opens only from permissionListener, after the CAMERA request with
                    // code 101 has been granted.
                    AndPermission.with(MyCenterActivity.this)
                            .requestCode(101)
                            .permission(Permission.CAMERA)
                            .callback(permissionListener)
                            .start();
                    break;
                case R.id.picture_gallery:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    // Request code 2 routes the picked image to the gallery case of
                    // onActivityResult.
                    startActivityForResult(pickIntent, 2);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Launches the system crop action for a square 1:1 crop of 250 by 250 pixels as JPEG. The
     * result is written to cropFile instead of coming back in the intent data, and request code 3
     * routes its return to the upload step.
     */
    private void startCrop(Uri uri) {
        LogUtil.info("start crop");
        Intent cropIntent = new Intent("com.android.camera.action.CROP");;
        cropIntent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);

        cropIntent.putExtra("outputX", cropSize);
        cropIntent.putExtra("outputY", cropSizeCopy);

        cropIntent.putExtra("outputFormat", "JPEG");
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("return-data", false);
        // The timestamp gives each crop its own output file name.
        cropFile = new File(getExternalCacheDir() , "app_crop_" + System.currentTimeMillis());
        Uri imageUri = AppUtils.getFileUri(this, cropFile);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Grants read and write on the output URI to every package that can handle the crop
        // intent, because that URI is passed in an extra and not as the intent data.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(cropIntent, 3);
    }

    private void uploadIcon(final String path, final int w, final int h) {
        // For user id 42 this uploads to baseUrl + "httpdocsup/ius/icon/42_140x140.jpg".
        String url = AppConfig.baseUrl + "httpdocsup/ius/icon/" + AppConfig.userId + "_140x140.jpg";
        JSONApiHelper.uploadImage(this, path, true, url, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // An empty reply means the upload failed; the user sees a toast and the chain
                // stops here.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastDefault("上传失败");
                    LogUtil.error("上传失败");
                    return;
                }
                try {
                    LogUtil.info("上传结果：" + content);
                    JSONObject response = new JSONObject(content);
                    int ret = response.getInt("ret");
                    // On ret 0 the server's URL for the stored image moves on to cutIcon, with the
                    // same width and height, for the next step of the avatar change.
                    if (ret == 0) {
                        String icon = response.getString("url");
                        cutIcon(icon,w,h);
                    } else {
                        ToastUtil.showToastDefault("上传失败:" + ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastDefault("上传失败");
                }
            }
        });
    }

    public void loadUserInfo() {
        // Uses a no-cache request with the access token in the query, so every resume sees current
        // server data.
        String url = AppConfig.accessServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new Gson();
                    UserInfoObject parsed;
                    try {
                        parsed = gson.fromJson(content, UserInfoObject.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        parsed = null;
                    }
                    // A null reply or an unparsable body leaves the previous userInfo and the list
                    // unchanged. Gson also returns null for an empty body.
                    if (parsed == null)
                        return;
                    // Assigned before ret is checked, so a failed record also replaces the old
                    // one; the adapter checks ret before using it.
                    userInfo = parsed;
                    // Any non-zero ret is treated as an expired login.
                    if (userInfo.getRet() == 0) {
                        adapter.notifyDataSetChanged();
                        saveUserInfoToPrefs();
                    } else {
                        Toast.makeText(MyCenterActivity.this, "身份验证过期，请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                        // screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isExitFromCenter", true);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The value arrives from dateSetListener in "year-month-day" form without zero padding. On ret
     * 0 the user record is reloaded; a null reply or any other ret shows a failure tip.
     */
    public void updateBirthday(String value) {
        ApiClient.getInstance().updateUserField( "birthday", value, null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean ok, BaseResponse data) {
                        if (data == null)
                            showTip("修改失败！");
                        else {
                            if(data.ret == 0)
                                loadUserInfo();
                            else
                                showTip("修改失败！");
                        }
                    }
                }
        );
    }

    /**
     * Requires a loaded userInfo with at least one home: only the first entry of the home list is
     * stored as "home" and "homeid". Besides the prefs, it sets AppConfig.icon_url to the
     * 140-pixel icon and calls AppConfig.sync. commit writes the prefs synchronously.
     */
    public void saveUserInfoToPrefs() {
        prefsEditor.putString("username", userInfo.getUser_name());
        prefsEditor.putInt("gender", userInfo.getGender());
        prefsEditor.putString("nickname", userInfo.getNick_name());
        prefsEditor.putString("birth",  userInfo.getBirthday());
        prefsEditor.putString("home", userInfo.getHome_list().get(0).getHome_name());
        prefsEditor.putInt("homeid", userInfo.getHome_list().get(0).getHome_id());
        prefsEditor.putString("phone", userInfo.getTelephone());
        prefsEditor.putInt("styleid", userInfo.getStyle_id());
        prefsEditor.putInt("showname", userInfo.getShow_name());
        AppConfig.icon_url = userInfo.getIcon_url().getIcon_140();
        AppConfig.sync();
        prefsEditor.putString("address", userInfo.getAddress());
        // The stored status is always the fixed text "正常", not a value from the server.
        prefsEditor.putString("status", "正常");
        prefsEditor.putInt("qq_bind", userInfo.getQq_bind_flag());
        prefsEditor.commit();
    }

    /**
     * 剪裁图片
     */
    void cutIcon(String image, int width, int height) {
        // Posts a JSON body with the access token, the image URL and a crop box at x 0, y 0 with
        // the given width and height. On ret 0 it records the new icon with adjustInfo("iconid",
        // userId), and that call reloads the user record so the header shows the new picture.
        String url = AppConfig.baseUrl + "image/cut";

        JSONObject dataCut = new JSONObject();

        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;
        try {
            dataCut.put("accesstoken", AppConfig.accessToken);
            dataCut.put("pictureurl", image);
            dataCut.put("x",0);
            dataCut.put("y",0);
            dataCut.put("width", width);
            dataCut.put("height", height);
            // If building the body throws, entity stays null and post is still called with it.
            entity = new StringEntity(dataCut.toString(), "UTF-8");
            System.out.println("cut: " + image + " " + width + "x" + height);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        poster.post(this, url, entity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                System.out.println("cut success");

                try {
                    Log.d(TAG, content);
                    JSONObject cutResponse = new JSONObject(content);
                    if(0 == cutResponse.getInt("ret")){
                        // The returned URL is read but not kept. If it is missing, getString
                        // throws, the catch below logs it and adjustInfo is not reached.
                        cutResponse.getString("url");
                        adjustInfo("iconid", AppConfig.userId);
                    } else {
                        showTip("修改头像失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // The parent callback runs after this handling, whatever the result.
                super.onSuccess(content);
            }

        });

    }

    /**
     * Posts {accesstoken, name: value}, where name is one of gender, showname, styleid, portalid
     * or iconid. Picking "女" sends gender 2. On ret 0 the user record is reloaded so the list
     * shows the saved value; a body that will not parse is only logged.
     */
    public void adjustInfo(final String name, long value) {
        String url = AppConfig.accessServerUrl + "account/user/adjust_info";

        JSONObject dataCut = new JSONObject();

        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;
        try {
            dataCut.put("accesstoken", AppConfig.accessToken);
            dataCut.put(name, value);
            entity = new StringEntity(dataCut.toString(), "UTF-8");
            System.out.println("adjust: " + name + "=" + value);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        poster.post(this, url, entity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    Log.d(TAG, content);
                    JSONObject adjustResponse = new JSONObject(content);
                    if(0 == adjustResponse.getInt("ret")){
                        loadUserInfo();
                    } else {
                        showTip("修改失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                super.onSuccess(content);
            }

        });
    }

    public void showTip(String tipMessage) {
        // Dialog type 105 with the message text; all failure messages on this screen go through
        // here.
        MessageDialog.create(105,tipMessage).show(getSupportFragmentManager(), "tipDialog");
    }

    public void showWheelDialog(final String name, final String[] items, int initIndex) {
        // The dialog is shown first so its window exists. Its content is then replaced with the
        // wheel layout, pinned to the bottom and stretched to full width.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okText, cancelText;
        okText = (TextView) window.findViewById(R.id.dialog_ok);
        cancelText = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(items));
        // initIndex comes from getView's mapping of the current server value, so the wheel opens
        // on the current setting.
        wheelView.setSeletion(initIndex);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Sends position+1. Choosing "烂漫紫" at index 2 stores styleid 3.
                adjustInfo(name, wheelView.getSeletedIndex() + 1);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }


    /**
     * Builds a fresh focusable popup offering camera and gallery. Both options share
     * pickerClickListener, which tells them apart by view id.
     */
    public void showPicturePopup() {
        View popupView = LayoutInflater.from(this)
                .inflate(R.layout.select_picture, null);
        TextView gallery = (TextView) popupView.findViewById(R.id.picture_gallery);
        TextView camera  = (TextView) popupView.findViewById(R.id.picture_camera);

        gallery.setOnClickListener(pickerClickListener);
        camera.setOnClickListener(pickerClickListener);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable background = new ColorDrawable(getResources().getColor(
                R.color.black_half_transparent));
        popupWindow.setBackgroundDrawable(background);
        // A tap on the popup's root view closes it without choosing anything.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Shown at the bottom centre of the window that holds the list.
        popupWindow.showAtLocation((View) findViewById(R.id.mycenter_list),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the birthday only while awaitingDatePick is set by the positive button, then clears
     * the flag. This keeps to one update per confirmed pick.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // DatePicker months are 0-based, hence +1. Picking 3 January 1990 gives month=0 and sends
            // "1990-1-3", with no zero padding.
            if(awaitingDatePick) {
                updateBirthday(year + "-" + (month + 1) + "-" + dayOfMonth);
                awaitingDatePick = false;
            }
        }
    };

    /**
     * As with cancelling the association, the show transaction runs at once before the dialog is
     * configured. logoutListener acts only on type 102.
     */
    public void showLogoutDialog() {
        FragmentManager fm = getSupportFragmentManager();
        MessageDialog dialog = MessageDialog.create(100);
        dialog.show(fm, "out");
        fm.executePendingTransactions();
        dialog.setTexts("  退出后将无法使用" + getResources().getString(R.string.app_name) + "给您带来的视觉盛宴，确定退出？","忍痛离开","","再留一会");
        dialog.setButtonVisibility(View.VISIBLE,View.VISIBLE, View.GONE,View.VISIBLE);
        dialog.setClickListener(logoutListener);
    }

    public void cancelRelevance() {
        // For homeId 7 the query ends in "&homeid=7". On ret 0 the screen closes; any other ret
        // shows a failure tip, and an unparsable reply is only logged.
        String url = AppConfig.accessServerUrl + "account/user/cancel_relevance?accesstoken=" + AppConfig.accessToken+"&homeid="+ AppConfig.homeId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, content);
                    try {
                        JSONObject response = new JSONObject(content);
                        if (response.getInt("ret") == 0) {
                            onBackPressed();
                        } else {
                            showTip("解除关联失败！");
                        }
                    } catch (JSONException e ) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Asks the server to end the session, using the device id and token captured before local
     * state was cleared. The application context keeps the request independent of this activity,
     * which finishes right after calling it.
     */
    public void logout(long device_id, String accesstoken) {
        String url = AppConfig.accessServerUrl + "account/logout";
        RequestParams params = new RequestParams();
        params.put("deviceid", "" + device_id);
        params.put("accesstoken", accesstoken);
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, params,
            new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Log.i(TAG, "content:" + content);
                    }
                    Log.i(TAG, "check for Tourist login");
                    Tencent tencent = Tencent.createInstance(AppConfig.tencentAppId, getApplicationContext());
                    // The Tencent SDK session is ended only if the last login went through it and
                    // the session is still valid.
                    if (LoginActivity.qqLoginSucceeded && tencent.isSessionValid()) {
                        tencent.logout(getApplicationContext());
                    }
                    // The callbacks only log the outcome, so neither success nor failure changes
                    // this screen.
                    LoginManager.getInstance(MyCenterActivity.this).login(new LoginManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            Log.i(TAG, "complete");
                        }

                        @Override
                        public void onLoginFailed() {
                            Log.i(TAG, "onFailure");
                        }
                    });
                }
            }
        );

    }

    @Override
    public void onBackPressed() {
        // Only passes the call on to the superclass.
        super.onBackPressed();
    }

    /**
     * For type 102 the order is: disconnect the message connection, mark the stored account
     * inactive, copy the device id and token, reset prefs and login state, call the server logout,
     * then open the login screen on a cleared task.
     */
    OnIndexChangedListener logoutListener = new OnIndexChangedListener() {
        @Override
        public void onIndexChanged(int type) {
            switch (type) {
                case 102:
                    Log.i(TAG, "mlistener abortWebsocket");
                    MessageDispatcher.getConnection(MyCenterActivity.this).disconnect();
                    AccountRecord accountRecord = dbHelper.getInstance(MyCenterActivity.this).queryAccount(AppConfig.userId + "");
                    if (accountRecord != null) {
                        accountRecord.setStatus(0);
                        dbHelper.getInstance(MyCenterActivity.this).updateAccount(accountRecord);
                    }
                    // Copied into finals before local state is reset, so the server call gets the
                    // values as they were at the moment of logout.
                    final long device_id = AppConfig.deviceId;
                    final String accesstoken = AppConfig.accessToken;
                    // Clears every stored user field, then writes the logged-out markers: login
                    // -1, identity -1 and rand_id 0.
                    prefsEditor.clear();
                    prefsEditor.putInt("login", -1);
                    prefsEditor.putInt("identity",-1);
                    prefsEditor.putInt("rand_id", 0);
                    prefsEditor.commit();
                    AppConfig.setLoggedIn(MyCenterActivity.this, false);
                    logout(device_id, accesstoken);
                    Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isExitFromCenter",true);
                    startActivity(intent);
                    finish();
                    break;
                default:
            }
        }
    };

    OnIndexChangedListener cancelRelevanceListener = new OnIndexChangedListener() {
        @Override
        public void onIndexChanged(int type) {
            switch (type){
                case 102:
                    // The association is cancelled only after the user confirms in the dialog.
                    cancelRelevance();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results from the camera, gallery or crop end the avatar flow with no
        // message.
        if(resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                if (!isSdCardMounted()) {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Rebuilds the same temp_photo.jpg path that openCamera passed to the camera,
                // since the camera result carries no file reference.
                tempPhotoFile = new File(getExternalCacheDir(), "temp_photo.jpg");
                Uri imageUriS = AppUtils.getFileUri(this, tempPhotoFile);
                startCrop(imageUriS);
                break;
            case 2:
                // The gallery returns the chosen image's URI as the intent data, and that URI goes
                // straight to the crop step.
                if (data != null) {
                    Uri imageUri = data.getData();
                    startCrop(imageUri);
                }
                break;
            case 3:
                LogUtil.info("crop return ");
                try {
                    // The crop output goes up at the 250 by 250 size it was cropped to. If this
                    // call throws, the exception is printed and the temporary camera photo is not
                    // deleted.
                    uploadIcon( cropFile.getPath(), cropSize, cropSizeCopy);
                    if(tempPhotoFile != null) {
                        boolean result = tempPhotoFile.delete();
                        LogUtil.info("delete = " + result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

}
