/*
 * Writes the message to the Android log at info level under the given tag.
 */
package com.elronor.rpapp.util;

import android.util.Log;

/**
 * 打印日志
 */
public class SysPrintUtil {
    public static void pt(String tag, String msg) {
        Log.i(tag, msg);
    }
}
