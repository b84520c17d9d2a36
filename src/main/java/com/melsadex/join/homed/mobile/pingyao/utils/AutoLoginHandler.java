/*
 * Logs the most recently stored account back in and reports the outcome through
 * AutoLoginIntercepter codes. login picks the account and autoLoginByNamePwd sends the login
 * request. Each successful step then starts the next asynchronous call: the global-right check,
 * the user profile fetch, then the program type list, and only that last step reports
 * LOGIN_SUCCESS. Failures along the way show a toast where the code has one and report NEED_JUMP
 * instead. Results go to shared preferences and to static fields of Config and MobileApplication,
 * and callers see them only after the final callback fires.
 */
package com.melsadex.join.homed.mobile.pingyao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds the listener and the context that the callbacks in the login chain read; with a null
 * listener the chain still runs but reports nothing.
 */
public class AutoLoginHandler {
    private AutoLoginIntercepter intercepter;
    private Context context;
    private String TAG = "AutoLoginHandler";

    /**
     * Leaves context and intercepter null; of the methods here, only storeColor works without a
     * context.
     */
    public AutoLoginHandler() {
    }

    /**
     * Takes its context from MobileApplication.sApp rather than from the caller; intercepter may
     * be null, and then every loginCodeReturn call is skipped.
     */
    public AutoLoginHandler(AutoLoginIntercepter intercepter) {
        this.context = MobileApplication.sApp;
        this.intercepter = intercepter;
    }

    public void login() {
        dbHelper db = dbHelper.getInstance(context);
        List<userInfo> list = db.getAllUser();
        // A null or empty account list leaves nothing to log in with, so the listener gets
        // NEED_JUMP with no credentials.
        if (list != null && list.size() != 0) {
            // The last entry of getAllUser counts as the most recent account; with three stored
            // users the one at index 2 is used.
            userInfo info = list.get(list.size() - 1);
            autoLoginByNamePwd(info.getUsername(), info.getPwd());
        } else if (intercepter != null) {
            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
        }
    }

    // Logs in again with the most recently stored account
    private void autoLoginByNamePwd(final String username, final String pwd) {
        String pwdmd5;
        // Without a connection no request is sent: a toast is shown and NEED_JUMP is reported at
        // once.
        if (!Utils.checkInternet()) {
            ToastUtils.toastShow(Gravity.CENTER, context,
                    context.getResources().getString(R.string.network_disconnection));
            if (intercepter != null) {
                intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
            }
            return;
        }
        SharedPreferences spf = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // clear() drops every value stored under Config.SP_KEY_HOMED before the hash is written,
        // and commit() writes synchronously, so the file holds only the password hash when the
        // request starts.
        editor.clear();
        pwdmd5 = OperationUtils.getMD5(pwd);
        editor.putString("password", pwdmd5);
        editor.commit();

        // A username of 1 followed by exactly ten digits is sent as login type 3, anything else as
        // type 2; "12345" has five characters, so it gets type 2.
        boolean isPhone = Pattern.matches("^1[0-9]{10}$", username);
        int type = isPhone ? 3 : 2;
        // The request receives the password as given; only its MD5 hash went into preferences.
        APIManager.getInstance().loginV2(context, "yuj", type, username, pwd, "", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                // A transport failure reports NEED_JUMP without credentials.
                Log.i(TAG, "onfailure");
                if (intercepter != null) {
                    intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
                }
            }

            @Override
            public void onSuccess(String content) {
                // A null body is handled like a lost connection.
                if (content == null) {
                    ToastUtils.toastShow(Gravity.CENTER, context,
                            context.getResources().getString(R.string.network_disconnection));
                    if (intercepter != null) {
                        intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
                    }
                } else {
                    Log.i(TAG, "---v2 login");
                    Gson gson = new Gson();
                    Logininfo result = gson.fromJson(content, Logininfo.class);
                    // Only ret 0 continues the chain. Each other code shows a message and reports
                    // NEED_JUMP along with the username and password, while the network failure
                    // paths pass null for both.
                    if (result.getRet() == 0) {
                        checkCurrentUseridIsValid(result);

                    } else if (result.getRet() == 9220) {
                        // Code 9220 shows a notice that the account has moved to another device
                        // and must be verified first.
                        ToastUtils.toastShow(Gravity.CENTER, context, "该账户已更换设备登录，请先通过验证");
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
                        }

                    } else if (result.getRet() == 9201) {
                        // Codes 9201 and 9041 show the same wrong-username-or-password message.
                        ToastUtils.toastShow(Gravity.CENTER, context, "用户名或密码错误，请重新输入");
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
                        }

                    } else if (result.getRet() == 9102) {
                        // Code 9102 says no phone is bound to the account and passes 3000 as the
                        // extra toast argument.
                        ToastUtils.toastShow(Gravity.CENTER, context, "该账户未绑定手机，请联系人工客服", 3000);
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
                        }

                    } else if (result.getRet() == 9041) {
                        ToastUtils.toastShow(Gravity.CENTER, context, "用户名或密码错误，请重新输入");
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
                        }
                    } else {
                        // Any unlisted code appears in the toast text; for example, ret 9300 gives
                        // a message ending in 9300.
                        ToastUtils.toastShow(Gravity.CENTER, context, "登录失败：" + result.getRet());
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
                        }
                    }
                }
            }
        });
    }

    private void checkCurrentUseridIsValid(final Logininfo result) {
        // The token is stored globally before the rights check, so it stays set even when the
        // work-period check below turns the login down.
        Config.access_token = result.getAccess_token();
        final SharedPreferencesManager share = SharedPreferencesManager.getInstance(context);
        // Rights are fetched with the token and user id from the login reply, and the whole
        // accept-or-reject decision happens in this callback.
        APIManager.getInstance().getGlobalRight(result.getAccess_token(), result.getUser_id(),
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String jsonStr) {
                        // A null reply stops the chain with a toast and NEED_JUMP.
                        if (jsonStr == null) {
                            ToastUtils.toastShow(Gravity.CENTER, context,
                                    context.getResources().getString(R.string.network_disconnection));
                            if (intercepter != null) {
                                intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
                            }
                            return;
                        }
                        Gson gson = new Gson();
                        GlobalRightObject right = gson.fromJson(jsonStr, GlobalRightObject.class);
                        SharedPreferences sp = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
                        sp.edit();
                        // A missing or empty work-time list puts no time limit on the login: login
                        // and identity are set to 1, the login data is saved, and the chain moves
                        // on to the profile fetch.
                        if (right.getWorktimeList() == null || right.getWorktimeList().size() == 0) {
                            share.putValueInt("login", 1);
                            share.putValueInt("identity", 1);

                            share.saveLoginData(result);

                            // Only this branch copies the 140-size icon URL into Config and sets
                            // Config.islogin; the work-period branch below does neither.
                            Config.icon_url = result.getIcon_url().getIcon_140();

                            Config.islogin = 1;

                            getPhoneColor(result.getAccess_token());

                            return;
                        }

                        // Login is only accepted inside one of the allowed work periods of today
                        List<GlobalRightObject.WorktimeItem> list = right.getWorktimeList();
                        Calendar c = Calendar.getInstance();

                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after subtracting
                        // one, Sunday is 0 and Saturday is 6.
                        int currentDay = c.get(Calendar.DAY_OF_WEEK);
                        currentDay = currentDay - 1;
                        for (GlobalRightObject.WorktimeItem worktime : list) {
                            // An entry matches when its day equals today's number or is 0; on a
                            // Sunday today's number is itself 0, so only day-0 entries match then.
                            if (worktime.getDay() == 0 || worktime.getDay() == currentDay) {
                                List<GlobalRightObject.WorkperiodItem> items = worktime.getWorkperiodList();
                                for (GlobalRightObject.WorkperiodItem item : items) {
                                    // The current time is turned into minutes since midnight and
                                    // checked inclusively against start_time and end_time. For
                                    // example, 09:30 gives 570 and passes for a period of 540 to
                                    // 600. Calendar.getInstance is read anew for each of the four
                                    // fields.
                                    if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
                                            + Calendar.getInstance().get(Calendar.MINUTE) >= item.getStart_time()
                                            && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
                                                    + Calendar.getInstance().get(Calendar.MINUTE) <= item.getEnd_time()) {

                                        // The first matching period accepts the login and returns,
                                        // skipping the rest of both lists.
                                        share.putValueInt("login", 1);
                                        share.putValueInt("identity", 1);

                                        share.saveLoginData(result);

                                        getPhoneColor(result.getAccess_token());

                                        return;
                                    }
                                }
                            }
                        }
                        // No matching day or period turns the login down with NEED_JUMP and no
                        // credentials, and nothing is written to preferences.
                        if (intercepter != null) {
                            intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
                        }
                    }
                });
    }

    /**
     * Fetches the user profile and goes on to getTypeData whatever the outcome, so a failed
     * profile fetch only shows a toast and does not stop the login.
     */
    private void getPhoneColor(final String access_token) {
        APIManager.getInstance().getUserInfo(null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                UserInfoObject profile = gson.fromJson(response, UserInfoObject.class);
                SharedPreferences sp = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
                sp.edit();
                // A null profile and a non-zero ret both show the same toast about failing to get
                // the phone theme colour.
                if (profile != null) {
                    if (profile.getRet() == 0) {
                        SharedPreferencesManager.getInstance(context).saveUserInfo(profile);
                        // Config.home_name takes the first home's name; a missing or empty home
                        // list leaves it unchanged.
                        if (profile.getHome_list() != null && profile.getHome_list().size() > 0) {
                            Config.home_name = profile.getHome_list().get(0).getHome_name();
                        }
                    } else {
                        ToastUtils.toastShow(Gravity.CENTER, context, "获取手机主题颜色失败!");
                    }
                } else {
                    ToastUtils.toastShow(Gravity.CENTER, context, "获取手机主题颜色失败!");
                }
                getTypeData(access_token);
            }
        });
    }

    /**
     * Keeps the first entry of the type list for "0" as the root type. An empty or missing list
     * leaves MobileApplication's type data as it was, yet preferences are still initialised and
     * LOGIN_SUCCESS is still reported.
     */
    private void getTypeData(String access_token) {
        APIManager.getInstance().getProgramTypeList("0", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                TypeListObject typeList = gson.fromJson(response, TypeListObject.class);
                if (typeList != null && typeList.getType_list() != null && typeList.getType_list().size() > 0) {
                    TypeListObject.TypeChildren rootType = typeList.getType_list().get(0);
                    MobileApplication.setTypeData(rootType);
                }
                // This callback is the only place in the chain that reports LOGIN_SUCCESS, and it
                // does so after Config.initHomedPreferences has run.
                Config.initHomedPreferences(context, true);
                if (intercepter != null) {
                    intercepter.loginCodeReturn(AutoLoginIntercepter.LOGIN_SUCCESS, null, null);
                }
            }
        });
    }

    /**
     * Maps colour codes 1 to 13 to the matching homed_theme colour; any other value, such as 0, 14
     * or a negative number, falls back to homed_theme0.
     */
    public void storeColor(int type_color) {
        switch (type_color) {
            case 1:
                Config.currentThemeColorId = R.color.homed_theme1;
                break;
            case 2:
                Config.currentThemeColorId = R.color.homed_theme2;
                break;
            case 3:
                Config.currentThemeColorId = R.color.homed_theme3;
                break;
            case 4:
                Config.currentThemeColorId = R.color.homed_theme4;
                break;
            case 5:
                Config.currentThemeColorId = R.color.homed_theme5;
                break;
            case 6:
                Config.currentThemeColorId = R.color.homed_theme6;
                break;
            case 7:
                Config.currentThemeColorId = R.color.homed_theme7;
                break;
            case 8:
                Config.currentThemeColorId = R.color.homed_theme8;
                break;
            case 9:
                Config.currentThemeColorId = R.color.homed_theme9;
                break;
            case 10:
                Config.currentThemeColorId = R.color.homed_theme10;
                break;
            case 11:
                Config.currentThemeColorId = R.color.homed_theme11;
                break;
            case 12:
                Config.currentThemeColorId = R.color.homed_theme12;
                break;
            case 13:
                Config.currentThemeColorId = R.color.homed_theme13;
                break;
            default:
                Config.currentThemeColorId = R.color.homed_theme0;
                break;
        }
    }

    public interface AutoLoginIntercepter {
        int NEED_JUMP = 1;
        int NEED_VALIDATE = 2;
        int LOGIN_SUCCESS = 3;

        /**
         * userName and pwd are null except after a non-zero server ret, when they carry the
         * credentials that were tried.
         */
        void loginCodeReturn(int code, String userName, String pwd);
    }
}
