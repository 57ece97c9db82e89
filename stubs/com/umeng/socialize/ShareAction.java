/*
 * Stand-in for Umeng's ShareAction (not served by the registries): only the members the app calls.
 * share() hands the text and link to the platform's app with an ACTION_SEND intent aimed at its
 * package, or reports an error when that app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text = "";
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, web != null ? web.toText() : text);
        activity.startActivity(intent);
        listener.onResult(platform);
    }
}
