/*
 * Keeps a static name-to-Activity map so that every registered screen can be finished at once.
 * Registering a second Activity under an existing name replaces the first one.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityStack {
    /**
     * 缓存Activity
     */
    private static Map<String, Activity> activities = new HashMap<>();

    /**
     * 添加Activity
     * @param activity
     * @param name
     */
    public static void addActivity(Activity activity,String name){
        activities.put(name,activity);
    }

    /**
     * 关闭所有的Activity
     */
    public static void finishAll(){
        for(Activity activity : activities.values()){
            activity.finish();
        }
        // Clearing after finishing stops a later finishAll call from finishing the same activities
        // again.
        activities.clear();
    }
}
