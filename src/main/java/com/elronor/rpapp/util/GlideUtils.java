/*
 * Loads an image URL into an ImageView with Glide, bound to the lifecycle Glide derives from the
 * given context.
 */
package com.elronor.rpapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    // 加载网络图片
    public static void disPlayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
