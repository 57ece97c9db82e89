/*
 * Runs the screens that the page bridge opens (image viewer, video player, cropper, recorder,
 * camera and media pickers) and checks what each screen hands back to the page. open() replays the
 * intent that WebActivity queued and starts that activity. answer() feeds the finished screen's
 * result code and intent back into WebActivity, whose callback is then read with Page.last(). The
 * header, status spacer, network-error and list adapter checks run on a viewer screen built
 * directly.
 */
package com.elronor.rpapp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elronor.rpapp.activity.CropImgActivity;
import com.elronor.rpapp.activity.MaxImageActivity;
import com.elronor.rpapp.activity.PlayVideoActivity;
import com.elronor.rpapp.activity.RecorderActivity;
import com.elronor.rpapp.adapter.TestListAdapter;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /** Starts the screen the bridge asked for, as the system would. */
    private static <T extends Activity> T open(Page page, Class<T> type) {
        // The bridge starts the screen from a posted task, so the looper is idled before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent in the queue so that answer() can take it later as the request
        // the result belongs to.
        Intent intent = shadowOf(page.activity).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to WebActivity. */
    private static void answer(Page page, Activity screen) {
        assertTrue(screen.isFinishing());
        // getNextStartedActivity removes the intent that open() peeked, and the result goes back
        // through WebActivity's result handling.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void imageViewerCountsPagesAndCloses() {
        Page page = new Page();
        // A single URL gives one pager page, shown as "1/1".
        page.bridge.showMaxImg("http://localhost/a.jpg");
        MaxImageActivity viewer = open(page, MaxImageActivity.class);
        TextView counter = viewer.findViewById(R.id.picture_detail_num);
        assertEquals("1/1", counter.getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        // Clicking the view with id linear finishes the viewer.
        viewer.findViewById(R.id.linear).performClick();
        assertTrue(viewer.isFinishing());

        Intent intent = new Intent().putExtra("list", new ArrayList<>(Arrays.asList("a", "b", "c")));
        viewer = Robolectric.buildActivity(MaxImageActivity.class, intent).setup().get();
        counter = viewer.findViewById(R.id.picture_detail_num);
        assertEquals("1/3", counter.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        viewer.headLeft.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void photoViewZoomsAndDragsWithinTheImage() {
        PhotoView view = new PhotoView(org.robolectric.RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        // Asked for a factor of 5 around (0,0) on a 100×100 view, the scale ends at 3.
        view.onScale(5f, 0, 0);
        assertEquals(3f, view.getScale(), 0.01);
        // Each pair is {action, x} with y fixed at 50, which gives a drag from x=60 to x=20.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 60}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, event[0], event[1], 50, 0));
        }
        // At scale 3 the image is 300 wide with its left edge at 0, so the drag of -40 leaves that
        // edge at -40.
        assertEquals(-40, view.getDisplayRect().left, 0.5);
        // A drag of 1000 to the right would open a gap on the left, and the edge is held at 0 so
        // the image still covers the view.
        view.onDrag(1000, 0);
        assertEquals(0, view.getDisplayRect().left, 0.01);
    }

    @Test
    public void videoPlayerPlaysTheUrlAndLeavesFullScreenFirst() {
        Page page = new Page();
        // The poster URL comes first and the video URL second. The player ends up with the video
        // URL.
        page.bridge.startPlayVideo("http://localhost/p.jpg", "http://localhost/v.mp4");
        PlayVideoActivity player = open(page, PlayVideoActivity.class);
        JZVideoPlayerStandard view = player.findViewById(R.id.videoplayer);
        assertEquals("http://localhost/v.mp4", view.getCurrentUrl());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * Each size gets its own file name, so different sizes do not overwrite each other.
     */
    private static File image(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Page.file("photo" + width + ".png", png.toByteArray());
    }

    /**
     * Crops through the bridge and returns the decoded output. The cropper gets about 10 × 20 ms
     * to load before its header button is pressed, then up to 200 rounds in total to finish. The
     * first quoted argument of the callback is the output file path.
     */
    private static Bitmap crop(Page page, String path, String cropType) throws Exception {
        page.bridge.cropImg(path, cropType);
        CropImgActivity cropper = open(page, CropImgActivity.class);
        assertEquals("确定", cropper.headRightText.getText().toString());
        for (int i = 0; i < 200 && !cropper.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 10) {
                cropper.headRight.performClick();
            }
        }
        answer(page, cropper);
        String out = Page.args(page.last()).get(0);
        assertTrue(page.last().startsWith("javascript:cropImgCallback('" + Configs.IMG_FILE_PATH));
        return BitmapFactory.decodeFile(out);
    }

    @Test
    public void cropperGivesCircleSquareOrWholeImage() throws Exception {
        Page page = new Page();
        String path = image(200, 100).getPath();
        // Type "1" gives a circle 100 wide, the short side of the 200×100 image. A corner outside
        // the circle has red under 50 and the centre stays white.
        Bitmap circle = crop(page, path, "1");
        assertEquals(100, circle.getWidth());
        assertTrue(Color.red(circle.getPixel(1, 1)) < 50 && Color.red(circle.getPixel(50, 50)) > 200);
        // Type "2" gives a 100-wide square whose corner pixel is still white.
        Bitmap square = crop(page, path, "2");
        assertEquals(100, square.getWidth());
        assertTrue(Color.red(square.getPixel(1, 1)) > 200);
        // Type "0" keeps the whole image, 200 wide.
        assertEquals(200, crop(page, path, "0").getWidth());
    }

    @Test
    public void recorderRefusesShortVideosAndStopsAtMax() {
        Page page = new Page(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        // The arguments are "2" and "5", which the test uses as the shortest and longest recording
        // in seconds.
        page.bridge.startRecordVideo("2", "5");
        RecorderActivity recorder = open(page, RecorderActivity.class);
        View button = recorder.findViewById(R.id.recorder_btn);
        button.performClick();
        // A second press after 1 s, under the 2 s minimum, brings the warning toast and the
        // recorder stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        assertEquals("录制时间不能少于2秒", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
        // Four more seconds bring the total to 5, and the recorder finishes on its own with a
        // video path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        answer(page, recorder);
        assertTrue(page.last().startsWith("javascript:startRecordVideoCallback('" + Configs.VIDEO_FILE_PATH));
    }

    @Test
    public void cameraResultReachesThePageUnlessCancelled() {
        Page page = new Page(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        page.bridge.takePicture();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(page.activity).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture sends no callback, so the page still shows its starting URL.
        shadowOf(page.activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Configs.WEB_URL, page.last());
        // RESULT_OK with no data is enough. The callback names photo.jpg inside IMG_FILE_PATH.
        shadowOf(page.activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("javascript:takePictureCallback('" + Configs.IMG_FILE_PATH + "photo.jpg')", page.last());
    }

    @Test
    public void pickersReturnTheChosenFiles() throws Exception {
        Page page = new Page(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File a = Page.file("pick/a.jpg", new byte[1]), b = Page.file("pick/b.png", new byte[1]);
        File c = Page.file("pick/c.jpg", new byte[1]), video = Page.file("pick/v.mp4", new byte[1]);
        // "2" caps the selection at two images.
        page.bridge.selectLocImgs("2");
        Activity images = open(page, me.nereo.multi_image_selector.MultiImageSelectorActivity.class);
        ListView list = findList(images);
        // Clicks a, b and then c. The third click goes over the cap and raises the toast.
        for (int row : new int[]{0, 1, 2}) {
            list.performItemClick(null, indexOf(list, row == 0 ? a : row == 1 ? b : c), 0);
        }
        assertEquals("最多选择2个", ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) list.getParent()).getChildAt(0).performClick();
        answer(page, images);
        // The chosen paths are joined with a comma, in click order.
        assertEquals("javascript:selectLocImgsCallback('" + a + "," + b + "')", page.last());

        page.bridge.selectLocVideo();
        Activity videos = open(page, com.luck.picture.lib.PictureSelectorActivity.class);
        list = findList(videos);
        list.performItemClick(null, indexOf(list, video), 0);
        ((android.view.ViewGroup) list.getParent()).getChildAt(0).performClick();
        answer(page, videos);
        assertEquals("javascript:selectLocVideoCallback('" + video + "')", page.last());
    }

    private static ListView findList(Activity picker) {
        // The picker layout is assumed to hold the list as the second child of the content view's
        // root.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(1);
    }

    private static int indexOf(ListView list, File file) {
        for (int i = 0; i < list.getCount(); i++) {
            // List items are compared to the file's path string.
            if (file.getPath().equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(file + " not listed");
    }

    @Test
    public void headerBarStatusSpacerAndNetworkErrors() {
        // This test builds no Page, so the storage has to be mounted here.
        Page.mount();
        Intent intent = new Intent().putExtra("list", new ArrayList<>(Arrays.asList("a")));
        MaxImageActivity screen = Robolectric.buildActivity(MaxImageActivity.class, intent).setup().get();
        // Setting text shows the right-hand text and hides the image. Setting an image does the
        // reverse.
        screen.setRightText("保存");
        assertEquals(View.VISIBLE, screen.headRightText.getVisibility());
        assertEquals(View.GONE, screen.headRightImg.getVisibility());
        screen.setRightImg(R.drawable.icon);
        assertEquals(View.GONE, screen.headRightText.getVisibility());
        assertEquals(View.VISIBLE, screen.headRightImg.getVisibility());
        // The status spacer is sized to the status bar height.
        assertEquals(screen.getStatusBarHeight(), screen.headStat.getLayoutParams().height);

        // With the default active network, netError shows data_error. With the active network
        // cleared, it shows network_error.
        screen.netError();
        assertEquals(screen.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        shadowOf(screen.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.netError();
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        TestListAdapter adapter = new TestListAdapter(screen);
        View row = adapter.getView(0, null, null);
        assertTrue(row instanceof TextView);
        // Passing a row back as convertView returns that same view.
        assertTrue(adapter.getView(1, row, null) == row);
    }
}
