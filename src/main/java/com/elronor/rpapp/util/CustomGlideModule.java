/*
 * Glide module that sets global image-loading options: the disk cache goes in the app's external
 * cache directory, and decoding prefers ARGB_8888. It registers no extra components. It also
 * exposes path constants for a project folder on external storage.
 */
package com.elronor.rpapp.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * 全局配置
 */
public class CustomGlideModule implements GlideModule {
    /**
     * 项目存储的主目录
     */
    public final String PROJECT_NAME = "jqdiy";
    /**
     * Computed once per instance from the external storage root, a path separator and the project
     * folder name.
     */
    public final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PROJECT_NAME;

    public final String IMAGE = "image";//图片存储下

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ExternalCacheDiskCacheFactory externalCacheDiskCacheFactory = new ExternalCacheDiskCacheFactory(context);
        builder.setDiskCache(externalCacheDiskCacheFactory);
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
