/*
 * Grabs the frame at time 0 of a video as a bitmap, returns null when the source cannot be set or
 * read, and releases the retriever in every case.
 */
package com.elronor.rpapp.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class BitmapUtils {
    // 获取视频第一帧，失败返回 null
    public static Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Wrapped separately because release declares an IOException on newer API levels,
                // and an exception here must not replace the returned value.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
