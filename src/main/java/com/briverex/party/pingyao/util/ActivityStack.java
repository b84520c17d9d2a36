/*
 * Keeps a static stack of open activities so that code without an Activity at hand can reach the
 * most recent one and finish one or all of them. pushActivity prunes finished or destroyed entries
 * before it adds the new one. getTopActivity reads the last pushed entry. exitApp finishes
 * everything before it ends the process.
 */
package com.briverex.party.pingyao.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 用于存储和释放任务栈Activity
 */
public class ActivityStack {
    /**
     * Activities stay here until finishActivity or finishAllActivities removes them, or until the
     * next pushActivity drops the finished or destroyed ones.
     */
    private static Stack<Activity> activities = new Stack<Activity>();//一个存放Activity的Stack类

    /**
     * Returns the last pushed activity, which may not be the visible one; Stack.lastElement throws
     * NoSuchElementException when nothing has been pushed.
     */
    public static Activity getTopActivity() {
        return activities.lastElement();
    }

    /**
     * 添加Activity到栈
     */
    public static void pushActivity(Activity activity) {
        // Entries are removed through the iterator, because removing from the stack inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activities.push(activity);
    }


    /**
     * 退出app
     */
    public static void exitApp(Context context) {
        try {
            finishAllActivities();

            //退出程序
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            // Ends the process, so nothing after this call runs; the catch is reached only if an
            // earlier step throws.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish所有的Activity
     */
    public static void finishAllActivities() {
        //逐个关闭栈中非空的Activity
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // The stack is cleared only after the loop, because removing while iterating would throw
        // ConcurrentModificationException.
        activities.clear();
    }

    /**
     * finish指定的Activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            //在从自定义集合中取出当前Activity时，也进行了Activity的关闭操作
            activities.remove(activity);
            // An activity that was never pushed is still finished; the isFinishing check avoids a
            // second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
