package com.dalrero.kindergarten.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityStack {
    /**
     * Process-wide and static; pushActivity drops finished or destroyed activities, then adds to the top.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public static void pushActivity(Activity activity) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activityStack.push(activity);
    }
}
