/*
 * Robolectric test of app start: during setup LoadActivity must start WebActivity and finish.
 * WebActivity, built from that same intent, must then load Configs.WEB_URL in its WebView, with
 * JavaScript on and a JSInterface bound under the name "android".
 */
package com.elronor.rpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elronor.rpapp.activity.LoadActivity;
import com.elronor.rpapp.activity.WebActivity;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.impl.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherForwardsToWebActivityWithPageAndBridge() {
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
        // Robolectric records started intents instead of launching them. This takes the most
        // recent one, or null if LoadActivity started none, and in that case the next line throws.
        Intent next = shadowOf(load.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(load.get().isFinishing());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(Configs.WEB_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JSInterface);
        System.out.println("WebActivity loaded " + shadowOf(webView).getLastLoadedUrl() + " with the bridge \"android\"");
    }
}
