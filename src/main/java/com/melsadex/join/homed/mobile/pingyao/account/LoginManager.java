/*
 * Runs the guest sign-in flow and keeps the resulting session in private shared preferences. login
 * stores the caller's callback and then either reuses a stored session or starts checkRegister.
 * checkRegister asks the server whether the guest name built from the device id is free, and then
 * calls register or touristLogin. register and touristLogin call each other according to the
 * server's return codes. A successful touristLogin saves the session fields and starts the type
 * list and user info requests, which update global type data and the stored identity. The outcome
 * of login, checkRegister, register and touristLogin reaches the caller only through the single
 * callback field.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Tag for every Log.i call in this class.
     */
    public static String logTag="a";
    /**
     * Preferences file named by AppConfig.userPrefsName: touristLogin and fetchUserInfo write the
     * session keys here, and login reads them.
     */
    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static LoginManager instance;
    /**
     * Static and overwritten by each constructor call; it holds the application context rather
     * than the passed one, so the manager does not keep an Activity alive.
     */
    private static Context appContext;
    /**
     * When true, checkRegister returns at once, without a request and without calling the
     * callback.
     */
    private Boolean busy = false;

    public interface LoginCallback {
        public void onLoginSuccess();
        public void onLoginFailed();
    }

    /**
     * Set by each login call and read later by the network responses. A newer login therefore
     * replaces the listener that responses from an earlier flow still in flight will notify.
     */
    private LoginCallback callback;

    public LoginManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    /**
     * Posts a forced login for the guest account, built as guest_ plus the device id, using the
     * same hashed password that register sets for that name.
     */
    private void touristLogin(Boolean forceUpdate) {

        Log.i(logTag, "touristLogin");

        String url = AppConfig.accessServerUrl + "account/login";
        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceInfo2.getDeviceId(appContext));
        params.put("devicetype", "3");
        params.put("account", "guest_" + DeviceInfo2.getDeviceId(appContext));
        params.put("accounttype", "2");
        params.put("accesstoken", "null");
        params.put("pwd", PasswordHasher.hash("111111"));
        params.put("isforce", "1");

        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    Log.i(logTag, "touristLogin: response received");
                    Gson gson = new Gson();
                    Logininfo logininfo = gson.fromJson(response, Logininfo.class);
                    int retCode = logininfo.getRet();
                    // ret 0 stores the session. 9201 goes to register, which calls back here on
                    // success. Any other code, like a null response, fails the flow.
                    if (retCode == 0) {
                        Log.i(logTag,"游客登录成功");
                        SharedPreferences.Editor editor = prefs.edit();
                        // login is stored as 0, so the next login() call takes the stored-session
                        // branch with loadUserState(false), provided the stored userid differs
                        // from the default checked there.
                        editor.putInt("login", 0);
                        editor.putInt("identity", 0);
                        editor.putString("username", logininfo.getUser_name());
                        editor.putString("nickname", logininfo.getNick_name());
                        editor.putString("icon_url", logininfo.geticon());
                        // The user id arrives as a string and is stored as a long, matching the
                        // getLong read in login.
                        editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
                        editor.putInt("homeid", logininfo.getHome_id());
                        editor.putLong("deviceid", logininfo.getDevice_id());
                        editor.putString("access_token", logininfo.getAccess_token());
                        editor.putInt("is_super_user", logininfo.getIs_super_user() );
                        // This only starts the type list request; its result lands in
                        // MobileApplication independently of the commit and of the callback.
                        loadTypeList(logininfo.getAccess_token());

                        // commit writes synchronously, so the values are saved before
                        // loadUserState runs.
                        editor.commit();
                        AppConfig.loadUserState(appContext, false);
                        // fetchUserInfo later overwrites identity, written as 0 above, with the
                        // server's source value.
                        fetchUserInfo(logininfo.getAccess_token());
                        if (callback != null)
                            callback.onLoginSuccess();
                    } else if (retCode == 9201) {
                        register();
                    } else if (callback != null) {
                        callback.onLoginFailed();
                    }
                } else if (callback != null) {
                    callback.onLoginFailed();
                }
            }
        });

    }

    /**
     * Clears the global type data first, so a null, empty or unparsable response leaves it null
     * rather than stale. Otherwise only the first entry of type_list is kept.
     */
    private void loadTypeList(String accesstoken){
        MobileApplication.setTypeData(null);
        ApiClient.getInstance().requestTypeList(accesstoken, "0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    Gson gson = new GsonBuilder().create();
                    TypeListObject data = gson.fromJson(response, TypeListObject.class);
                    if(data != null && data.getType_list() != null && data.getType_list().size() > 0){
                        MobileApplication.setTypeData(data.getType_list().get(0));
                    }
                }
            }
        });
    }

    /**
     * Checks whether the guest username is still unique. Codes 0, 9021 and 9022 lead to register
     * and any other code to touristLogin. A null or unparsable response calls onLoginFailed.
     */
    private void checkRegister() {
        Log.i(logTag, "checkRegister");
        if (busy)
            return;
        String url = AppConfig.accessServerUrl + "account/user/name_is_uniqueness?username=guest_" + DeviceInfo2.getDeviceId(appContext);
        JSONApiHelper.callJSONAPI(appContext, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(logTag, response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int retCode = json.getInt("ret");
                        if (retCode == 0 || retCode == 9021 || retCode == 9022) {
                            register();
                        } else {
                            touristLogin(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onLoginFailed();
                    }
                } else if (callback != null)
                    callback.onLoginFailed();
            }
        });
    }

    /**
     * Fetches the profile for the new token. Only when ret is 0 does it store source as identity
     * and the rank id under the key rand_id. Failures are silent and never reach the callback.
     */
    private void fetchUserInfo(String access_token) {

        String apiUrl =AppConfig.accessServerUrl+"account/user/get_info?accesstoken="+access_token;
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache, apiUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(logTag,"user/get_info:"+response);
                    Gson gson = new Gson();
                    UserInfoObject userInfo = gson.fromJson(response,UserInfoObject.class);

                    if (userInfo.getRet()==0){
                        SharedPreferences.Editor editor =prefs.edit();
                        editor.putInt("identity",userInfo.getSource());
                        editor.putInt("rand_id",userInfo.getRank_id());
                        editor.commit();
                    }
                }
            }
        });

    }

    /**
     * Registers the guest name with the fixed hashed password, icon id 1 and a fixed nickname. ret
     * 0 and ret 9203 both continue with touristLogin; other codes, null or unparsable responses
     * call onLoginFailed.
     */
    private void register() {

        Log.i(logTag, "register");

        String url = AppConfig.accessServerUrl + "account/user/register";
        RequestParams params = new RequestParams();
        params.put("username", "guest_" + DeviceInfo2.getDeviceId(appContext));
        params.put("iconid", "1");
        params.put("pwd", PasswordHasher.hash("111111"));
        params.put("type", "0");
        params.put("nickname", "游客");

        Log.i(logTag, url + "?" + params.toString());

        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    Log.i(logTag, "游客注册 register: " + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        int retCode = json.getInt("ret");
                        if (retCode == 0) {
                            touristLogin(true);
                            return;
                        } else if (retCode == 9203) {
                            touristLogin(true);
                            return;
                        } else if (callback != null) {
                            callback.onLoginFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onLoginFailed();
                    }
                }
                else if (callback != null)
                    callback.onLoginFailed();
            }
        });
    }

    /**
     * Entry point: stores the callback, then chooses between failing at once, reusing the stored
     * session, or starting the server flow through checkRegister.
     */
    public void login(LoginCallback callback) {

        Log.i(logTag, "login");
        this.callback = callback;


        // When the access server URL equals this fixed address and the stored login value is
        // missing (-1) or 0, the flow fails without any request.
        if("http://access.example:12690/".equals(AppConfig.accessServerUrl) && prefs.getInt("login",-1)<=0){
            if (this.callback != null) {
                this.callback.onLoginFailed();
            }

        } else{
            try {
                // 50000004 is the default for a missing userid, and a stored userid equal to it is
                // handled like a missing one. For example, login=1 with userid=123 fetches online
                // devices and calls loadUserState(true); login=0 with the same id loads the guest
                // state; login=-1 goes on to checkRegister.
                long userId = prefs.getLong("userid", 50000004);
                if (prefs.getInt("login", -1) >= 0 && userId != 50000004) {
                    if(prefs.getInt("login", -1)==0)
                        AppConfig.loadUserState(appContext, false);
                    else {
                        OnlineDeviceHelper.fetchOnlineDevices(null);
                        AppConfig.loadUserState(appContext, true);
                    }

                    if (this.callback != null) {
                        this.callback.onLoginSuccess();
                    }
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println(ex.getMessage());
            }

            checkRegister();
        }


    }

}
