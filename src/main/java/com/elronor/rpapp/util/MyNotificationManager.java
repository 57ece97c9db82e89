package com.elronor.rpapp.util;

/**
 * Notification控制类
 */

public class MyNotificationManager {
    public static final String TAG = "MyNotificationManager";
    /**
     * Notification id counter, starting at 0 and shared by all instances.
     */
    private static int notificationId = 0;
}
