/*
 * Stand-in for Umeng's UMShareAPI (not served by the registries): only the members the app calls.
 * isInstall asks the PackageManager for the platform's app. Sign-in is a service that can't be had
 * here: getPlatformInfo always reports an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new UnsupportedOperationException("sign-in with " + platform + " is not available"));
    }
}
