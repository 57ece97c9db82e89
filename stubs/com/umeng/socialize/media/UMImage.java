/* Stand-in for Umeng share's image (not served by the registries): a url, a path or a resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
