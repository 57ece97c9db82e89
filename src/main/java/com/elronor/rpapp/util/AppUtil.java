/*
 * Builds paths under external storage. getSDPath returns the storage root only when the medium is
 * mounted and null otherwise. getAppDir creates xc/videocompress beneath that root one level at a
 * time and returns the path.
 */
package com.elronor.rpapp.util;

import android.os.Environment;

import java.io.File;

public class AppUtil {

    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String sdDir = null;
        if (sdCardExist) { //判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdDir;
    }

    //获取视频压缩目录，不存在则逐级创建
    public static String getAppDir() {
        String path = getSDPath();
        path = path + "/xc" ;
        File appDir = new File(path);
        if (!appDir.exists()) {
            // mkdir makes a single level, so xc must exist before videocompress is created inside
            // it.
            appDir.mkdir();
        }
        path = path + "/videocompress";
        File videoDir = new File(path);
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }

        return path;
    }

}
