/*
 * Copies the display width and height in pixels from the context's resource display metrics into a
 * new ScreenSize, so the values follow the current orientation.
 */
package com.elronor.rpapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elronor.rpapp.bean.ScreenSize;

/**
 * 获取屏幕宽高
 */
public class ScreenSizeUtil {
    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize screenSize = new ScreenSize();
        screenSize.screenW = dm.widthPixels;
        screenSize.screenH = dm.heightPixels;
        return screenSize;
    }
}
