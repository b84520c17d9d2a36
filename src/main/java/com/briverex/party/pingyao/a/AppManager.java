/*
 * Holds app-wide state behind one eagerly created singleton. `init` stores the `Application` in a
 * static field and starts every shared cache as an empty list. It then sets the status-page
 * layouts, reloads login fields from the "sp_pingyao_user_info" preferences into `AppConfig`, and
 * builds the three API services. `saveLoginInfo` writes a successful login to the same preferences
 * and to `AppConfig`, and `restoreLoginState` reads those back on a later `init`. Both reach the
 * preferences through the static `application`, so `init` has to run first.
 */
package com.briverex.party.pingyao.a;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.update.UpdateHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.LoginInfo;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.http.api.ContentApi;
import com.briverex.party.pingyao.http.api.PartyApi;
import com.briverex.party.pingyao.http.api.UserApi;
import com.briverex.party.pingyao.http.client.AccessRetrofitManager;
import com.briverex.party.pingyao.http.client.PartyRetrofitManager;
import com.briverex.party.pingyao.http.client.SlaveRetrofitManager;
import com.briverex.party.pingyao.ui.state.StateManager;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    /**
     * Shared caches kept static so every caller sees the same lists. They are null until `init`
     * runs, and each `init` call swaps in fresh empty lists.
     */
    public static List<Object> cachedAccessLists;
    public static List<Object> cachedMessageList;
    public static List<TypeListObj.TypeChildren> cachedTypeList;
    public static List<TypeListObj.TypeChildren> cachedTypeList2;

    public static Application application;
    /**
     * Only assigned inside `init`, so this is null before `init` runs even though `getInstance`
     * already returns the object.
     */
    public static AppManager instance;
    private static final AppManager sInstance = new AppManager();
    /**
     * The service proxies stay null until `init` calls `initServices`.
     */
    public UserApi userApi;
    public PartyApi partyApi;
    public ContentApi contentApi;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Sets the layouts that `StateManager` uses for its retry, loading and empty views.
     */
    private void initStateLayouts() {

        StateManager.retryLayoutId = R.layout.layout_base_retry;
        StateManager.loadingLayoutId = R.layout.layout_base_loading;
        StateManager.emptyLayoutId = R.layout.layout_base_empty;
    }

    /**
     * Runs only when no token is held in memory, so a token already set by `saveLoginInfo` is
     * never replaced with stored values. Keys that were never saved come back as "". The
     * "partyinfo" entry is read as a string and passed through `PrefsHelper.deserialize`.
     */
    private void restoreLoginState(){
        if (TextUtils.isEmpty(AppConfig.accessToken)){
            AppConfig.accessToken = CommonUtil.cast(PrefsHelper.getInstance(application,"sp_pingyao_user_info").get("access_token",""));
            AppConfig.deviceId = CommonUtil.cast(PrefsHelper.getInstance(application,"sp_pingyao_user_info").get("device_id",""));
            AppConfig.partyInfo = CommonUtil.cast(PrefsHelper.deserialize((String) PrefsHelper.getInstance(application,"sp_pingyao_user_info").get("partyinfo","")));
        }
    }

    private void initServices() {
        userApi = AccessRetrofitManager.getInstance().createService(UserApi.class);
        partyApi = PartyRetrofitManager.getInstance().createService(PartyApi.class);
        contentApi = SlaveRetrofitManager.getInstance().createService(ContentApi.class);
    }

    /**
     * `application` must be assigned before `restoreLoginState`, which opens the preferences
     * through it.
     */
    public void init(Application app) {
        instance = this;
        AppManager.application = app;
        cachedAccessLists = new ArrayList<>();
        cachedMessageList = new ArrayList<>();
        cachedTypeList = new ArrayList<>();
        cachedTypeList2 = new ArrayList<>();
        UpdateHelper.UPDATE_HOST = "http://203.0.113.10/app/android/mobile/";

        initStateLayouts();
        restoreLoginState();
        initServices();
    }

    /**
     * Does nothing when `ret` is not 0. On success it reads `icon_url.icon_140` directly, so it
     * relies on `icon_url` being present in a successful response.
     */
    public void saveLoginInfo(String rawJson){
        LoginInfo loginInfo = new Gson().fromJson(rawJson,LoginInfo.class);
        if (loginInfo.ret == 0){
            PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("login_flag",true);
            PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("access_token",loginInfo.access_token);
            // Concatenating with "" stores `device_id` as a string whatever its declared type,
            // matching the string that `restoreLoginState` reads back.
            PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("device_id",""+loginInfo.device_id);
            PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("icon_url",loginInfo.icon_url.icon_140);
            PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("user_id",loginInfo.user_id);
            if (loginInfo.extend != null && loginInfo.extend.partymemberinfo != null){
                PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("partyinfo", loginInfo.extend.partymemberinfo);
            } else {
                // Writing an empty value clears party info left over from an earlier login.
                PrefsHelper.getInstance(application,"sp_pingyao_user_info").put("partyinfo", "");
            }
            // The puts above are committed in this single call. `AppConfig` is updated afterwards
            // so that memory mirrors what was just stored.
            PrefsHelper.getInstance(application, "sp_pingyao_user_info").applyChanges();
            AppConfig.accessToken = loginInfo.access_token;
            AppConfig.deviceId = "" + loginInfo.device_id;
            AppConfig.iconUrl = loginInfo.icon_url.icon_140;
            AppConfig.userId = loginInfo.user_id;
            if (loginInfo.extend != null && loginInfo.extend.partymemberinfo != null){
                AppConfig.partyInfo = loginInfo.extend.partymemberinfo;
            } else {
                AppConfig.partyInfo = null;
            }
        }
    }

}
