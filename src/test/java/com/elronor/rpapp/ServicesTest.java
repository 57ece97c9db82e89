/*
 * Checks the bridge's device-service calls: location fixes, sharing, third-party sign-in, payment,
 * notifications, the app directory, and the broadcast receiver and Glide module registration. Each
 * bridge test builds a Page, sets up the shadowed system service or the installed packages, calls
 * the bridge, idles the main looper and reads the page's last call or the latest toast. install()
 * adds a package to the shadow package manager so the app sees it as present.
 */
package com.elronor.rpapp;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.elronor.rpapp.activity.WebActivity;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.receiver.AppRegister;
import com.elronor.rpapp.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void locationGpsFixReachesThePage() throws Exception {
        Page page = new Page(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager manager = page.activity.getSystemService(LocationManager.class);
        // The GPS provider is enabled so the location request can be made on it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        page.bridge.startLocation();
        // The location SDK asks for GPS from its own thread: wait for that before the clock runs on.
        for (int i = 0; i < 500 && shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Sends a fresh GPS fix each round, with both timestamps set from the current clocks, and
        // advances the looper by 300 ms. It stops once the page gets its callback, or after 100
        // rounds.
        for (int i = 0; i < 100 && !String.valueOf(page.last()).contains("startLocationCallback"); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.23);
            fix.setLongitude(121.47);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
        java.util.List<String> args = Page.args(page.last());
        assertEquals(31.23, Double.parseDouble(args.get(0)), 0.01);
        assertEquals(121.47, Double.parseDouble(args.get(1)), 0.01);
        // The callback's third argument is "1".
        assertEquals("1", args.get(2));
    }

    @Test
    public void shareGoesToTheInstalledAppOnly() {
        install("com.tencent.mm");
        Page page = new Page(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Expected flag for each share type 1 to 5: the first two succeed with the installed
        // package, the others give -1.
        String[] results = {"1", "1", "-1", "-1", "-1"};
        for (int type = 1; type <= 5; type++) {
            page.bridge.share("" + type, "", "标题", "内容", "http://localhost/s");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:shareCallback('" + results[type - 1] + "')", page.last());
            // Only the successful types start an ACTION_SEND aimed at the installed package with
            // the link in its text.
            if (type <= 2) {
                Intent sent = shadowOf(page.activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertEquals("com.tencent.mm", sent.getPackage());
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost/s"));
            }
        }
        // No other intent was started by the failed types.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void signInIsRefusedOrAsksToInstall() {
        install("com.tencent.mm");
        Page page = new Page();
        page.bridge.threeLogin("2");
        shadowOf(Looper.getMainLooper()).idle();
        // Type "2" shows the az_qq string as a toast.
        assertEquals(page.activity.getString(R.string.az_qq), ShadowToast.getTextOfLatestToast());
        page.bridge.threeLogin("1");
        shadowOf(Looper.getMainLooper()).idle();
        // Type "1" fails authorisation and returns empty fields with -1.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:threeLoginCallback('','','','','-1')", page.last());
        // Resetting the toasts makes the type "3" check see only a toast shown after this point.
        ShadowToast.reset();
        page.bridge.threeLogin("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsNotMadeWithoutTheApps() throws Exception {
        Page page = new Page();
        page.bridge.pay("9", "");
        page.bridge.pay("1", "{appid:'wx1',partnerid:'p',prepayid:'q',noncestr:'n',timestamp:'1',sign:'s'}");
        // Neither type "9" nor type "1" has loaded a callback, so the page still shows its
        // starting URL.
        assertEquals(Configs.WEB_URL, page.last());
        page.bridge.pay("2", "app_id=1&method=alipay.trade.app.pay");
        // Type "2" answers on its own through a posted callback, so await is used, and it reports
        // -1 with a failure toast.
        assertEquals("javascript:payCallback('-1')", page.await("payCallback"));
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationOpensWebActivity() {
        Page page = new Page();
        page.bridge.showNotification(page.activity, "新消息");
        Notification notification = shadowOf(page.activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(notification).getContentTitle());
        assertEquals(page.activity.getString(R.string.click_to_see), shadowOf(notification).getContentText());
        // The notification's pending intent opens WebActivity.
        assertEquals(WebActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void appDirIsCreatedLevelByLevel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(AppUtil.getAppDir());
        // The app directory is the two levels xc/videocompress under external storage, and both
        // exist after the call.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "xc/videocompress"), dir);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void weChatBroadcastAndGlideModuleAreRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The first receiver registered for the refresh action is AppRegister. Sending the
        // broadcast and idling then runs it.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();

        // getDecodeFormat is read by reflection. The app's Glide setup makes Glide prefer
        // ARGB_8888.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(app)));
    }
}
