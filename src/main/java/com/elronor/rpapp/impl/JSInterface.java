/*
 * Exposes native device features to JavaScript running in a WebView: media compression, recording
 * and playback, file upload, pickers and camera, location, social login, sharing and payment. Page
 * script calls the @JavascriptInterface methods, which usually hop to the UI thread with
 * runOnUiThread and often request runtime permissions through RxPermissions before acting. Results
 * go back to the page by loading "javascript:<name>Callback(...)" URLs. This happens either
 * directly, through the message-code handler, or from third-party SDK listeners. Some flows span
 * calls and share fields: audio start and stop share the recorder, file name and start time,
 * pressVideo sets the length getProgress divides by, and pay creates the WeChat API sendPayReq
 * uses. Several methods launch activities for a result under fixed request codes.
 */
package com.elronor.rpapp.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elronor.rpapp.R;
import com.elronor.rpapp.activity.CropImgActivity;
import com.elronor.rpapp.activity.MaxImageActivity;
import com.elronor.rpapp.activity.PlayVideoActivity;
import com.elronor.rpapp.activity.RecorderActivity;
import com.elronor.rpapp.activity.WebActivity;
import com.elronor.rpapp.apliy.PayResult;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.bean.PayBean;
import com.elronor.rpapp.bean.UpKeyBean;
import com.elronor.rpapp.util.BitmapUtils;
import com.elronor.rpapp.util.CallServer;
import com.elronor.rpapp.util.JsonUtils;
import com.elronor.rpapp.util.LocationUtils;
import com.elronor.rpapp.util.PlayerUtils;
import com.elronor.rpapp.util.ShareUtil;
import com.elronor.rpapp.util.SysPrintUtil;
import com.elronor.rpapp.util.ToastUtil;
import com.elronor.rpapp.view.LoadDialog;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {

    /**
     * Static, so every instance shares it; fullScreen sets it false and quitFullScreen sets it
     * true.
     */
    public static boolean isSmallVideo = true;
    /**
     * Recorder held between startRecordAudio and stopRecordAudio; null when no recording is
     * running or after a failed start.
     */
    private MediaRecorder mRecorder;
    /**
     * Output path of the current audio recording, reported by stopRecordAudio; cleared to empty
     * when storage is unmounted, the folder can't be made or the recorder fails to start.
     */
    private String mFileName = "";
    /**
     * Wall-clock time in ms when startRecordAudio ran, used by stopRecordAudio to report the
     * elapsed duration.
     */
    private long startRecordTime = 0L;
    /**
     * Platform chosen by threeLogin and read by authorize.
     */
    private SHARE_MEDIA platform;
    private UMShareAPI mShareAPI;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * WeChat API instance created by pay for type "1" and used by sendPayReq, so it is only set
     * once a WeChat payment has been requested.
     */
    private IWXAPI api;
    /**
     * Notification id, incremented after each post so later notifications get new ids.
     */
    private int id = 0;
    private Compressor mCompressor;
    /**
     * Length in seconds of the last video given to pressVideo; getProgress divides by it, and 0
     * means the duration could not be read.
     */
    private double videoLength;
    /**
     * Single audio player shared by playAudio and stopPlayAudio; null means nothing is loaded, and
     * the next playAudio call starts its path afresh.
     */
    private PlayerUtils mPlayer;
    /**
     * Last upload outcome, 1 for success and 0 otherwise, sent as the second argument of
     * upFileCallback.
     */
    private int upFileResult = 0;
    /**
     * Cast to Activity throughout, so the context passed in must be an Activity.
     */
    Context context;
    WebView webView;

    public JSInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 压缩视频
     */
    @JavascriptInterface
    public void pressVideo(final String videoPath) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Permissions are requested inside the UI-thread runnable because RxPermissions is
                // built on the activity; the compression below runs only when both storage
                // permissions are granted.
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // A new compressor is created on each call and kept in
                                    // mCompressor for execCommand to use; the load outcome is only
                                    // logged.
                                    mCompressor = new Compressor((Activity) context);
                                    mCompressor.loadBinary(new InitListener() {
                                        @Override
                                        public void onLoadSuccess() {
                                            Log.v("", "load library succeed");
                                        }

                                        @Override
                                        public void onLoadFail(String reason) {
                                            Log.i("", "load library fail:" + reason);
                                        }
                                    });
                                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                                    retr.setDataSource(videoPath);
                                    // Duration metadata comes back as a string of milliseconds.
                                    final String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    retr.release();
                                    try {
                                        // Converts ms to seconds for getProgress, e.g. "12500"
                                        // gives 12.5; a missing or non-numeric duration throws
                                        // here and leaves 0, which makes getProgress report "0".
                                        videoLength = Double.parseDouble(duration) / 1000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        videoLength = 0;
                                    }
                                    // The output name uses the current time in ms, so each run
                                    // writes a new file under the video folder.
                                    final String currentOutputVideoPath = Configs.VIDEO_FILE_PATH + System.currentTimeMillis() + ".mp4";
                                    // ffmpeg-style arguments: overwrite output (-y), re-encode
                                    // video with libx264 at preset ultrafast and CRF 24, and audio
                                    // as AAC at 44.1 kHz stereo 96 kbit/s.
                                    String cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k " + currentOutputVideoPath;
                                    File file = new File(currentOutputVideoPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // execCommand runs the command and reports the output path to
                                    // pressVideoCallback when it succeeds.
                                    execCommand(cmd, currentOutputVideoPath);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 压缩图片
     */
    @JavascriptInterface
    public void pressImg(String imgPath) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // The same size option 300 is used for video first frames in the handler's case 11.
        options.size = 300;
        // Compression runs asynchronously; the callback posts code 10 so the handler calls
        // pressImgCallback with the output path, or an empty string on failure.
        Tiny.getInstance().source(imgPath).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                Message msg = new Message();
                msg.what = 10;
                msg.obj = isSuccess ? outfile : "";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取视频第一帧
     */
    @JavascriptInterface
    public void getVideoFirstFrame(final String videoPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Thumbnail extraction runs on a new thread; the bitmap goes to handler case 11,
                // which compresses it to a file and then calls getVideoFirstFrameCallback.
                final Bitmap bitmap = BitmapUtils.getVideoThumbnail(videoPath);
                Message msg = new Message();
                msg.what = 11;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取音频时长
     */
    @JavascriptInterface
    public void getAudioTimeLength(final String audioPath) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Duration comes from a synchronous prepare on the UI thread and is in
                // milliseconds; if any step throws, 0 is reported. The player is released in both
                // cases before the callback runs.
                MediaPlayer mediaPlayer = new MediaPlayer();
                long time = 0;
                try {
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                    time = mediaPlayer.getDuration();
                } catch (Exception exception) {
                }
                mediaPlayer.release();
                webView.loadUrl("javascript:getAudioTimeLengthCallback('" + time + "')");

            }
        });
    }

    /**
     * 获取指定文件大小
     */
    @JavascriptInterface
    public String getFileSize(String filePath) {
        // Returns the byte length as a string directly to the caller, e.g. "2048"; a missing path
        // or a directory yields "0".
        File f = new File(filePath);
        if (f.exists() && f.isFile())
            return "" + f.length();
        else
            return "0";
    }

    @JavascriptInterface
    public void startPlayVideo(String previewImgUrl, String videoUrl) {
        // Starts the player activity with both URLs as extras, straight from the calling thread
        // without runOnUiThread.
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("previewImgUrl", previewImgUrl);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    /**
     * 播放音频
     */
    @JavascriptInterface
    public void playAudio(final String audioPath) {
        // Acts as a toggle once a player exists: a playing player pauses and a paused one resumes.
        // audioPath is ignored until completion or stopPlayAudio clears the player.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.play();
            }
        } else {
            mPlayer = new PlayerUtils();
            mPlayer.playUrl(audioPath);
            // Each progress value is forwarded to playAudioProgrssCallback on the UI thread.
            mPlayer.setProgressCallback(new PlayerUtils.ProgressCallback() {
                @Override
                public void playProgress(final int progress) {
                    System.out.println("播放音频的进度" + progress);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:playAudioProgrssCallback('" + progress + "')");
                        }
                    });
                }

                @Override
                public void playComplete() {
                    // Clearing the field on completion makes the next playAudio call load its path
                    // instead of toggling.
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer = null;
                    }
                }
            });
        }
    }

    /**
     * 停止播放音频
     */
    @JavascriptInterface
    public void stopPlayAudio() {
        // Stopping and dropping the player means the next playAudio starts from the path it is
        // given.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    /**
     * 显示大图
     */
    @JavascriptInterface
    public void showMaxImg(final String imgUrl) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MaxImageActivity receives a one-element ArrayList under "list"; the cast to
                // Serializable picks the putExtra overload.
                List<String> list = new ArrayList<>();
                list.add(imgUrl);
                Intent intent = new Intent(context, MaxImageActivity.class);
                intent.putExtra("list", (Serializable) list);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 清理缓存
     */
    @JavascriptInterface
    public void clearCache() {
        // Removes the WebView database files; a failure is only printed, so the directory cleanup
        // below still runs.
        try {
            ((Activity) context).deleteDatabase("webview.db");
            ((Activity) context).deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paths are built under app-private files and cache folders, and each folder is deleted
        // only if it exists.
        File appCacheDir = new File(((Activity) context).getFilesDir().getAbsolutePath() + "/webcache");
        Log.e("", "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(((Activity) context).getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e("", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            PictureFileUtils.deleteFile(((Activity) context).getCacheDir().getAbsolutePath() + "/webviewCache");
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            PictureFileUtils.deleteFile(((Activity) context).getFilesDir().getAbsolutePath() + "/webcache");
        }
        // Also clears all data held by the JavaScript storage APIs, such as localStorage, for
        // every origin.
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * 上传文件
     *
     * @param path 上传的文件地址
     */
    @JavascriptInterface
    public void upFile(String path, String url, String json) {
        // Reset before each upload so a success from an earlier upload isn't reported again.
        upFileResult = 0;
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        try {
            // json must be an array of objects mapping onto UpKeyBean, e.g.
            // [{"key":"uid","value":"7"}] adds form field uid=7. A repeated key keeps its last
            // value, and on malformed JSON the entries read before the error are kept.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                UpKeyBean t = gson.fromJson(array.getJSONObject(i).toString(), UpKeyBean.class);
                map.put(t.key, t.value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Form fields and the file travel in one POST; the file part is named "file" below.
        final Request<String> stringPostRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (map != null) {
            stringPostRequest.add(map);
        }

        final FileBinary fileBinary = new FileBinary(new File(path));
        // The upload listener (what 0) reports progress to upFileProgressCallback and calls
        // upFileCallback itself only on cancel or error; success is reported by the response
        // listener below.
        fileBinary.setUploadListener(0, new OnUploadListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onCancel(int what) {
                upFileResult = 0;
                webView.loadUrl("javascript:upFileCallback('','" + upFileResult + "')");
            }

            @Override
            public void onProgress(int what, int progress) {
                System.out.println("上传文件的进度" + progress);
                webView.loadUrl("javascript:upFileProgressCallback('" + progress + "')");
            }

            @Override
            public void onFinish(int what) {
                // Only marks the transfer finished; the page hears of success from onSucceed once
                // the server replies.
                upFileResult = 1;
            }

            @Override
            public void onError(int what, Exception exception) {
                upFileResult = 0;
                webView.loadUrl("javascript:upFileCallback('" + exception.toString() + "','" + upFileResult + "')");
            }
        });
        stringPostRequest.add("file", fileBinary);
        // The cancel sign ties the request to this context; cancelUpFile cancels every queued
        // request through CallServer.
        stringPostRequest.setCancelSign(context);
        // Queued with what 1 on the shared CallServer queue, which calls back with the server
        // response.
        CallServer.getInstance().add(1, stringPostRequest, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                if (response != null) {
                    upFileResult = 1;
                    // JSONObject.quote turns the body into a double-quoted, escaped JS string
                    // literal, so a body like {"ok":1} reaches upFileCallback intact as its first
                    // argument, with '1' as the second.
                    webView.loadUrl("javascript:upFileCallback(" + JSONObject.quote((String) response.get()) + ",'" + upFileResult + "')");

                } else {
                    upFileResult = 0;
                    webView.loadUrl("javascript:upFileCallback('','" + upFileResult + "')");
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                upFileResult = 0;
                if (response != null) {
                    // The failed response's text is quoted the same way and sent with flag '0'.
                    webView.loadUrl("javascript:upFileCallback(" + JSONObject.quote(response.toString()) + ",'" + upFileResult + "')");
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 取消上传
     */
    @JavascriptInterface
    public void cancelUpFile() {
        // Cancels every request in the shared queue, not only uploads.
        CallServer.getInstance().cancelAll();
    }

    /**
     * 开始录像
     */
    @JavascriptInterface
    public void startRecordVideo(String minTimeLength, String maxTimeLength) {
        System.out.println("视频的录制长度" + minTimeLength + "," + maxTimeLength);
        // Both lengths are parsed on the JavaScript bridge thread before any UI work, so a
        // non-numeric value throws NumberFormatException here and no recorder opens.
        final Long minSeconds = Long.valueOf(minTimeLength);
        final Long maxSeconds = Long.valueOf(maxTimeLength);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // RecorderActivity gets the limits as Long extras; its result
                                    // returns to the host activity's onActivityResult with request
                                    // code 101.
                                    Intent intent = new Intent(context, RecorderActivity.class);
                                    intent.putExtra("maxTimeLength", maxSeconds);
                                    intent.putExtra("minTimeLength", minSeconds);
                                    ((Activity) context).startActivityForResult(intent, 101);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 选择本地视频
     */
    @JavascriptInterface
    public void selectLocVideo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Opens a single-select video gallery with no camera entry;
                                    // the pick returns under request code 188.
                                    PictureSelector.create((Activity) context)
                                            .openGallery(PictureMimeType.ofVideo())
                                            .theme(R.style.picture_Sina_style)
                                            .maxSelectNum(9)
                                            .minSelectNum(1)
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.SINGLE)
                                            .previewVideo(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .synOrAsy(true)
                                            .glideOverride(160, 160)
                                            .freeStyleCropEnabled(true)
                                            .minimumCompressSize(100)
                                            .forResult(188);
                                }
                            }
                        });
            }
        });

    }

    /**
     * 手机拍照
     */
    @JavascriptInterface
    public void takePicture() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {

                                    // Creates the image folder first so the camera app has
                                    // somewhere to write its output.
                                    File file = new File(Configs.IMG_FILE_PATH);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // Every capture targets the same photo.jpg, so a new photo
                                    // overwrites the previous one; the result arrives under
                                    // request code 1001.
                                    String cameraPath = Configs.IMG_FILE_PATH + "photo.jpg";
                                    Uri cameraUri = Uri.fromFile(new File(cameraPath));
                                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    ((Activity) context).startActivityForResult(camera, 1001);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 从相册选取照片
     *
     * @param num 最多选取张数
     */
    @JavascriptInterface
    public void selectLocImgs(String num) {
        // Parsed before switching threads, so a non-numeric num throws and no picker opens.
        final Integer maxCount = Integer.valueOf(num);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
                                    // Request code 2 in multi-select mode with maxCount as the
                                    // limit; the selection returns through the activity's result
                                    // handling.
                                    MultiImageSelectorActivity.startSelect((Activity) context, 2, maxCount, selectedMode);
                                }
                            }
                        });
            }
        });

    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void startRecordAudio() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // A random UUID name gives each recording its own file.
                                    mFileName = Configs.AUDIO_FILE_PATH + UUID.randomUUID() + ".mp3";
                                    try {
                                        // Start time is taken before the storage checks, so
                                        // stopRecordAudio reports an elapsed time even when
                                        // mFileName ended up empty.
                                        startRecordTime = System.currentTimeMillis();
                                        // Without mounted external storage no recording starts,
                                        // and mFileName is cleared so stopRecordAudio reports an
                                        // empty path.
                                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                            mFileName = "";
                                        } else {
                                            File directory = new File(mFileName).getParentFile();
                                            if (!directory.exists() && !directory.mkdirs()) {
                                                mFileName = "";
                                            } else {
                                                mRecorder = new MediaRecorder();
                                                mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                                                    @Override
                                                    public void onError(MediaRecorder mr, int what, int extra) {
                                                    }
                                                });
                                                // MediaRecorder setters must run in this order:
                                                // source, output format, output file, encoder, then
                                                // prepare and start. Calling them out of order
                                                // throws IllegalStateException, which the catch
                                                // below handles.
                                                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                                                mRecorder.setOutputFile(mFileName);
                                                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                                mRecorder.prepare();
                                                mRecorder.start();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any start failure clears the path and releases the
                                        // partly built recorder, so stopRecordAudio sees null and
                                        // only sends the callback.
                                        System.out.println("===========mRecorder============" + e.toString());
                                        mFileName = "";
                                        if (mRecorder != null) {
                                            mRecorder.release();
                                            mRecorder = null;
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    public void stopRecordAudio() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Permissions are requested again before stopping; if they are refused, nothing is
                // stopped and no callback is sent.
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // stop can throw, e.g. when called very soon after start; the
                                    // error is logged and release still runs afterwards.
                                    if (mRecorder != null) {
                                        try {
                                            mRecorder.setOnErrorListener(null);
                                            mRecorder.setOnInfoListener(null);
                                            mRecorder.setPreviewDisplay(null);
                                            mRecorder.stop();
                                        } catch (IllegalStateException e) {
                                            Log.i("Exception", Log.getStackTraceString(e));
                                        } catch (RuntimeException e) {
                                            Log.i("Exception", Log.getStackTraceString(e));
                                        } catch (Exception e) {
                                            Log.i("Exception", Log.getStackTraceString(e));
                                        }
                                        mRecorder.release();
                                        mRecorder = null;
                                    }
                                    // Sends the path and the ms since startRecordAudio, e.g. a
                                    // stop 3.2 s after start sends '<path>','3200'. Without a
                                    // prior start, startRecordTime is 0 and the value is the
                                    // current epoch time in ms.
                                    webView.loadUrl("javascript:recordAudioCallback('" + mFileName + "','" + (System.currentTimeMillis() - startRecordTime) + "')");
                                }
                            }
                        });
            }
        });
    }

    /**
     * 获取地理位置
     */
    @JavascriptInterface
    public void startLocation() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // A new LocationUtils is made per call; its result comes back
                                    // through the listener below.
                                    LocationUtils utils = new LocationUtils();
                                    utils.initLocation(context);
                                    utils.setMyLocationListener(new MyLocationListener() {
                                        @Override
                                        public void getLocationSuccess(AMapLocation aMapLocation) {
                                            if (aMapLocation != null) {
                                                // Only error code 0 counts as a fix, reported with
                                                // status '1'; a success callback with any other code
                                                // sends nothing to the page.
                                                if (aMapLocation.getErrorCode() == 0) {
                                                    SysPrintUtil.pt("定位成功", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                                                    webView.loadUrl("javascript:startLocationCallback('" + aMapLocation.getLatitude() + "','" + aMapLocation.getLongitude() + "','1')");
                                                }
                                            }
                                        }

                                        @Override
                                        public void getLocationFail(AMapLocation aMapLocation) {
                                            if (aMapLocation != null) {
                                                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                                                Log.e("AmapErr", errText);
                                            }
                                            // Failure reports '0','0','0' whether or not a
                                            // location object was supplied.
                                            webView.loadUrl("javascript:startLocationCallback('0','0','0')");
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String content) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is shown through runOnUiThread because bridge calls arrive off the UI
                // thread.
                ToastUtil.showToast(context, content, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 图片裁剪
     *
     * @param path 图片地址
     * @param cropType 防剪类型
     */
    @JavascriptInterface
    public void cropImg(String path, String cropType) {
        // CropImgActivity receives path and cropType unchanged; its result returns under request
        // code 102.
        Intent intent = new Intent(context, CropImgActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("cropType", cropType);
        ((Activity) context).startActivityForResult(intent, 102);
    }

    /**
     * 根据图片地址获取base64
     *
     * @param path 图片路径
     */
    @JavascriptInterface
    public void imgTransformBase64(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = null;
                try {
                    File file = new File(path);
                    FileInputStream inputFile = new FileInputStream(file);
                    // Reads the whole file into one array sized by its length, so the full image
                    // is held in memory.
                    byte[] buffer = new byte[(int) file.length()];
                    inputFile.read(buffer);
                    inputFile.close();
                    // NO_WRAP keeps the encoding on one line, so it fits inside the single-quoted
                    // JS literal that handler case 12 builds.
                    code = Base64.encodeToString(buffer, Base64.NO_WRAP);
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = code;
                    // The result is routed through handler case 12 so that loadUrl runs on the
                    // handler's thread rather than this worker thread.
                    handler.sendMessage(msg);
                    System.out.println("转换64 1>" + code);
                } catch (final Exception e) {
                    System.out.println("转换64 2>" + e.toString());
                    // WebView 只能在主线程调用
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The error text goes to the same callback the Base64 string would, so
                            // the page receives either data or an exception message.
                            webView.loadUrl("javascript:imgTransformBase64Callback('" + e.toString() + "')");
                        }
                    });
                }
            }
        }).start();
    }

    /*****************
     * 保留的一些方法
     ******************************/
    @JavascriptInterface
    public void threeLogin(final String type) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Configures the share SDK to authorize when fetching user info, before any login
                // starts.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(context).setShareConfig(config);
                mShareAPI = UMShareAPI.get(context);
                // Type "1" is WeChat and "2" is QQ, each only when the app is installed, otherwise
                // a toast is shown; "3" is Sina with no install check; any other value does
                // nothing.
                if (type.equals("1")) {
                    boolean install = mShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
                    if (install) {
                        platform = SHARE_MEDIA.WEIXIN;
                        System.out.println("微信登录");
                        // authorize fetches platform info, and the result goes to
                        // platformInfoListener.
                        authorize(platform);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.az_wx), Toast.LENGTH_SHORT);
                    }
                } else if (type.equals("2")) {
                    boolean install = mShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
                    if (install) {
                        platform = SHARE_MEDIA.QQ;
                        authorize(platform);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.az_qq), Toast.LENGTH_SHORT);
                    }
                } else if (type.equals("3")) {
                    platform = SHARE_MEDIA.SINA;
                    authorize(platform);
                }
            }
        });
    }

    //参数：1.分享渠道 2.图片地址 3.分享标题 4.文本内容 5.分享网址
    @JavascriptInterface
    public void share(final String type, final String img, final String name, final String content, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // A loading dialog is shown before sharing;
                                    // shareListener.onStart dismisses it.
                                    LoadDialog.show(context, context.getResources().getString(R.string.loading));
                                    ShareUtil shareUtil = new ShareUtil(context, img, name, content, url);
                                    // Type codes: 1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone, 5
                                    // Sina; other values start no share.
                                    if (type.equals("1")) {
                                        shareUtil.share(SHARE_MEDIA.WEIXIN, shareListener);
                                    } else if (type.equals("2")) {
                                        shareUtil.share(SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                                    } else if (type.equals("3")) {
                                        shareUtil.share(SHARE_MEDIA.QQ, shareListener);
                                    } else if (type.equals("4")) {
                                        shareUtil.share(SHARE_MEDIA.QZONE, shareListener);
                                    } else if (type.equals("5")) {
                                        shareUtil.share(SHARE_MEDIA.SINA, shareListener);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 参数：类型 支付数据
     */
    @JavascriptInterface
    public void pay(String type, String content) {
        // Type "1" parses content into PayBean and sends a WeChat request; "2" passes content
        // unchanged to the Alipay flow; other types do nothing.
        if (type.equals("1")) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            try {
                // A parse failure is only printed, so the page gets no payCallback.
                PayBean result = (PayBean) JsonUtils.getAllJsonData3(content, PayBean.class);
                sendPayReq(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals("2")) {
            apliyPay(content);
        }
    }

    /**
     * Built with the no-arg constructor, so it runs on the looper of the thread that constructs
     * this object. Background work posts here by code: 10 compressed image, 11 video frame, 12
     * Base64, 13 compressed video path, 0 a test call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("调用Android");
            switch (msg.what) {
                case 0:
                    // evaluateJavascript hands the function's return value to the callback, which
                    // only logs it.
                    webView.evaluateJavascript("getTestCallback(5,6)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            System.out.println("选择图片回调>" + value);
                        }
                    });
                    break;
                case 10:
                    String path = (String) msg.obj;
                    // path is empty when compression failed.
                    webView.loadUrl("javascript:pressImgCallback('" + path + "')");
                    break;
                case 11:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.size = 300;
                    // The frame bitmap is compressed to a file with the same size option as
                    // pressImg; the callback receives the file path, or an empty string on
                    // failure.
                    Tiny.getInstance().source(bitmap).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                            webView.loadUrl("javascript:getVideoFirstFrameCallback('" + (isSuccess ? outfile : "") + "')");
                        }
                    });

                    break;
                case 12:
                    String base64 = (String) msg.obj;
                    System.out.println("转换64 3>" + base64);
                    webView.loadUrl("javascript:imgTransformBase64Callback('" + base64 + "')");
                    break;
                case 13:
                    String videoPath = (String) msg.obj;
                    // Passes the path to pressVideoCallback under code 13.
                    webView.loadUrl("javascript:pressVideoCallback('" + videoPath + "')");
                    break;

            }
        }
    };
    //分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SysPrintUtil.pt("分享开始", "");
            // Dismisses the dialog that share showed, as soon as the share UI starts.
            LoadDialog.dismiss(context);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            webView.loadUrl("javascript:shareCallback('1')");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            webView.loadUrl("javascript:shareCallback('-1')");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            webView.loadUrl("javascript:shareCallback('0')");
        }
    };

    /**
     * On completed authorization it fetches the user's profile through platformInfoListener; error
     * and cancel only close the loading dialog.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mShareAPI.getPlatformInfo((Activity) context, platform, platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadDialog.dismiss(context);
            SysPrintUtil.pt("第三方登录异常", t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(context);
        }
    };

    /**
     * Receives profile data from getPlatformInfo and sends threeLoginCallback with status '1' on
     * success, or empty fields with '-1' on error and '0' on cancel.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }


        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadDialog.dismiss(context);
            ToastUtil.showToast(context, "授权成功", Toast.LENGTH_SHORT);
            StringBuilder sb = new StringBuilder();
            Set<String> keys = data.keySet();

            for (String key : keys) {
                // 令牌不写入日志
                if ("access_token".equals(key)) {
                    continue;
                }
                sb.append(key + "=" + data.get(key).toString() + "  ");
            }
            SysPrintUtil.pt("TestData", sb.toString());
            String openId = "";
            // Sina supplies the user id under "id"; the other platforms use "openid".
            if (platform == SHARE_MEDIA.SINA) {
                openId = data.get("id").toString();
            } else {
                openId = data.get("openid").toString();
            }
            String access_token = data.get("access_token").toString();
            String screen_name = data.get("screen_name").toString();
            String profile_image_url = data.get("profile_image_url").toString();
            // Argument order is openId, screen_name, profile_image_url, access_token, status.
            webView.loadUrl("javascript:threeLoginCallback('" + openId + "','" + screen_name + "','" + profile_image_url + "','" + access_token + "','1')");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SysPrintUtil.pt("第三方登录异常1", t.toString());
            LoadDialog.dismiss(context);
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            webView.loadUrl("javascript:threeLoginCallback('','','','','-1')");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(context);
            Toast.makeText(context, "登录取消", Toast.LENGTH_SHORT).show();
            webView.loadUrl("javascript:threeLoginCallback('','','','','0')");
        }
    };

    @JavascriptInterface
    public void getTestString(String x) {
        // Only logs the received value.
        System.out.println("接收到的值为>" + x);
    }

    @JavascriptInterface
    public void fullScreen() {
        // Switches to landscape for full-screen video and records that state in the shared static
        // flag.
        JSInterface.isSmallVideo = false;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @JavascriptInterface
    public void quitFullScreen() {
        // Returns to portrait and marks the video as small again.
        JSInterface.isSmallVideo = true;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Wrapper that catches and prints any exception from building or posting the notification.
     */
    private void showNotification(String content) {
        try {
            showNotification(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(Context context, String content) {
        // Tapping opens WebActivity in a new task kept out of the recents list.
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Auto-cancels on tap and uses default sound and vibration; the PendingIntent uses request
        // code 1 with FLAG_CANCEL_CURRENT, so each new one replaces the previously issued intent.
        Notification notification = new NotificationCompat.Builder(context).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher).setTicker(context.getResources().getString(R.string.push_message_type_motion_detection)).setContentTitle(content).setContentText(context.getResources().getString(R.string.click_to_see)).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setOngoing(false).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT)).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the current id and then incrementing gives ids 0, 1, 2 and so on, so
        // notifications stack instead of replacing one another.
        notificationManager.notify(id, notification);
        id++;
    }

    /**
     * Runs the command on the compressor that pressVideo created, so pressVideo must run first.
     */
    private void execCommand(String cmd, final String currentOutputVideoPath) {
        File mFile = new File(currentOutputVideoPath);
        // Deletes any existing output right before the command runs.
        if (mFile.exists()) {
            mFile.delete();
        }
        mCompressor.execCommand(cmd, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                Log.i("", "success " + message);

                // Only success notifies the page; a failure is logged and pressVideoCallback is
                // not called.
                webView.loadUrl("javascript:pressVideoCallback('" + currentOutputVideoPath + "')");
            }

            @Override
            public void onExecFail(String reason) {
                Log.i("", "fail " + reason);
            }

            @Override
            public void onExecProgress(String message) {
                Log.i("", "progress " + message);
                // Progress is computed as a fraction of videoLength and only logged.
                String progress = getProgress(message);
                Log.v("进度为", progress);
            }
        });
    }

    private String getProgress(String source) {
        // Matches the first timestamp of the form 00:MM:SS in a progress line; times of an hour or
        // more don't match.
        Pattern p = Pattern.compile("00:\\d{2}:\\d{2}");
        Matcher m = p.matcher(source);
        String s = "";
        if (m.find()) {
            String[] temp = m.group(0).split(":");
            // Minutes and seconds become total seconds, e.g. "time=00:01:30.50" matches 00:01:30
            // and gives 90; with videoLength 180 the result is "0.5".
            double seconds = Double.parseDouble(temp[1]) * 60 + Double.parseDouble(temp[2]);
            Log.v("", "current second = " + seconds);
            // A zero length gives "0" instead of dividing; a line with no match returns an empty
            // string.
            if (0D != videoLength) {
                s = seconds / videoLength + "";
            } else {
                s = "0";
            }
        }
        return s;
    }

    //授权
    private void authorize(SHARE_MEDIA plat) {
        // Requests platform info for the platform threeLogin stored, delivering the result to
        // platformInfoListener.
        mShareAPI.getPlatformInfo((Activity) context, platform, platformInfoListener);
    }

    //调起微信支付
    private void sendPayReq(PayBean result) {
        // Copies the server-signed order fields from PayBean into the WeChat request; packageValue
        // is a fixed string.
        PayReq req = new PayReq();
        req.appId = result.appid;
        req.partnerId = result.partnerid;
        req.prepayId = result.prepayid;
        req.nonceStr = result.noncestr;
        req.timeStamp = result.timestamp;
        req.sign = result.sign;
        req.packageValue = "Sign=WXPay";
        SysPrintUtil.pt("支付的数据为o", req.appId + " " + req.partnerId + " " + req.prepayId + " " + req.nonceStr + " " + req.timeStamp + " " + req.sign + " " + req.packageValue);
        System.out.println("支付签名" + req.sign);
        // api must already exist, which pay ensures by creating it first; the boolean only says
        // whether the request was handed to WeChat and is just logged.
        boolean b = api.sendReq(req);
        SysPrintUtil.pt("支付结果", b + "");
    }

    /**
     * Receives Alipay results posted from the thread in apliyPay and turns them into toasts and
     * payCallback calls.
     */
    private Handler payResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // resultInfo is logged when the payment fails.
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ToastUtil.showToast(context, "支付成功!", Toast.LENGTH_SHORT);
                        webView.loadUrl("javascript:payCallback('1')");
                    } else {
                        // Status "8000" shows a toast and sends no payCallback; every other
                        // non-success status reports '-1'.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Log.e("resultInfo:", resultInfo);
                            SysPrintUtil.pt("支付失败", resultInfo);
                            Toast.makeText(context, "支付失败!", Toast.LENGTH_SHORT).show();
                            webView.loadUrl("javascript:payCallback('-1')");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void apliyPay(String info) {

        // authV2 blocks until the user finishes, so it runs on the thread started below rather
        // than the caller's thread.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                // The result map goes to payResultHandler under SDK_PAY_FLAG, which reads its
                // resultStatus.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
