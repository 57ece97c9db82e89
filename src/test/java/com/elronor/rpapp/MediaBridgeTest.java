/*
 * Robolectric tests that drive the page bridge of JSInterface through a Page helper and check the
 * JavaScript callback URLs it loads, and that also exercise Compressor directly. Native graphics
 * mode makes Bitmap encode and decode real pixels. The ffmpeg tests start the real ffmpeg from the
 * host PATH. Work done on background threads is awaited by polling while idling the main looper;
 * timer-driven playback is advanced by idling the looper for fixed durations.
 */
package com.elronor.rpapp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.impl.CompressListener;
import com.elronor.rpapp.impl.Compressor;
import com.elronor.rpapp.impl.InitListener;
import com.elronor.rpapp.impl.JSInterface;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaBridgeTest {

    /**
     * Runs a host command with the test's own stdio and returns its exit code, where 0 means
     * success.
     */
    private static int run(String... command) throws Exception {
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    private static Bitmap noise(int size) {
        // Seed 1 gives the same noise on every run, and random pixels barely compress, which keeps
        // a 700 px PNG above 300 KB.
        Random random = new Random(1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        return bitmap;
    }

    @Test
    public void pressVideoCompressesWithFfmpeg() throws Exception {
        Page page = new Page(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File in = new File(Page.SDCARD, "in.mp4");
        // Generates a 2 second 320x240 test pattern at 25 fps with a sine tone, encoded at the
        // highest mpeg4 quality (-q:v 1) so the input is large enough for a smaller output to mean
        // real compression.
        assertEquals(0, run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-q:v", "1", "-c:a", "aac", in.getPath()));
        page.bridge.pressVideo(in.getPath());
        // The first callback argument is the output path. It must lie in the video directory, be
        // non-empty and smaller than the input, and decode without error through ffmpeg's null
        // muxer.
        String out = Page.args(page.await("pressVideoCallback")).get(0);
        assertTrue(out.startsWith(Configs.VIDEO_FILE_PATH) && out.endsWith(".mp4"));
        assertTrue(new File(out).length() > 0 && new File(out).length() < in.length());
        assertEquals(0, run("ffmpeg", "-v", "error", "-i", out, "-f", "null", "-"));
    }

    @Test
    public void compressorReportsFfmpegFailure() throws Exception {
        Page page = new Page();
        Compressor compressor = new Compressor(page.activity);
        final String[] result = new String[2];
        // binary is still null here, so execCommand fails at once without starting a thread.
        compressor.execCommand("-version", listener(result));
        assertEquals("fail", waitFor(result));
        compressor.loadBinary(new InitListener() {
            public void onLoadSuccess() { result[1] = "loaded"; }
            public void onLoadFail(String message) { result[1] = message; }
        });
        assertEquals("loaded", result[1]);
        result[0] = null;
        // After loading, a text file given as input makes ffmpeg exit non-zero, which must arrive
        // as a failure.
        File bad = Page.file("bad.mp4", "not a video".getBytes());
        compressor.execCommand("-y -i " + bad + " " + Page.SDCARD + "/bad-out.mp4", listener(result));
        assertEquals("fail", waitFor(result));
    }

    /**
     * Records only the outcome in result[0]; progress lines are ignored.
     */
    private static CompressListener listener(final String[] result) {
        return new CompressListener() {
            public void onExecSuccess(String message) { result[0] = "success"; }
            public void onExecFail(String message) { result[0] = "fail"; }
            public void onExecProgress(String message) { }
        };
    }

    private static String waitFor(String[] result) throws InterruptedException {
        // Up to 1500 polls of 20 ms, about 30 seconds. Each poll idles the main looper so
        // callbacks posted by runOnUiThread from the worker thread actually run.
        for (int i = 0; i < 1500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void pressImgAndFirstFrameGiveSmallJpegs() throws Exception {
        Page page = new Page();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise(700).compress(Bitmap.CompressFormat.PNG, 100, png);
        File img = Page.file("big.png", png.toByteArray());
        // The size is the failure message, showing how big the noise PNG came out.
        assertTrue("" + img.length(), img.length() > 300 * 1024);
        page.bridge.pressImg(img.getPath());
        File out = new File(Page.args(page.await("pressImgCallback")).get(0));
        // The output must be at most 300 KB yet still 700 px wide, so the size limit was met
        // without shrinking the image.
        assertTrue("" + out.length(), out.length() > 0 && out.length() <= 300 * 1024);
        assertEquals(700, BitmapFactory.decodeFile(out.getPath()).getWidth());

        String video = new File(Page.SDCARD, "clip.mp4").getPath();
        // Registers a 64 px noise frame at time 0 for this path with the retriever shadow, so no
        // real video file is needed.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, noise(64));
        page.bridge.getVideoFirstFrame(video);
        out = new File(Page.args(page.await("getVideoFirstFrameCallback")).get(0));
        assertEquals(64, BitmapFactory.decodeFile(out.getPath()).getHeight());
    }

    @Test
    public void audioLengthAndPlayback() throws Exception {
        Page page = new Page();
        String audio = Page.SDCARD + "/song.mp3";
        // The shadow reports a 4000 ms duration for this path; the second MediaInfo argument is
        // the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(4000, 0));
        page.bridge.getAudioTimeLength(audio);
        assertEquals("javascript:getAudioTimeLengthCallback('4000')", page.last());

        page.bridge.playAudio(audio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms of a 4000 ms track, progress is 1000*100/4000 = 25.
        assertEquals("javascript:playAudioProgrssCallback('25')", page.last());
        page.bridge.playAudio(audio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After the second call, two seconds pass and the last callback is still 25; after the
        // third, one more second gives 50. Playback time therefore advanced only after the first
        // and third calls.
        assertEquals("javascript:playAudioProgrssCallback('25')", page.last());
        page.bridge.playAudio(audio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("javascript:playAudioProgrssCallback('50')", page.last());
        page.bridge.stopPlayAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After stopPlayAudio, three idle seconds bring no new callback.
        assertEquals("javascript:playAudioProgrssCallback('50')", page.last());
    }

    @Test
    public void recordAudioAfterTheUserGrantsAndNothingWhenRefused() throws Exception {
        Page page = new Page();
        // pressVideo first asks for storage access through RxPermissions' fragment. A denial
        // leaves the page untouched, so the last URL is still the initial WEB_URL, and the
        // fragment is gone afterwards.
        page.bridge.pressVideo("any.mp4");
        answerPermissions(page, PackageManager.PERMISSION_DENIED);
        assertNull(page.activity.getFragmentManager().findFragmentByTag("RxPermissions"));
        assertEquals(Configs.WEB_URL, page.last());

        page.bridge.startRecordAudio();
        answerPermissions(page, PackageManager.PERMISSION_GRANTED);
        // The shadow application also grants the permissions, so the later checks made by the
        // recording code pass.
        shadowOf(page.activity.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        page.bridge.stopRecordAudio();
        java.util.List<String> args = Page.args(page.await("recordAudioCallback"));
        assertTrue(args.get(0).startsWith(Configs.AUDIO_FILE_PATH) && args.get(0).endsWith(".mp3"));
        assertTrue(new File(Configs.AUDIO_FILE_PATH).isDirectory());
        // The second callback argument is a length that must not be negative.
        assertTrue(Long.parseLong(args.get(1)) >= 0);
    }

    private static void answerPermissions(Page page, int answer) {
        shadowOf(Looper.getMainLooper()).idle();
        // Looks up the fragment RxPermissions adds under its tag and feeds it the answer directly,
        // since no real permission dialog appears.
        RxPermissions.RequestFragment fragment = (RxPermissions.RequestFragment)
                page.activity.getFragmentManager().findFragmentByTag("RxPermissions");
        fragment.onRequestPermissionsResult(42, new String[]{READ_EXTERNAL_STORAGE}, new int[]{answer});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void base64FileSizeAndCache() throws Exception {
        Page page = new Page();
        File file = Page.file("hello.txt", "hello".getBytes());
        page.bridge.imgTransformBase64(file.getPath());
        // The callback carries the Base64 of the file's five bytes.
        assertEquals("javascript:imgTransformBase64Callback('aGVsbG8=')", page.await("imgTransformBase64Callback"));
        page.bridge.imgTransformBase64(Page.SDCARD + "/missing.jpg");
        // For a missing file, the callback carries the exception text, including the path.
        assertTrue(page.await("imgTransformBase64Callback('java.io.FileNotFoundException").contains("missing.jpg"));

        // Sizes come back as strings in bytes: "hello" is 5, while both a missing file and a
        // directory give "0".
        assertEquals("5", page.bridge.getFileSize(file.getPath()));
        assertEquals("0", page.bridge.getFileSize(Page.SDCARD + "/missing.jpg"));
        assertEquals("0", page.bridge.getFileSize(Page.SDCARD.getPath()));

        File webviewCache = new File(page.activity.getCacheDir(), "webviewCache/a/b.bin");
        File webcache = new File(page.activity.getFilesDir(), "webcache/c.bin");
        webviewCache.getParentFile().mkdirs();
        webcache.getParentFile().mkdirs();
        assertTrue(webviewCache.createNewFile() && webcache.createNewFile());
        // Both cache directories must disappear, including their nested files.
        page.bridge.clearCache();
        assertFalse(new File(page.activity.getCacheDir(), "webviewCache").exists());
        assertFalse(new File(page.activity.getFilesDir(), "webcache").exists());
    }

    @Test
    public void toastOrientationAndLog() {
        Page page = new Page();
        page.bridge.showToast("你好");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // fullScreen switches to landscape and clears isSmallVideo, and quitFullScreen reverses
        // both.
        page.bridge.fullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        assertFalse(JSInterface.isSmallVideo);
        page.bridge.quitFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
        assertTrue(JSInterface.isSmallVideo);

        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to check that getTestString prints its argument, and
        // restored in finally so later output is not lost.
        System.setOut(new PrintStream(out));
        try {
            page.bridge.getTestString("x42");
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("x42"));
    }
}
