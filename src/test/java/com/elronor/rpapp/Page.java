/*
 * Test helper that opens WebActivity on fake mounted external storage and records the javascript:
 * URLs its WebView loads. The constructor mounts the storage, grants the given permissions, runs
 * the activity through setup and takes the bridge registered under the name "android". The WebView
 * shadow keeps only the last loaded URL, so last() has to be polled to build the calls list. await
 * drives the main looper one task at a time and polls after each task. The seen field marks how
 * far await has scanned, so each await returns a call newer than any it has already looked at.
 */
package com.elronor.rpapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.elronor.rpapp.activity.WebActivity;
import com.elronor.rpapp.impl.JSInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test helper: WebActivity started as the app starts it, on a mounted storage, and what its page is called with. */
final class Page {
    /**
     * The path is made absolute so that file paths the app reports in page calls compare equal to
     * the paths the tests build.
     */
    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    final WebActivity activity;
    final WebView webView;
    final JSInterface bridge;
    final List<String> calls = new ArrayList<>();
    /**
     * Index into calls of the first entry that await has not yet looked at.
     */
    private int seen;

    Page(String... permissions) {
        mount();
        // With no permissions given, nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The cast takes the bridge object as the app registered it under the name "android".
        bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // mkdirs creates the directory if it is missing and does nothing if it already exists, so
        // mounting again is harmless.
        SDCARD.mkdirs();
    }

    static File file(String name, byte[] data) throws IOException {
        File file = new File(SDCARD, name);
        // Names with subdirectories, such as pick/a.jpg, need their parent folders created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Runs the main looper, recording the page's calls, until a new one starts with prefix; returns it. */
    String await(String prefix) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs at most 3000 rounds. When the looper is idle each round sleeps 20 ms,
        // which gives background threads up to about a minute to post work.
        for (int i = 0; i < 3000; i++) {
            last();
            while (seen < calls.size()) {
                String call = calls.get(seen++);
                if (call.startsWith("javascript:" + prefix)) {
                    return call;
                }
            }
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                // Running one task at a time lets last() record each URL before a later task can
                // overwrite it.
                looper.runOneTask();
            }
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    /** The page's last call, recorded if new. */
    String last() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // The same URL seen again in a row is recorded once, so repeated polling adds no
        // duplicates.
        if (url != null && (calls.isEmpty() || !calls.get(calls.size() - 1).equals(url))) {
            calls.add(url);
        }
        return url;
    }

    /** The quoted arguments of a page call. */
    static List<String> args(String call) {
        List<String> args = new ArrayList<>();
        // Splitting on the single quote puts the quoted text at the odd indexes:
        // "javascript:f('a','b')" splits to [javascript:f(, a, ",", b, )] and gives [a, b].
        String[] parts = call.split("'");
        for (int i = 1; i < parts.length; i += 2) {
            args.add(parts[i]);
        }
        return args;
    }
}
