/*
 * Application that sets up shared services at start: the X5 web core, Glide as the nine-grid image
 * loader, a Retrofit AttendanceApi and xUtils. It also fills static AppConfig values from the
 * user_preferences store, along with the device id. init publishes this object as the static
 * instance and the given application as appContext.
 */
package com.dalrero.kindergarten.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.http.api.AttendanceApi;
import com.dalrero.kindergarten.http.retrofit.RetrofitManager;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.lzy.ninegrid.NineGridView;
import com.tencent.smtt.sdk.QbSdk;

import org.xutils.x;

public class App extends Application {
    /**
     * Guards only the constructor path; onCreate calls init without checking it, so using both
     * paths runs init twice.
     */
    public static boolean initialized = false;
    public AttendanceApi api;
    public static App instance;
    public static Context appContext;

    public App(Application application) {
        if (!initialized) {
            initialized = true;
            init(application);
        }
    }

    private void init(Application application) {
        instance = this;
        appContext = application;
        // The callback only logs whether the X5 core loaded; core init completion is ignored.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
        });
        NineGridView.setImageLoader(new GlideImageLoader());
        Log.i("CrashHandleApplication", "oncreate");
        api = RetrofitManager.getInstance().createService(AttendanceApi.class);

        // Each cast unboxes the stored value, so stored types must match: integers for id and
        // user_style, strings for the rest. The defaults are -1 and empty strings.
        AppConfig.userId = (int) PreferenceHelper.getInstance(application, "user_preferences").get("id", -1);
        AppConfig.secret = (String) PreferenceHelper.getInstance(application, "user_preferences").get("secret", "");
        AppConfig.userStyle = (int) PreferenceHelper.getInstance(application, "user_preferences").get("user_style", -1);
        AppConfig.relationship = (String) PreferenceHelper.getInstance(application, "user_preferences").get("relationship", "");
        AppConfig.role = (String) PreferenceHelper.getInstance(application, "user_preferences").get(AppConfig.roleKey, "");
        AppConfig.token = (String) PreferenceHelper.getInstance(application, "user_preferences").get("token", "");

        AppConfig.deviceId = AppUtils.getDeviceId(application);
        Log.i("getdeviceid", AppConfig.deviceId);
        x.Ext.init(application);
        Log.i("getdeviceid2", AppConfig.deviceId);
        // Turns on xUtils debug mode every time init runs.
        x.Ext.setDebug(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * Always returns null, so the nine-grid gets no cached bitmap from this loader.
         */
        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }
}
