package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The player screens open now. A player finishes the ones already open (prepare/init) before it
 * registers itself, so one player runs at a time; it unregisters when destroyed.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    private static final List<Activity> players = new ArrayList<Activity>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public static void prepare() {
        for (Activity activity : new ArrayList<Activity>(players))
            activity.finish();
        players.clear();
    }

    public static void init() {
        prepare();
    }

    public static void register(Activity activity) {
        players.add(activity);
    }

    public static void add(Activity activity) {
        register(activity);
    }

    public void addActivity(Activity activity) {
        register(activity);
    }

    public static void unregister(Activity activity) {
        players.remove(activity);
    }

    public static void remove(Activity activity) {
        unregister(activity);
    }

    public static void removeActivity(Activity activity) {
        unregister(activity);
    }
}
