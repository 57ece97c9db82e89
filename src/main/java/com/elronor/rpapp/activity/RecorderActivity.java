/*
 * Records a camera video with sound into a timestamped MP4 under Configs.VIDEO_FILE_PATH and
 * returns its path to the caller as the "path" extra. The surface callbacks open the camera and
 * run its preview while the surface exists. One button switches between startRecord and
 * stopRecord, depending on whether a recorder is live. stopRecord refuses to end before
 * minTimeLength seconds, and a delayed maxTask ends recording after maxTimeLength seconds when
 * that value is positive. The recorder field also serves as the "recording" flag, so it is nulled
 * every time the recorder is released.
 */
package com.elronor.rpapp.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elronor.rpapp.R;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.util.ToastUtil;

/**
 * 录制视频：按钮开始和停止，时长不少于 minTimeLength 秒，到 maxTimeLength 秒自动停止；
 * 结果以 "path" 返回视频文件
 */
public class RecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private Button recordBtn;
    private Camera camera;
    private MediaRecorder recorder;
    private String path;
    /**
     * Both limits are in seconds and default to 0, which turns the matching check off; startTime
     * is an uptime value in milliseconds, set only after a successful start.
     */
    private long minTimeLength, maxTimeLength, startTime;
    private Handler handler = new Handler();
    /**
     * Posted with the maximum-length delay. It is removed again by a manual stop and in onDestroy.
     */
    private Runnable maxTask = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_activity);
        minTimeLength = getIntent().getLongExtra("minTimeLength", 0);
        maxTimeLength = getIntent().getLongExtra("maxTimeLength", 0);
        surfaceView = findViewById(R.id.recorder_surface);
        surfaceView.getHolder().addCallback(this);
        recordBtn = findViewById(R.id.recorder_btn);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null recorder means nothing is recording, because releaseRecorder nulls it
                // both after a failed start and after stopping.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
    }

    private void startRecord() {
        // The millisecond timestamp gives each recording its own name, for example VIDEO_FILE_PATH
        // + "123456789.mp4".
        path = Configs.VIDEO_FILE_PATH + System.currentTimeMillis() + ".mp4";
        recorder = new MediaRecorder();
        try {
            // The camera is unlocked so MediaRecorder can take it over; when surfaceCreated
            // failed, camera is null and setCamera is skipped.
            if (camera != null) {
                camera.unlock();
                recorder.setCamera(camera);
            }
            // MediaRecorder setters must run in this order: sources, then output format, then
            // encoders and file, then prepare and start. A call out of order throws, and the catch
            // below handles it.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing and nulling here sends the next button press back to startRecord.
            releaseRecorder();
            ToastUtil.showToast(context, "录制失败", Toast.LENGTH_SHORT);
            return;
        }
        // Taken only after start succeeds, so the minimum length counts from when recording
        // actually began.
        startTime = SystemClock.uptimeMillis();
        recordBtn.setText("停止");
        if (maxTimeLength > 0) {
            // Seconds become milliseconds, so 15 gives a 15000 ms delay.
            handler.postDelayed(maxTask, maxTimeLength * 1000);
        }
    }

    private void stopRecord() {
        // Example: with minTimeLength 3 and 2500 ms elapsed, 2500 < 3000, so the toast shows and
        // recording continues.
        if (SystemClock.uptimeMillis() - startTime < minTimeLength * 1000) {
            ToastUtil.showToast(context, "录制时间不能少于" + minTimeLength + "秒", Toast.LENGTH_SHORT);
            return;
        }
        // Cancels the pending auto-stop so it cannot fire again after a manual stop.
        handler.removeCallbacks(maxTask);
        try {
            // stop throws a RuntimeException when no valid data was captured; it is swallowed here
            // so the path is still returned.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the auto-stop and frees the recorder when the activity is destroyed mid-recording.
        handler.removeCallbacks(maxTask);
        releaseRecorder();
        super.onDestroy();
    }
}
