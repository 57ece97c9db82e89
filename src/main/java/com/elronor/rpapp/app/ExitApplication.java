/*
 * Lazily created singleton holding a list of activities. addActivity appends in call order and
 * keeps duplicates.
 */
package com.elronor.rpapp.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity
 */
public class ExitApplication {
    private static ExitApplication instance;
    private List<Activity> activityList = new LinkedList<>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
