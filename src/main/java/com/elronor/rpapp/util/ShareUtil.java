/*
 * Shares a web link through the UMeng share SDK. The constructor stores the context, image, title,
 * description and URL. share builds a UMWeb card with title, thumbnail and description, then sends
 * text plus media to the chosen platform with the caller's listener.
 */
package com.elronor.rpapp.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elronor.rpapp.R;

public class ShareUtil {
    public Context context;
    public String img = "";//分享的图片
    public String name = "";//分享的标题
    public String url = "";
    public String content = "";

    public ShareUtil(Context context, String img, String name, String content, String url) {
        this.context = context;
        this.img = img;
        this.name = name;
        this.url = url;
        this.content = content;
    }

    public void share(SHARE_MEDIA type, UMShareListener umShareListener) {
        UMImage image;
        // An image string accepted by TextUtil.isValidate is used as the thumbnail source;
        // otherwise the app icon drawable is used.
        if (TextUtil.isValidate(img)) {
            image = new UMImage(context, img);
        } else {
            image = new UMImage(context, R.drawable.icon);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(name);//标题
        if (image != null) {
            web.setThumb(image);
        }
        web.setDescription(content);//描述

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        new ShareAction((Activity) context).setPlatform(type)
                .withText(content)
                .withMedia(image)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }
}
