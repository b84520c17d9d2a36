/*
 * Logs in again with the last stored account record. Server calls are chained so that each one
 * starts in the callback of the one before: login, global rights with a time-of-day check, user
 * info, then the type list. Results are written into AppConfig, UserPrefs and shared preferences
 * along the way. The LoginCallback receives 1 when the attempt stops early and 3 only after the
 * type-list step finishes. Every call to it is guarded against a null callback.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.callback.ApiCallback;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.util.UserPrefs;
import com.melsadex.join.mobile.application.MobileApplication;
import com.briverex.party.pingyao.a.AppManager;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class AutoLoginHandler {
    /**
     * May be null. Every invocation checks for null first, so a null callback leaves toasts as the
     * only feedback.
     */
    private LoginCallback callback;
    private Context context;
    private String tag = "AutoLoginHandler";

    public interface LoginCallback {
        /**
         * result is 1 when login did not complete and 3 when the whole chain ran. account and pwd
         * are non-null only when the server answered with a non-zero ret.
         */
        void onResult(int result, String account, String pwd);
    }

    public AutoLoginHandler() {
    }

    public AutoLoginHandler(LoginCallback callback) {
        this.context = MobileApplication.appContext;
        this.callback = callback;
    }

    public void autoLogin() {
        List<AccountRecord> accountRecords = dbHelper.getInstance(context).getAccountRecords();
        // A missing or empty account list ends the attempt at once with result 1.
        if (accountRecords != null && accountRecords.size() != 0) {
            // The last record returned by the database helper is the one tried.
            AccountRecord record = accountRecords.get(accountRecords.size() - 1);
            login(record.getAccount(), record.getPassword());
        } else {
            if (callback != null)
                callback.onResult(1, null, null);
        }
    }

    private void login(final String account, final String pwd) {
        // Without a network the attempt stops before preferences are touched, and it reports 1.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showAtGravity(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
            if (callback != null)
                callback.onResult(1, null, null);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(AppConfig.sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Wipes every key in the shared preferences file before the hashed password is stored, so
        // no values from an earlier session remain.
        editor.clear();
        editor.putString("password", PasswordHasher.hash(pwd));
        editor.commit();
        // An 11-digit string starting with 1, such as 13812345678, is sent as login type 3.
        // Anything else, such as "alice", is sent as type 2.
        String pattern = "^1[0-9]{10}$";
        boolean isMatch = Pattern.matches(pattern, account);
        int loginNameType = 0;
        if (isMatch) {
            loginNameType = 3;
        } else {
            loginNameType = 2;
        }

        ApiClient.getInstance().login(context, "yuj", loginNameType, account, pwd, "", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    ToastUtil.showAtGravity(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
                    if (callback != null)
                        callback.onResult(1, null, null);
                    return;
                }
                Log.i(tag, "---v2 login:" + response);
                Gson gson = new Gson();
                Logininfo logininfo = gson.fromJson(response, Logininfo.class);
                // The raw response is saved before ret is checked, so rejected logins are saved as
                // well.
                AppManager.getInstance().saveLoginInfo(response);
                // Only ret 0 continues the chain. Every other code shows a toast and then falls
                // through to report 1 with the attempted credentials.
                if (logininfo.getRet() == 0) {

                    handleLoginInfo(logininfo);
                    return;
                } else if (logininfo.getRet() == 9220) {
                    ToastUtil.showAtGravity(Gravity.CENTER, context,"该账户已更换设备登录，请先通过验证");
                    if (callback == null)
                     return;
                } else if (logininfo.getRet() == 9201) {
                    ToastUtil.showAtGravity(Gravity.CENTER, context,"用户名或密码错误，请重新输入");
                    if (callback == null)
                          return;
                } else if (logininfo.getRet() == 9102) {
                    ToastUtil.showAtGravityFor(Gravity.CENTER, context,"该账户未绑定手机，请联系人工客服",3000);
                    if (callback == null)
                          return;
                } else if (logininfo.getRet() == 9041) {
                    ToastUtil.showAtGravity(Gravity.CENTER, context,"用户名或密码错误，请重新输入");
                    if (callback == null)
                         return;
                } else {
                    ToastUtil.showAtGravity(Gravity.CENTER, context,"登录失败：" + logininfo.getRet());
                    if (callback == null)
                         return;
                }
                callback.onResult(1, account, pwd);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                Log.i(tag, "onfailure");
                if (callback != null) {
                    callback.onResult(1, null, null);
                }
            }
        });

    }

    /**
     * Publishes the access token, fetches global rights and decides whether the login is recorded.
     * With no worktime list the login is always recorded. Otherwise it is recorded only when the
     * current time lies inside a listed period for today.
     */
    private void handleLoginInfo(final Logininfo data) {


        AppConfig.access_token = data.getAccess_token();
        AppConfig.sync();
        final UserPrefs prefs = UserPrefs.getInstance(context);

        ApiClient.getInstance().getGlobalRight(data.getAccess_token(), data.getUser_id(), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                if (response == null) {
                    ToastUtil.showAtGravity(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
                    if (callback != null)
                        callback.onResult(1, null, null);
                    return;
                }

                Gson gson = new Gson();
                GlobalRightObject right = gson.fromJson(response, GlobalRightObject.class);


                SharedPreferences sharedPrefs = context.getSharedPreferences(AppConfig.sharedPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                // A missing or empty worktime list means no time restriction. Login, identity and
                // icon URL are saved, islogin is set, and the chain moves on to user info.
                if (right.getWorktimeList() == null || right.getWorktimeList().size() == 0) {


                    prefs.putInt("login", 1);
                    prefs.putInt("identity", 1);

                    prefs.saveLoginInfo(data);
                    AppConfig.icon_url = data.getIcon_url().getIcon_140();

                    AppConfig.islogin = 1;
                    AppConfig.sync();

                    loadUserInfo(data.getAccess_token());

                    return;
                }

                // 只有当前时间落在允许的时段内才记录登录状态
                List<GlobalRightObject.WorktimeItem> worktimeList = right.getWorktimeList();
                int acl = 0;
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 and turning 0 into 7
                // gives Monday=1 to Sunday=7. For example, Sunday goes 1→0→7 and Wednesday goes
                // 4→3.
                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                if (currentDay == 0) {
                    currentDay = 7;
                }
                for (GlobalRightObject.WorktimeItem worktime : worktimeList) {
                    // A day value of 0 applies to every day. Any other value must equal today in
                    // the Monday=1 numbering.
                    if (worktime.getDay() == 0 || worktime.getDay() == currentDay) {
                        for (GlobalRightObject.WorkperiodItem period : worktime.getWorkperiodList()) {
                            // Current time in minutes since midnight; for example, 14:30 gives
                            // 870. A period matches when start_time ≤ 870 ≤ end_time, with both
                            // ends inclusive.
                            int nowMinute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                            if (period.getStart_time() <= nowMinute && period.getEnd_time() >= nowMinute) {
                                // The first matching period records login and identity as 1 and
                                // moves on to user info. Later periods are not examined.
                                acl = 1;

                                prefs.putInt("login", acl);
                                prefs.putInt("identity", acl);

                                prefs.saveLoginInfo(data);

                                loadUserInfo(data.getAccess_token());

                                return;
                            }
                        }
                    }
                }
                // No period covers the current time, so nothing is recorded and 1 is reported.
                if (callback != null)
                    callback.onResult(1, null, null);
            }
        });
    }


    private void loadUserInfo(final String token) {

        // The request passes null as its first argument. The token is only handed on to
        // loadTypeList.
        ApiClient.getInstance().getUserInfo(null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                UserInfoObject userInfo = gson.fromJson(response, UserInfoObject.class);
                SharedPreferences sharedPrefs = context.getSharedPreferences(AppConfig.sharedPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // On success the profile is stored and the first home's name becomes
                // AppConfig.home_name. On failure only a toast is shown.
                if (userInfo != null && userInfo.getRet() == 0) {


                    UserPrefs prefs = UserPrefs.getInstance(context);
                    prefs.saveUserProfile(userInfo);
                    if (userInfo.getHome_list() != null && userInfo.getHome_list().size() > 0) {
                        AppConfig.home_name = userInfo.getHome_list().get(0).getHome_name();
                        AppConfig.sync();
                    }
                } else {
                    ToastUtil.showAtGravity(Gravity.CENTER, context,"获取手机主题颜色失败!");
                }
                // Runs whether or not the user info step succeeded, so the chain always reaches
                // the type list.
                loadTypeList(token);
            }
        });
    }

    private void loadTypeList(String token) {
        ApiClient.getInstance().getTypeList("0", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                TypeListObject typeList = gson.fromJson(response, TypeListObject.class);

                // Only the first entry of the type list is kept as application type data. A
                // missing or empty list leaves that data unchanged.
                if (typeList != null && typeList.getType_list() != null && typeList.getType_list().size() > 0) {
                    TypeListObject.TypeChildren parentType = typeList.getType_list().get(0);
                    MobileApplication.setTypeData(parentType);
                }
                // Login state is set and 3 is reported even when the type list gave nothing to
                // store.
                AppConfig.setLoginState(context, true);
                if (callback != null) {
                    callback.onResult(3, null, null);
                }
            }
        });
    }
}
