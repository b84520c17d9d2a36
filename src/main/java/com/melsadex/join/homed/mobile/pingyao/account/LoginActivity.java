/*
 * Runs the login screen: password login through one of two server flows, and third-party login
 * through the QQ, Weibo and Weixin SDKs. A password login goes login, then handleLoginResult, then
 * checkGlobalRight (a work-time permission check), then fetchUserInfo, then fetchProgramTypes, and
 * ends in gotoMain. A third-party login goes through thirdPartyLogin straight to fetchUserInfo,
 * while a background thread copies the profile picture through uploadIconFromUrl, cropAvatar,
 * uploadIcon, adjustUserInfo and refreshIconUrl. The steps share the prefs editor, the locally
 * stored account records, static flags and AppConfig globals. onCreate must open prefs and run
 * initViews before any login method touches the editor or the views.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.share.LoginSession;
import com.melsadex.join.homed.share.QQLoginHelper;
import com.melsadex.join.homed.share.SinaTokenStore;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.MainActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.util.StatsHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.util.UserPrefs;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.briverex.party.pingyao.a.AppManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step is asynchronous and starts the next step from its callback. Every failure
 * branch before gotoMain calls resetLoginButton so the user can try again.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Created in initViews from the configured app id. loginQQ uses it to start or end a session,
     * and QQLoginListener reads its QQToken to fetch the profile.
     */
    private Tencent tencent;
    private AuthInfo authInfo;

    /**
     * Assigned in WeiboLoginListener.onComplete and read again later inside that listener's
     * profile callback, so it must stay set until that request returns.
     */
    private Oauth2AccessToken weiboToken;
    /**
     * Set only when fetchUserInfo gets ret 0. gotoMain reads it: if it is still null, the
     * phone-binding check is skipped and the user goes straight to the main screen.
     */
    UserInfoObject userInfo;
    /**
     * Saved by fetchUserInfo so that gotoMain can pass it to the phone-binding screen.
     */
    String accessToken;
    /**
     * Holds the popup most recently built by showHistoryPopup; the rows of its list dismiss it
     * before they act.
     */
    PopupWindow historyPopup;
    private SsoHandler ssoHandler;

    /**
     * Set at the end of onCreate, once the views exist, and cleared to null in gotoMain when login
     * is finishing.
     */
    public static LoginActivity instance = null;
    public static String TAG = "LoginActivity";
    /**
     * Read and reset in onResume, which then fetches the Weixin profile; this class never sets it
     * to true.
     */
    public static boolean weixinLoginPending;
    /**
     * Set to true once the QQ login response has yielded an openid, an expiry and a token, and the
     * token has been saved.
     */
    public static boolean qqLoginSucceeded;
    /**
     * Recomputed on each resume as 1 for Monday through 7 for Sunday, matching the numbering of
     * the days in the work-time list.
     */
    private int dayOfWeek;

    //控件
    private TextView registerView, titleView, accountIconView, showPasswordView, clearAccountView, accountHistoryView;
    TextView clearPassView;
    private View loginView;
    private EditText accountInput, passwordInput;
    private Button loginButton;
    private TextView loginInfoView, qqLoginView, sinaLoginView, weixinLoginView, codeLoginView, rememberPwdView, findPasswordView, passwordIconView, backView;
    private LinearLayout qqArea, sinaArea, weixinArea, codeArea;
    /**
     * Filled from intent extras, which can be null, and from the last account record; the code
     * checks it with TextUtils.isEmpty, which accepts null.
     */
    private String savedUsername = "";
    private String savedPassword = "";
    /**
     * Set to true when gotoMain sends the user to the phone-binding screen instead of the main
     * screen.
     */
    public static boolean needInfoChange;
    private Context appContext = null;
    /**
     * When the intent asks for it, onCreate opens the registration screen in verification mode
     * with the saved credentials.
     */
    public boolean autoValidate = false;
    boolean fromSplash = false;

    /**
     * One watcher serves both input fields. Which field holds focus decides whether the account
     * clear icon or the password clear icon reacts.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the account also empties the password field.
            if (accountInput.hasFocus()) {
                if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                    clearAccountView.setVisibility(View.VISIBLE);
                    // A single space, rather than an empty string, clears any earlier error text
                    // once the user starts typing.
                    loginInfoView.setText(" ");
                } else {
                    clearAccountView.setVisibility(View.GONE);
                    // The watcher is detached from the password field before that field is
                    // emptied, so this setText does not run it. The password's focus listener is
                    // then swapped for focusListener, which reattaches the watcher on the next
                    // focus. This replaces the focus listener that initViews installed.
                    passwordInput.removeTextChangedListener(accountWatcher);
                    passwordInput.setOnFocusChangeListener(focusListener);
                    passwordInput.setText("");
                    clearPassView.setVisibility(View.GONE);
                }
            } else if (passwordInput.hasFocus()) {
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPassView.setVisibility(View.VISIBLE);
                    loginInfoView.setText(" ");
                } else {
                    clearPassView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Reattaches the shared watcher to the password field each time the field gains focus, after
     * the account field has been cleared.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                passwordInput.addTextChangedListener(accountWatcher);
            }
        }
    };
    /**
     * The app-wide user preferences file. Its editor is shared by the login paths, which call
     * clear() before writing, so each commit drops every key that was there before.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Boolean thirdPartyFlag;
    /**
     * showMessage checks this flag so that dialogs are shown only between onResume and onPause; a
     * message that arrives while the activity is paused is dropped.
     */
    boolean resumed = false;

    /**
     * Maps theme numbers 1 to 13 to their color resources; zero, negative numbers and anything
     * above 13 use homed_theme0. For example, 5 gives homed_theme5 and 14 gives homed_theme0. The
     * chosen id is stored in AppConfig and synced.
     */
    public static void setThemeColor(int color) {
        int c;
        switch (color) {
            case 1:
                c = R.color.homed_theme1;
                break;
            case 2:
                c = R.color.homed_theme2;
                break;
            case 3:
                c = R.color.homed_theme3;
                break;
            case 4:
                c = R.color.homed_theme4;
                break;
            case 5:
                c = R.color.homed_theme5;
                break;
            case 6:
                c = R.color.homed_theme6;
                break;
            case 7:
                c = R.color.homed_theme7;
                break;
            case 8:
                c = R.color.homed_theme8;
                break;
            case 9:
                c = R.color.homed_theme9;
                break;
            case 10:
                c = R.color.homed_theme10;
                break;
            case 11:
                c = R.color.homed_theme11;
                break;
            case 12:
                c = R.color.homed_theme12;
                break;
            case 13:
                c = R.color.homed_theme13;
                break;
            default:
                c = R.color.homed_theme0;
                break;
        }
        AppConfig.currentThemeColorId = c;
        AppConfig.sync();
    }

    /**
     * Asks the server which hours the account may log in. A missing or empty work-time list means
     * there is no limit. Otherwise the current time must fall inside a period on a matching day
     * before the session is saved and fetchUserInfo runs.
     */
    private void checkGlobalRight(final Logininfo logininfo, final String username, final String password) {
        String url = AppConfig.accessServerUrl + "account/user/get_global_right?accesstoken=" + logininfo.getAccess_token() + "&userid=" + logininfo.getUser_id();
        // The current time as minutes since midnight, taken once when the call is made. For
        // example, 14:30 gives 14*60+30 = 870.
        final int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        ServiceHelper callerHelper = ServiceHelper.getHelper();
        // The helper is set up for JSON, and the whole query URL is given as its root, so the
        // request is sent with null params.
        callerHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        callerHelper.setRootUrl(url);
        ServiceHelper.ResponseCallback<GlobalRightObject> globalRightCallback = new ServiceHelper.ResponseCallback<GlobalRightObject>() {

            @Override
            public void onResponse(boolean success, GlobalRightObject response) {
                if (!success) {
                    resetLoginButton();
                    showMessage("无法连接服务器, 请检查网络！");
                } else {
                    if (response != null) {
                        // This branch saves the 140-pixel icon URL into AppConfig as well; the
                        // restricted branch below does not.
                        if (response.getWorktimeList() == null || response.getWorktimeList().size() == 0) {
                            UserPrefs.getInstance(LoginActivity.this).putInt("login", 1);
                            UserPrefs.getInstance(LoginActivity.this).putInt("identity", 1);
                            UserPrefs.getInstance(LoginActivity.this).saveLoginInfo(logininfo);
                            AppConfig.icon_url = logininfo.getIcon_url().getIcon_140();
                            AppConfig.sync();
                            AccountRecord record;
                            // Tag "2" means remember-password is on, as set by the toggle in
                            // clickListener. In that case the record keeps the password and its
                            // length; otherwise it keeps an empty string and 0.
                            if (rememberPwdView.getTag().equals("2")) {
                                record = new AccountRecord(username, logininfo.getUser_id(), password, "0000-00-00", logininfo.getHome_id() + "", logininfo.getIcon_url().getIcon_140(), 3, 1, password.length());
                            } else {
                                record = new AccountRecord(username, logininfo.getUser_id(), "", "0000-00-00", logininfo.getHome_id() + "", logininfo.getIcon_url().getIcon_140(), 3, 1, 0);
                            }
                            // Any existing record for this user id is deleted first, so the save
                            // leaves a single record per user.
                            if (dbHelper.getInstance(getApplicationContext()).getRecord(logininfo.getUser_id()) != null) {
                                dbHelper.getInstance(getApplicationContext()).deleteRecord(logininfo.getUser_id());
                            }
                            dbHelper.getInstance(LoginActivity.this).saveRecord(record);//登入成功即存入数据库
                            fetchUserInfo(logininfo.getAccess_token());
                            return;
                        } else {
                            // break success leaves this labeled block and continues to the shared
                            // save code below it. Leaving the loops without a match means no
                            // period covers the current time, so login is denied. For example,
                            // with dayOfWeek 3 and time 870, an item with day 0 (any day) and the
                            // period 480–1080 matches.
                            success:
                            {
                                for (GlobalRightObject.WorktimeItem w : response.getWorktimeList()) {
                                    if ((w.getDay() == 0 || w.getDay() == dayOfWeek)) {
                                        for (GlobalRightObject.WorkperiodItem p : w.getWorkperiodList()) {
                                            if (p.getStart_time() <= time && p.getEnd_time() >= time) {
                                                break success;
                                            }
                                        }
                                    }
                                }
                                showMessage("该帐号现在没有登录权限");
                                resetLoginButton();
                                return;
                            }
                        }
                        // Unlike the unrestricted branch, this one stores logininfo.geticon() in
                        // the record and leaves AppConfig.icon_url as it was.
                        UserPrefs.getInstance(LoginActivity.this).putInt("login", 1);
                        UserPrefs.getInstance(LoginActivity.this).putInt("identity", 1);
                        UserPrefs.getInstance(LoginActivity.this).saveLoginInfo(logininfo);
                        AccountRecord record;
                        if (rememberPwdView.getTag().equals("2")) {
                            record = new AccountRecord(username, logininfo.getUser_id(), password, "0000-00-00", logininfo.getHome_id() + "", logininfo.geticon(), 3, 1, password.length());
                        } else {
                            record = new AccountRecord(username, logininfo.getUser_id(), "", "0000-00-00", logininfo.getHome_id() + "", logininfo.geticon(), 3, 1, 0);
                        }
                        if (dbHelper.getInstance(getApplicationContext()).getRecord(logininfo.getUser_id()) != null) {
                            dbHelper.getInstance(getApplicationContext()).deleteRecord(logininfo.getUser_id());
                        }
                        dbHelper.getInstance(LoginActivity.this).saveRecord(record);//登入成功即存入数据库
                        fetchUserInfo(logininfo.getAccess_token());
                    }
                }
            }
        };
        callerHelper.callServiceAsync(this, null, GlobalRightObject.class, globalRightCallback);
    }

    /**
     * Does blocking network I/O and is called only from the thread that thirdPartyLogin starts. It
     * streams the image at url into a multipart POST to an upload path named after the user id. It
     * then reads the stored image URL from the JSON reply and passes it, on the UI thread, to
     * cropAvatar with a fixed 300 by 300 size.
     */
    private void uploadIconFromUrl(String url, int width, int height) {
        String path = AppConfig.baseUrl + "httpdocsup/ius/icon/" + AppConfig.userId + "_140x140.jpg";
        String newName = "newimage.jpg";
        String uploadUrl = path;
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "AaB03x";
        try {
            URL uploadTarget = new URL(uploadUrl);
            HttpURLConnection con = (HttpURLConnection) uploadTarget.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // The multipart body is a boundary line, the form-data disposition for field file1, a
            // content-type line and a blank line, then the raw image bytes, a CRLF and the closing
            // boundary, which ends in an extra "--".
            out.writeBytes(twoHyphens + boundary + end);
            out.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\"" + newName + "\"" + end);
            out.writeBytes("Content-Type:image/jpg");
            out.writeBytes(end + end);

            URL iconSource = new URL(url);
            HttpURLConnection iconCon = (HttpURLConnection) iconSource.openConnection();
            DataInputStream dis = new DataInputStream(iconCon.getInputStream());

            int bytes;
            byte[] bufferOut = new byte[1024];
            // Copies the image in chunks of up to 1024 bytes until read returns -1 at the end of
            // the stream.
            while ((bytes = dis.read(bufferOut)) != -1)
                out.write(bufferOut, 0, bytes);

            out.writeBytes(end);
            out.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dis.close();
            out.flush();

            // Reading the response reads every byte as one char, so it handles only a single-byte
            // reply body correctly.
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer body = new StringBuffer();
            while ((ch = is.read()) != -1) {
                body.append((char) ch);
            }
            System.out.println("上传成功" + body.toString().trim());


            // A reply without a "url" key throws JSONException. The catch-all below catches it, so
            // the upload ends with only a printed failure.
            final String uploadedUrl = new JSONObject(body.toString().trim()).getString("url");
            Message message = new Message();
            message.what = 0;
            Bundle data = new Bundle();
            data.putString("url", uploadedUrl);
            data.putInt("width", width);
            data.putInt("height", height);
            message.setData(data);
            // cropAvatar posts through an activity-bound helper and may call showMessage, so it is
            // moved off the worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cropAvatar(uploadedUrl, 300, 300);
                }
            });
            out.close();
        } catch (Exception e) {
            System.out.println("上传失败" + e);
        }
    }

    /**
     * The stored program-type data is cleared first, so a failed request leaves none instead of
     * stale data. When the list has entries, only its first is kept. gotoMain runs whatever the
     * outcome.
     */
    private void fetchProgramTypes(final String accessToken) {
        MobileApplication.setTypeData(null);
        String apiCallUrl = AppConfig.baseUrl + "homed/programtype/get_list";
        RequestParams reqParams = new RequestParams();
        reqParams.put("label", "0");
        reqParams.put("accesstoken", accessToken);
        reqParams.put("vcontrol", "0");
        ServiceHelper callerHelper = ServiceHelper.getHelper();
        callerHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        callerHelper.setRootUrl(apiCallUrl);
        callerHelper.callServiceAsync(this, reqParams, TypeListObject.class, new ServiceHelper.ResponseCallback<TypeListObject>() {

            @Override
            public void onResponse(boolean success, TypeListObject response) {
                if (!success) {
                    showMessage("获取栏目分组失败");
                }
                if (null != response && null != response.getType_list() && response.getType_list().size() > 0) {
                    MobileApplication.setTypeData(response.getType_list().get(0));
                }
                gotoMain();
            }
        });
    }

    /**
     * The result does not come back here: the weixinLoginPending flag, checked in onResume,
     * triggers fetchWeixinUserInfo.
     */
    private void loginWeixin() {
        Log.i(TAG, "click weixin login");
        LoginSession.getInstance(getApplicationContext()).startWeixinLogin();
    }

    /**
     * Reads the Weixin token and openid from the SDK's preferences file and gives up if the token
     * is empty. Otherwise it queries the profile and calls thirdPartyLogin with type "2". A null
     * reply or a parse failure still logs in, only with empty gender, nickname and icon.
     */
    private void fetchWeixinUserInfo() {
        SharedPreferences preferences = appContext.getSharedPreferences("com_wx_sdk_android", Context.MODE_APPEND);
        final String accessToken = preferences.getString("wx_access_token", "");
        final String openid = preferences.getString("wx_open_id", "");
        if (TextUtils.isEmpty(accessToken)) {
            showMessage("登录失败！");
            return;
        }
        String apiCallUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiCallUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.i(TAG, "sns/userinfo,content:" + content);
                if (content != null) {
                    String nickname, userIcon;
                    try {
                        JSONObject data = new JSONObject(content);
                        if (data != null) {
                            nickname = data.getString("nickname");
                            userIcon = data.getString("headimgurl");
                            // The profile's sex number is sent as text, so 1 becomes "1".
                            int sex = data.getInt("sex");
                            thirdPartyLogin("2", openid, accessToken, sex + "", nickname, userIcon);
                        } else {
                            thirdPartyLogin("2", openid, accessToken, "", "", "");
                        }
                    } catch (JSONException e) {
                        thirdPartyLogin("2", openid, accessToken, "", "", "");
                        return;
                    }
                } else {
                    thirdPartyLogin("2", openid, accessToken, "", "", "");
                }
            }
        });
    }

    /**
     * Builds the Weibo auth settings from the app key, the redirect URL and the scope list. The
     * SSO handler is kept in a field because onActivityResult must pass the auth result back to
     * it, and that in turn calls WeiboLoginListener.
     */
    private void loginSina() {
        authInfo = new AuthInfo(this, AppConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(LoginActivity.this, authInfo);
        ssoHandler.authorize(new WeiboLoginListener());
    }

    /**
     * Disabling the button blocks a second submit while a request is pending, and the colors are
     * inverted to show the busy state. resetLoginButton restores the button.
     */
    private void showLoggingIn() {
        loginButton.setText("正在登录中...");
        loginButton.setTextColor(getResources().getColor(R.color.white));
        loginButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
        loginButton.setEnabled(false);
    }

    private void resetLoginButton() {
        loginButton.setText("登录");
        loginButton.setTextColor(getResources().getColor(AppConfig.themeColor));
        loginButton.setBackgroundColor(getResources().getColor(R.color.white));
        loginButton.setEnabled(true);
    }

    /**
     * Binds the views and their listeners, then prefills the fields. An account name from the
     * intent takes priority. Failing that, the last stored record gives the name and, unless
     * force_logout is set, its saved password. A password from the intent overrides the record's.
     */
    public void initViews() {
        backView = (TextView) findViewById(R.id.title_back);
        ViewStyler.applyIconFont(backView);
        backView.setVisibility(View.GONE);
        backView.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("登录");
        registerView = (TextView) findViewById(R.id.title_right);
        registerView.setVisibility(View.VISIBLE);
        registerView.setText("注册");
        registerView.setOnClickListener(clickListener);
        clearPassView = (TextView) findViewById(R.id.clear_pass);
        ViewStyler.applyIconFont(clearPassView);
        clearPassView.setVisibility(View.GONE);
        clearPassView.setOnClickListener(clickListener);
        accountIconView = (TextView) findViewById(R.id.icon_account);
        ViewStyler.applyIconFont(accountIconView);
        passwordIconView = (TextView) findViewById(R.id.icon_passsword);
        ViewStyler.applyIconFont(passwordIconView);
        showPasswordView = (TextView) findViewById(R.id.icon_show);
        ViewStyler.applyIconFont(showPasswordView);
        showPasswordView.setOnClickListener(clickListener);
        clearAccountView = (TextView) findViewById(R.id.clear_account);
        ViewStyler.applyIconFont(clearAccountView);
        clearAccountView.setOnClickListener(clickListener);
        loginView = findViewById(R.id.loginView);
        backView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        accountHistoryView = (TextView) findViewById(R.id.account_history);
        ViewStyler.applyIconFont(accountHistoryView);
        accountHistoryView.setOnClickListener(clickListener);
        rememberPwdView = (TextView) findViewById(R.id.remember_pwd_icon);
        ViewStyler.applyIconFont(rememberPwdView);
        rememberPwdView.setOnClickListener(clickListener);
        findViewById(R.id.remember_pwd_text).setOnClickListener(clickListener);
        rememberPwdView.setTextColor(getResources().getColor(AppConfig.themeColor));
        accountInput = (EditText) findViewById(R.id.input_account);
        passwordInput = (EditText) findViewById(R.id.input_password);
        findPasswordView = (TextView) findViewById(R.id.find_password);
        findPasswordView.setOnClickListener(clickListener);
        // The last element of the list is treated as the most recent account, here and in
        // onNewIntent.
        List<AccountRecord> list = dbHelper.getInstance(LoginActivity.this).getAllRecords();
        if (list != null && list.size() > 0) {
            accountHistoryView.setVisibility(View.VISIBLE);
        } else {
            accountHistoryView.setVisibility(View.GONE);
        }
        boolean forceLogout = getIntent().getBooleanExtra("force_logout", false);
        if (list != null && list.size() > 0) {
            AccountRecord lastRecord = list.get(list.size() - 1);
            if (lastRecord != null && TextUtils.isEmpty(savedUsername)) {
                savedUsername = lastRecord.getUsername();
                // On a forced logout, the last record is deleted instead of having its password
                // prefilled. The name read from it is still shown.
                if (forceLogout) {
                    if (!TextUtils.isEmpty(lastRecord.getUserId())) {
                        dbHelper.getInstance(LoginActivity.this).deleteRecord(lastRecord.getUserId());
                    }
                } else {
                    if (!TextUtils.isEmpty(lastRecord.getPassword())) {
                        passwordInput.setText(lastRecord.getPassword());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(savedUsername)) {
            accountInput.setText(savedUsername);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setText(savedPassword);
        }
        // The icon text tells which mode is on: icon_show means the password is currently visible,
        // matching the toggle in clickListener.
        if (showPasswordView.getText().toString().equals(getString(R.string.icon_show))) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        codeArea = (LinearLayout) findViewById(R.id.login_code_area);
        qqArea = (LinearLayout) findViewById(R.id.login_qq_area);
        weixinArea = (LinearLayout) findViewById(R.id.login_weixin_area);
        sinaArea = (LinearLayout) findViewById(R.id.login_sina_area);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(clickListener);
        loginInfoView = (TextView) findViewById(R.id.login_info);
        sinaLoginView = (TextView) findViewById(R.id.login_sina);
        ViewStyler.applyIconFont(sinaLoginView);
        sinaArea.setOnClickListener(clickListener);
        qqLoginView = (TextView) findViewById(R.id.login_qq);
        ViewStyler.applyIconFont(qqLoginView);
        qqArea.setOnClickListener(clickListener);
        codeLoginView = (TextView) findViewById(R.id.login_code);
        ViewStyler.applyIconFont(codeLoginView);
        codeArea.setOnClickListener(clickListener);
        weixinLoginView = (TextView) findViewById(R.id.login_weixin);
        ViewStyler.applyIconFont(weixinLoginView);
        weixinArea.setOnClickListener(clickListener);
        // Both fields share accountWatcher, which checks focus to decide which clear icon to
        // update.
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(accountWatcher);
        // Shows the password clear icon only while the field is focused and not empty. Clearing
        // the account field later replaces this listener with focusListener.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPassView.setVisibility(View.VISIBLE);
                } else {
                    clearPassView.setVisibility(View.GONE);
                }
            }

        });
        // The Weixin option is hidden when its app package is not installed, since that login
        // needs the app.
        boolean weixinAvailable = NetworkUtil.isAppInstalled(this, "com.tencent.mm");
        if (!weixinAvailable) {
            weixinArea.setVisibility(View.GONE);
        }

        // The Tencent instance is created here, so loginQQ works only after initViews has run.
        tencent = Tencent.createInstance(AppConfig.tencentAppId, getApplicationContext());
        // Same rule as the password field: the account clear icon shows only while the field is
        // focused and not empty.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(accountInput.getText().toString())) {
                    clearAccountView.setVisibility(View.VISIBLE);
                } else {
                    clearAccountView.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Cases that end in break (clear account, clear password, register) fall through to hiding the
     * password clear icon after the switch; cases that return skip that step.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.icon_show:
                    if (showPasswordView.getText().toString().equals(getString(R.string.icon_show))) {
                        showPasswordView.setText(R.string.icon_hide);
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPasswordView.setText(R.string.icon_show);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    return;
                case R.id.title_back:
                    onBackPressed();
                    return;
                case R.id.clear_account:
                    accountInput.setText("");
                    passwordInput.setText("");
                    clearAccountView.setVisibility(View.GONE);
                    break;
                case R.id.clear_pass:
                    passwordInput.setText("");
                    break;
                // Opens registration in mode 1 with request code 1 and empties both fields. A
                // result with code 2 later refills them in onActivityResult.
                case R.id.title_right:
                    Intent aIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                    aIntent.putExtra("type", 1);
                    startActivityForResult(aIntent, 1);
                    accountInput.setText("");
                    passwordInput.setText("");
                    clearAccountView.setVisibility(View.GONE);
                    break;
                case R.id.find_password:
                    Intent intent = new Intent(LoginActivity.this, ChangeInfoActivity.class);
                    intent.putExtra("type", 21);//找回密码类型
                    startActivity(intent);
                    return;
                case R.id.account_history:
                    accountHistoryView.setText(R.string.icon_up);
                    showHistoryPopup(v);
                    return;
                case R.id.login_sina_area:
                    loginSina();
                    return;
                case R.id.login_weixin_area:
                    loginWeixin();
                    return;
                case R.id.login_code_area:
                    Intent scanIntent = new Intent(LoginActivity.this, QRZbarActivity.class);
                    startActivity(scanIntent);
                    return;
                case R.id.login_qq_area:
                    loginQQ();
                    return;
                case R.id.loginView:
                    PasswordHasher.hideKeyboard(LoginActivity.this);
                    return;
                // Both fields must be non-empty; the first empty one gets an error message and the
                // focus, and no request is sent.
                case R.id.login:
                    String enteredAccount = accountInput.getText().toString();
                    String enteredPassword = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(enteredAccount)) {
                        loginInfoView.setText("用户名不能为空");
                        accountInput.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(enteredPassword)) {
                        loginInfoView.setText("密码不能为空");
                        passwordInput.requestFocus();
                        return;
                    }
                    login(enteredAccount, enteredPassword);
                    return;
                // Switches the tag between "1" and "2". "2", shown in the theme color, is the
                // remember-password state that checkGlobalRight checks when saving the record.
                case R.id.remember_pwd_icon:
                case R.id.remember_pwd_text:
                    if (rememberPwdView.getTag().equals("1")) {
                        rememberPwdView.setTextColor(getResources().getColor(AppConfig.themeColor));
                        rememberPwdView.setTag("2");
                    } else {
                        rememberPwdView.setTextColor(getResources().getColor(R.color.white));
                        rememberPwdView.setTag("1");
                    }
                    return;
                default:
                    return;
            }
            // Reached only by the cases that end in break.
            clearPassView.setVisibility(View.GONE);
        }
    };

    /**
     * Does nothing when there are no stored records. Otherwise it shows up to three accounts,
     * newest first. For example, records a, b, c, d, e are reversed to e, d, c, b, a, and e, d, c
     * are shown. Dismissing the popup puts the arrow icon back to pointing down.
     */
    void showHistoryPopup(View parent) {
        if (dbHelper.getInstance(LoginActivity.this).getAllRecords() == null) {
            return;
        } else {
            if (dbHelper.getInstance(LoginActivity.this).getAllRecords().size() == 0) {
                return;
            }
        }
        View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.page_vod, null, false);
        historyPopup = new PopupWindow(view, AppConfig.popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT) {

            @Override
            public void dismiss() {
                accountHistoryView.setText(R.string.icon_down);
                super.dismiss();
            }

        };
        historyPopup.setFocusable(true);
        historyPopup.setOutsideTouchable(true);
        // A non-null background drawable lets the popup be dismissed by an outside touch or by the
        // back key.
        historyPopup.setBackgroundDrawable(new BitmapDrawable());
        ListView list = (ListView) view.findViewById(R.id.list);
        List<AccountRecord> recordList = dbHelper.getInstance(LoginActivity.this).getAllRecords();
        Collections.reverse(recordList);
        // subList is a view backed by the reversed list; that list is not changed while the popup
        // is open.
        List<AccountRecord> recentRecords = recordList.size() >= 3 ? recordList.subList(0, 3) : recordList;
        list.setAdapter(new AccountHistoryAdapter(recentRecords));
        historyPopup.showAsDropDown(parent, 0, 0);
    }

    /**
     * Holds the list it was given when the popup was built. Deleting an account does not update
     * the adapter, because the popup is dismissed before the confirmation dialog opens.
     */
    class AccountHistoryAdapter extends BaseAdapter {
        private List<AccountRecord> list;

        public AccountHistoryAdapter(List<AccountRecord> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every position and convertView is not reused.
            View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.list_item_accounthistory, parent, false);
            RoundImageView accountIcon = (RoundImageView) view.findViewById(R.id.account_icon);
            TextView accountUsername = (TextView) view.findViewById(R.id.account_username);
            TextView iconDelete = (TextView) view.findViewById(R.id.icon_delete);
            ViewStyler.applyIconFont(iconDelete);

            final AccountRecord record = list.get(position);
            if (!TextUtils.isEmpty(record.getIconUrl())) {
                ImageLoader3.getInstance(LoginActivity.this).displayImage(record.getIconUrl(), accountIcon);
            }
            accountUsername.setText(record.getUsername());
            iconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyPopup != null && historyPopup.isShowing()) {
                        historyPopup.dismiss();
                    }
                    // Showing the dialog and running the pending transactions at once happens
                    // before its texts and button visibility are set.
                    MessageDialog dialog = MessageDialog.create(100);
                    dialog.show(getSupportFragmentManager(), "clearonehistory");
                    getSupportFragmentManager().executePendingTransactions();
                    dialog.setTexts("你确定删除homed账号" + record.getUsername() + "？", "取消", "", "删除");
                    dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                    dialog.setClickListener(new OnIndexChangedListener() {
                        @Override
                        public void onIndexChanged(int index) {
                            // Only index 104 deletes the record. The arrow icon is then hidden if
                            // no records remain, so the popup cannot be opened again when empty.
                            if (index == 104) {
                                dbHelper.getInstance(LoginActivity.this).deleteRecord(record.getUserId());
                                List<AccountRecord> list = dbHelper.getInstance(LoginActivity.this).getAllRecords();
                                if (list != null && list.size() > 0) {
                                    accountHistoryView.setVisibility(View.VISIBLE);
                                } else {
                                    accountHistoryView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
            // Tapping a row fills both fields from the record. The password is empty when the
            // account was saved without remember-password.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyPopup != null && historyPopup.isShowing()) {
                        historyPopup.dismiss();
                    }
                    accountInput.setText(record.getUsername());
                    passwordInput.setText(record.getPassword());
                }
            });
            return view;
        }
    }

    /**
     * ret 0 moves on to the work-time check. The codes 9221, 9021 and 9041 each get their own
     * message, and the last two move focus to the password field. Any other code shows a generic
     * bad-credentials message, and a null response shows a server-error dialog.
     */
    public void handleLoginResult(Logininfo response, String username, String password) {
        if (response != null) {
            if (response.getRet() == 0) {
                checkGlobalRight(response, username, password);
            } else if (response.getRet() == 9221) {
                resetLoginButton();
                loginInfoView.setText("您的账号已在其他终端登录，请先退出!");
            } else if (response.getRet() == 9021) {
                resetLoginButton();
                loginInfoView.setText("请输入密码");
                passwordInput.requestFocus();
            } else if (response.getRet() == 9041) {
                resetLoginButton();
                loginInfoView.setText("密码错误");
                passwordInput.requestFocus();
            } else {
                resetLoginButton();
                loginInfoView.setText("用户名或密码错误，请重新输入");
            }
        } else {
            resetLoginButton();
            showMessage("服务器异常，请稍后重试！");
            loginInfoView.setText("");
        }
    }

    /**
     * A failed request or a non-zero ret shows a message but still moves on to fetchProgramTypes.
     * In that case userInfo keeps its old value and gotoMain decides from it. On success, the home
     * name is taken from the first entry of the home list.
     */
    void fetchUserInfo(final String accessToken) {
        this.accessToken = accessToken;
        String url = AppConfig.accessServerUrl + "account/user/get_info?accesstoken=" + accessToken;
        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        serviceHelper.setRootUrl(url);
        serviceHelper.callServiceAsync(this, null, UserInfoObject.class, new ServiceHelper.ResponseCallback<UserInfoObject>() {

            @Override
            public void onResponse(boolean success, UserInfoObject response) {
                if (!success) {
                    showMessage("获取手机主题颜色失败!");
                }
                if (response != null && response.getRet() == 0) {
                    userInfo = response;
                    UserPrefs.getInstance(LoginActivity.this).saveRankInfo(response);
                    if (response.getHome_list() != null && response.getHome_list().size() > 0) {
                        AppConfig.home_name = response.getHome_list().get(0).getHome_name();
                        AppConfig.sync();
                    }
                } else {
                    showMessage("获取手机主题颜色失败!");
                }
                fetchProgramTypes(accessToken);
            }
        });
    }

    /**
     * Asks the server to crop the uploaded image to a width by height rectangle at (0, 0). When
     * the reply has ret 0, the cropped image URL is parsed and passed to uploadIcon; a malformed
     * URL or bad JSON is only printed.
     */
    void cropAvatar(String mediaUrl, int width, int height) {
        String apiCallUrl = AppConfig.baseUrl + "image/cut";
        JSONObject object = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;
        try {
            object.put("accesstoken", AppConfig.accessToken);
            object.put("pictureurl", mediaUrl);
            object.put("x", 0);
            object.put("y", 0);
            object.put("width", width);
            object.put("height", height);
            entity = new StringEntity(object.toString(), "UTF-8");
            System.out.println("cut: " + mediaUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        poster.post(this, apiCallUrl, entity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                System.out.println("cut success");
                try {
                    Log.d(TAG, content);
                    JSONObject result = new JSONObject(content);
                    int ret = result.getInt("ret");
                    if (ret == 0) {
                        String url = result.getString("url");
                        try {
                            uploadIcon(new URL(url));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage("头像同步失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base callback runs after this handling, whatever the outcome.
                super.onSuccess(content);
            }
        });
    }

    /**
     * Posts a single key and value as a JSON body with the current access token. ret 0 triggers
     * refreshIconUrl so the stored icon URL follows the change.
     */
    public void adjustUserInfo(String key, long value) {
        String apiCallUrl = AppConfig.accessServerUrl + "account/user/adjust_info";
        JSONObject object = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;
        try {
            object.put("accesstoken", AppConfig.accessToken);
            object.put(key, value);
            entity = new StringEntity(object.toString(), "UTF-8");
            System.out.println("adjust: " + key + "=" + value);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        poster.post(this, apiCallUrl, entity, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    Log.d(TAG, content);
                    JSONObject result = new JSONObject(content);
                    int ret = result.getInt("ret");
                    if (ret == 0) {
                        refreshIconUrl();
                    } else {
                        showMessage("修改失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }
        });
    }

    /**
     * Checks the network first, and with no network it shows a toast without disabling the button.
     * The hashed password is written to prefs after clearing them. AppConfig.useV2Login picks
     * between the ApiClient flow and the older form POST to account/login. Both flows end in
     * handleLoginResult.
     */
    public void login(final String username, final String password) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showAtGravity(Gravity.CENTER, LoginActivity.this, getResources().getString(R.string.network_disconnection));
            return;
        }
        if (!TextUtils.isEmpty(username)) {
            accountInput.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
        showLoggingIn();
        if (AppConfig.useV2Login) {
            prefsEditor.clear();
            prefsEditor.putString("password", PasswordHasher.encrypt(password));
            prefsEditor.commit();
            // An account of 1 followed by ten digits, 11 characters in all, is sent as type 3;
            // anything else is type 2. For example, "10000000000" gives 3 and "user01" gives 2.
            int account_type = Pattern.matches("^1[0-9]{10}$", username) ? 3 : 2;
            ApiClient.getInstance().login(LoginActivity.this, "yuj", account_type, username, password, "", new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    if (response == null) {
                        resetLoginButton();
                        return;
                    }

                    System.err.println("---v2 login response received");
                    // The raw reply is saved before it is parsed, so it is stored even when the
                    // ret code is an error.
                    AppManager.getInstance().saveLoginInfo(response);
                    Logininfo logininfo = new Gson().fromJson(response, Logininfo.class);
                    // 9220 opens registration in verification mode 2 with the entered credentials.
                    // 9201 and 9041 show a bad-credentials toast, and 9102 shows a toast for 3000
                    // ms. Every other code, 0 included, goes on to handleLoginResult.
                    if (logininfo.getRet() == 9220) {
                        ToastUtil.showAtGravity(Gravity.CENTER, LoginActivity.this, "该账户已更换设备登录，请先通过验证");
                        resetLoginButton();
                        Intent aIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                        aIntent.putExtra("type", 2);
                        aIntent.putExtra("username", username);
                        aIntent.putExtra("pwd", password);
                        startActivity(aIntent);
                    } else if (logininfo.getRet() == 9201) {
                        ToastUtil.showAtGravity(Gravity.CENTER, LoginActivity.this, "用户名或密码错误，请重新输入");
                        resetLoginButton();
                    } else if (logininfo.getRet() == 9102) {
                        ToastUtil.showAtGravityFor(Gravity.CENTER, LoginActivity.this, "该账户未绑定手机，请联系人工客服", 3000);
                        resetLoginButton();
                    } else if (logininfo.getRet() == 9041) {
                        resetLoginButton();
                        ToastUtil.showAtGravity(Gravity.CENTER, LoginActivity.this, "用户名或密码错误，请重新输入");
                    } else {
                        // Sets the busy state again before the slower follow-up requests begin.
                        showLoggingIn();
                        handleLoginResult(logininfo, username, password);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Log.i(TAG, "登录失败--->" + error.getMessage() + "--content:" + content);
                    ToastUtil.showAtGravity(Gravity.CENTER, LoginActivity.this, "登录失败，请重试");
                    resetLoginButton();
                }
            });
        } else {
            // The older flow sends the device number, device type 3, account type 2, the
            // placeholder token "null", isforce 1 and the hashed password. It reads the reply as a
            // raw string so it can be saved before it is parsed into Logininfo.
            String url = AppConfig.accessServerUrl + "account/login";
            RequestParams params = new RequestParams();
            params.put("deviceno", DeviceInfo2.getDeviceNo(this));
            params.put("devicetype", "3");
            params.put("accounttype", "2");
            params.put("account", username);
            params.put("accesstoken", "null");
            params.put("isforce", "1");
            params.put("pwd", PasswordHasher.encrypt(password));
            prefsEditor.clear();
            prefsEditor.putString("password", PasswordHasher.encrypt(password));
            prefsEditor.commit();
            ServiceHelper serviceHelper = ServiceHelper.getHelper();
            serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
            serviceHelper.setRootUrl(url);
            serviceHelper.callServiceAsync(this, params, String.class, new ServiceHelper.ResponseCallback<String>() {

                @Override
                public void onResponse(boolean success, String content) {
                    if (!success) {
                        resetLoginButton();
                        showMessage("无法连接服务器, 请检查网络！");
                        loginInfoView.setText("");
                        return;
                    } else {
                        AppManager.getInstance().saveLoginInfo(content);
                        Logininfo logininfo = new Gson().fromJson(content, Logininfo.class);
                        handleLoginResult(logininfo, username, password);
                    }
                }
            });
        }
    }

    /**
     * The type is "1" for QQ, "2" for Weixin and "3" for Weibo, as its callers pass it. On ret 0
     * the returned session is written to a cleared prefs file, with login set to 2. A worker
     * thread then copies the profile picture and fetchUserInfo continues the shared chain. A null
     * reply, a non-zero ret or bad JSON resets the button.
     */
    public void thirdPartyLogin(String type, final String openid, final String access_token, String gender, final String nickname, final String userIcon) {
        showLoggingIn();
        String url = AppConfig.accessServerUrl + "account/thirdparty_access";
        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceInfo2.getDeviceNo(this));
        params.put("devicetype", "3");
        params.put("thirdpartytype", type);
        params.put("openid", openid);
        params.put("accesstoken", access_token);
        params.put("gender", gender);
        params.put("nickname", nickname);
        params.put("iconurl", userIcon);
        System.out.println("loginThird2   type=" + type);
        JSONApiHelper.callJSONAPI(appContext, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    resetLoginButton();
                    return;
                } else {
                    try {
                        Log.i(TAG, "loginThird2 response received");
                        JSONObject data = new JSONObject(content);
                        int ret = data.getInt("ret");
                        if (ret == 0) {
                            long user_id = data.getLong("user_id");
                            int home_id = data.getInt("home_id");
                            long device_id = data.getLong("device_id");
                            prefsEditor.clear();
                            prefsEditor.putInt("login", 2);
                            prefsEditor.putString("username", data.getString("user_name"));
                            prefsEditor.putString("nickname", data.getString("nick_name"));
                            // When the provider gave no picture, a fixed default avatar URL is
                            // stored instead.
                            prefsEditor.putString("icon_url", (!TextUtils.isEmpty(userIcon)) ? userIcon : "http://apps.tvportal.example/sys_img/role/user0.jpg");
                            prefsEditor.putString("access_token", data.getString("access_token"));
                            prefsEditor.putLong("userid", user_id);
                            prefsEditor.putInt("homeid", home_id);
                            prefsEditor.putLong("deviceid", device_id);
                            prefsEditor.putInt("is_super_user", data.getInt("is_super_user"));
                            prefsEditor.commit();
                            thirdPartyFlag = false;
                            // uploadIconFromUrl does blocking network I/O, which Android does not
                            // allow on the main thread, so it runs on a new thread. Login goes on
                            // without waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadIconFromUrl(userIcon, 140, 140);
                                }
                            }).start();
                            fetchUserInfo(data.getString("access_token"));
                        } else {
                            showMessage("登录失败！");
                            resetLoginButton();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resetLoginButton();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Registers the cropped image as an icon with the access server. On ret 0, the returned icon
     * id is applied to the profile through adjustUserInfo. A null reply does nothing.
     */
    void uploadIcon(URL url) {
        String apiCallUrl = AppConfig.accessServerUrl + "account/icon/add?accesstoken=" + AppConfig.accessToken + "&url=" + url;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiCallUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Log.i(TAG, "uploadImage: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            long iconId = object.getLong("iconid");
                            adjustUserInfo("iconid", iconId);

                        } else {
                            showMessage("上传头像失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * With no valid session it starts the SDK login with scope "all", and the result goes to
     * QQLoginListener. With a valid session it only logs out, so the user must tap again to log
     * in.
     */
    public void loginQQ() {
        if (!tencent.isSessionValid()) {
            try {
                tencent.login(this, "all", new QQLoginListener());
            } catch (Exception e) {
                Log.i(TAG, "Excepition,loginQQ:" + e.toString());
                showMessage("登录失败！");
            }
        } else {
            Log.i(TAG, "mTencent.isSessionValid");
            tencent.logout(this);
        }
    }

    /**
     * Message dialogs are shown only while resumed; a message that arrives while the activity is
     * paused is dropped.
     */
    public void showMessage(String msg) {
        MessageDialog dialog = MessageDialog.create(105, msg);
        if (resumed) {
            dialog.show(getSupportFragmentManager(), "tipDialog");
        }
    }

    /**
     * An empty telephone number, or one shorter than 11 characters, sends the user to the
     * phone-binding screen (type 1, request code 2) and keeps this activity. For example, "12345"
     * has length 5, which is less than 11. Otherwise, or when userInfo is null, the app is marked
     * logged in and MainActivity starts.
     */
    public void gotoMain() {
        instance = null;
        Log.i(TAG, "loginInstnce set null");
        Intent intent = null;
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getTelephone()) || (userInfo.getTelephone() != null && userInfo.getTelephone().length() < 11)) {
                StatsHelper.onEvent(this, "login");
                Intent infoIntent = new Intent(LoginActivity.this, ChangeInfoActivity.class);
                infoIntent.putExtra("type", 1);
                Bundle args = new Bundle();
                args.putBoolean("bind", PhoneBindFragment.isValidPhoneNumber(userInfo.getTelephone()));
                args.putString("number", "");
                args.putString("accesstoken", accessToken);
                args.putBoolean("fromLoginActivity", true);
                infoIntent.putExtra("data", args);
                startActivityForResult(infoIntent, 2);
                resetLoginButton();
                needInfoChange = true;
                return;
            } else {
                resetLoginButton();
                AppConfig.setLoggedIn(LoginActivity.this, true);
                intent = new Intent(LoginActivity.this, MainActivity.class);
            }
        } else {
            resetLoginButton();
            AppConfig.setLoggedIn(LoginActivity.this, true);
            intent = new Intent(LoginActivity.this, MainActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK starts the main screen as the root of a fresh task and
        // finishes every activity already in it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Reads the profile again and stores its 140-pixel icon URL. The editor is not cleared here,
     * so the other session keys stay.
     */
    public void refreshIconUrl() {
        String apiCallUrl = AppConfig.accessServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(LoginActivity.this, JSONApiHelper.CallbackType.NoCache, apiCallUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    System.out.println("getdata: " + content);
                    UserInfoObject roleInfo = new Gson().fromJson(content, UserInfoObject.class);
                    prefsEditor.putString("icon_url", roleInfo.getIcon_url().getIcon_140());
                    prefsEditor.commit();
                }
            }
        });
    }

    /**
     * Every result is passed to the Weibo SSO handler once one exists, and a failure there shows a
     * login error. Separately, result code 2 from any activity started here fills both fields from
     * its account and password extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            showMessage("登录失败！");
            Log.i(TAG, "onActivityResult,exception:" + e.toString());
        }
        switch (resultCode) {
            case 2:
                accountInput.setText(data.getStringExtra("account"));
                passwordInput.setText(data.getStringExtra("password"));
                break;
        }
    }

    /**
     * Hides the soft keyboard before finishing, using the login button's window token.
     */
    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(loginButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    /**
     * Handles the QQ SDK login result: it saves the token, then fetches the QQ profile and calls
     * thirdPartyLogin with type "1".
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            Log.i(TAG, "BaseUiListener: login complete");
            // These defaults stay empty strings and 0 if the response lacks a key. The profile
            // request below still runs with them.
            String openID = "";
            String token = "";
            long expiresTime = 0;
            try {
                openID = ((JSONObject) response).getString("openid");
                expiresTime = ((JSONObject) response).getLong("expires_in");
                token = ((JSONObject) response).getString("access_token");
                QQLoginHelper.saveToken(LoginActivity.this.getApplicationContext(), token, expiresTime, "", openID, "");
                qqLoginSucceeded = true;
            } catch (JSONException e) {
                Log.i(TAG, "JSONException,BaseUiListener:" + e.toString());
            }
            QQToken qqToken = tencent.getQQToken();
            final String qqAccessToken = token;
            final String qqOpenId = openID;
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel");
                }

                @Override
                public void onComplete(Object response) {
                    Log.i(TAG, "getUserInfo:" + response);
                    String nickname, userIcon;
                    String genderText;
                    int gender;
                    try {
                        nickname = ((JSONObject) response).getString("nickname");
                        userIcon = ((JSONObject) response).getString("figureurl_qq_2");
                        genderText = ((JSONObject) response).getString("gender");
                        // A gender of "女" maps to 2 and any other value to 1.
                        gender = genderText.equals("女") ? 2 : 1;
                        thirdPartyLogin("1", qqOpenId, qqAccessToken, gender + "", nickname, userIcon);
                    } catch (JSONException e) {
                        Log.i(TAG, "JSONException,getUserInfo:" + e.toString());
                    }
                }

                @Override
                public void onError(UiError error) {
                    Log.e(TAG, "onError:" + error);
                }
            });
        }

        @Override
        public void onError(UiError error) {
            Log.i(TAG, "login error:" + error.b);
        }
    }

    /**
     * prefs and its editor are opened before any login can run. When a session already exists, the
     * current user's record gets flag 0 and LoginManager logs in again, with callbacks that only
     * log. instance is set only after initViews has bound the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appContext = getApplicationContext();
        // Missing string extras come back as null, which the TextUtils.isEmpty checks in initViews
        // accept.
        autoValidate = getIntent().getBooleanExtra("auto_validate", false);
        savedUsername = getIntent().getStringExtra("username");
        savedPassword = getIntent().getStringExtra("pwd");
        fromSplash = getIntent().getBooleanExtra("fromSplashActivity", false);
        prefs = getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (AppConfig.loginState != 0) {
            AccountRecord record = dbHelper.getInstance(LoginActivity.this).getRecord(AppConfig.userId + "");
            if (record != null) {
                record.setFlag(0);
                dbHelper.getInstance(LoginActivity.this).saveRecord(record);
            }
            LoginManager.getInstance(LoginActivity.this).login(new LoginManager.LoginCallback() {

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
        initViews();
        instance = this;
        Log.d(TAG, "init loginInstance");
        if (autoValidate) {
            Intent aIntent = new Intent(LoginActivity.this, RegisterActivity.class);
            aIntent.putExtra("type", 2);
            aIntent.putExtra("username", savedUsername);
            aIntent.putExtra("pwd", savedPassword);
            startActivity(aIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears both fields and prefills from the new intent's username. Without one, the last stored
     * record supplies savedUsername and, if saved, the password.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountInput.setText("");
        passwordInput.setText("");
        savedUsername = intent.getStringExtra("username");
        Log.d(TAG, "onNewIntent username:" + savedUsername);
        List<AccountRecord> list = dbHelper.getInstance(LoginActivity.this).getAllRecords();
        if (list != null && list.size() > 0) {
            accountHistoryView.setVisibility(View.VISIBLE);
        } else {
            accountHistoryView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(savedUsername)) {
            accountInput.setText(savedUsername);
        } else {
            if (list != null && list.size() > 0) {
                AccountRecord lastRecord = list.get(list.size() - 1);
                if (lastRecord != null && TextUtils.isEmpty(savedUsername)) {
                    savedUsername = lastRecord.getUsername();
                    if (!TextUtils.isEmpty(lastRecord.getPassword())) {
                        passwordInput.setText(lastRecord.getPassword());
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting 1 and mapping 0 to 7 gives
        // Monday 1 through Sunday 7. For example, Sunday gives 1 - 1 = 0, which becomes 7.
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        // This runs before resumed is set to true, so any dialog shown synchronously by
        // fetchWeixinUserInfo is dropped.
        if (weixinLoginPending) {
            Log.i(TAG, "weixin login succeed");
            weixinLoginPending = false;
            fetchWeixinUserInfo();
        }
        super.onResume();
        resumed = true;
    }

    /**
     * Handles the Weibo SSO result. A valid token is saved and the user's profile is fetched, then
     * thirdPartyLogin is called with type "3". An invalid token shows a toast that includes the
     * returned code, if there is one.
     */
    class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "weibo login cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Bundle values) {
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            if (weiboToken.isSessionValid()) {
                SinaTokenStore.save(LoginActivity.this, weiboToken);
                String url = "https://api.weibo.com/2/users/show.json?" + "access_token=" + weiboToken.getToken() + "&uid=" + weiboToken.getUid();
                JSONApiHelper.callJSONAPI(LoginActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        Log.i(TAG, "users/show.json,content:" + content);
                        String nickname, userIcon;
                        String genderText;
                        int gender;
                        if (content != null) {
                            try {
                                JSONObject data = new JSONObject(content);
                                if (data != null) {
                                    nickname = data.getString("screen_name");
                                    userIcon = data.getString("profile_image_url");
                                    genderText = data.getString("gender");
                                    // A gender of "f" maps to 2 and anything else to 1. A missing
                                    // reply or bad JSON still logs in, with empty profile fields.
                                    gender = genderText.equals("f") ? 2 : 1;
                                    thirdPartyLogin("3", weiboToken.getUid(), weiboToken.getToken(), gender + "", nickname, userIcon);
                                } else {
                                    thirdPartyLogin("3", weiboToken.getUid(), weiboToken.getToken(), "", "", "");
                                }
                            } catch (JSONException e) {
                                thirdPartyLogin("3", weiboToken.getUid(), weiboToken.getToken(), "", "", "");
                                return;
                            }
                        } else {
                            thirdPartyLogin("3", weiboToken.getUid(), weiboToken.getToken(), "", "", "");
                        }
                    }
                });
            } else {
                String code = values.getString("code");
                String message = "weibo login failed";
                if (!TextUtils.isEmpty(code)) {
                    message += ",Obtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, "weibo login exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
