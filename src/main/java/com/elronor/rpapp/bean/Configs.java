/*
 * Static constants for the server, page and storage locations. Loading this class creates the
 * image directory; the video and audio directories are not created here.
 */
package com.elronor.rpapp.bean;

import com.elronor.rpapp.util.AppUtil;

import java.io.File;

/**
 * 全局配置：网页地址和本地存储目录（目录都以 / 结尾，作前缀用）
 */
public class Configs {
    // 服务器地址，与 JsonUtils.updateApp 同一主机
    public static final String BASE_URL = "http://api.example/";
    // App 加载的网页地址
    public static final String WEB_URL = BASE_URL + "index.php/Index/index.html";
    // 视频压缩目录
    public static final String VIDEO_FILE_PATH = AppUtil.getAppDir() + "/";
    public static final String IMG_FILE_PATH = AppUtil.getSDPath() + "/xc/img/";
    public static final String AUDIO_FILE_PATH = AppUtil.getSDPath() + "/xc/audio/";

    static {
        // mkdirs also creates missing parents, and it returns false without throwing when the
        // directory exists or cannot be made.
        new File(IMG_FILE_PATH).mkdirs();
    }
}
