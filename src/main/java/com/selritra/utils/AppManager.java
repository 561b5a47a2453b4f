/*
 * Keeps a static stack of open activities and finishes them singly or all but one class.
 * getInstance creates one shared instance lazily, without locking. Every instance works on the
 * same static stack.
 */
package com.selritra.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Tracks the open activities (BaseActivity adds them in onCreate and removes them in onDestroy).
 */
public class AppManager {

    /**
     * Being static, the stack keeps an activity referenced until it is removed.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除并结束该页面
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing the activity first means onDestroy's own removal later finds nothing.
            // finish() is skipped for an activity that is already finishing.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除 cls 以外的所有页面
     */
    public void finishAllActivityForCls(Class<?> cls) {
        // Loops over a copy, because finishActivity removes from the stack and would otherwise
        // break the iteration. The comparison is by exact class, so subclasses of cls are finished
        // too.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass() != cls) {
                finishActivity(activity);
            }
        }
    }
}
