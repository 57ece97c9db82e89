/*
 * Wraps one MediaPlayer that plays a URL and reports progress on the main thread. play posts
 * progressTask, which reports the position as a whole percent of the duration and reposts itself
 * every second while playback runs; pause, stop and completion remove it. playUrl must come first,
 * because play and pause do nothing without a player, and stop releases the player, so playing
 * again needs another playUrl.
 */
package com.elronor.rpapp.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 音频播放：播放中每秒回调进度（占总时长的百分比），播完回调 playComplete
 */
public class PlayerUtils {
    private MediaPlayer mediaPlayer;
    private ProgressCallback progressCallback;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (progressCallback != null && duration > 0) {
                    // Whole percent: 1000 ms of 4000 ms gives 1000*100/4000 = 25. A duration of 0
                    // or less is skipped, which avoids dividing by zero.
                    progressCallback.playProgress(mediaPlayer.getCurrentPosition() * 100 / duration);
                }
                // Reposts even without a callback, and stops once playback is no longer running.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface ProgressCallback {
        void playProgress(int progress);

        void playComplete();
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void playUrl(String url) {
        // Each call puts a new player in the field.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (progressCallback != null) {
                    progressCallback.playComplete();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepare blocks the calling thread until the source is ready; on failure the error is
            // printed and nothing plays.
            mediaPlayer.prepare();
            play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    // 开始或继续播放
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Removing before posting keeps repeated play calls from running two progress loops at
            // once.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
