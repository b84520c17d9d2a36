package com.dalrero.kindergarten.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityStack {
    /**
     * Process-wide and static; pushActivity only adds to the top.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }
}
