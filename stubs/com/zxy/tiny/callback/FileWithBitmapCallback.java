/* Stand-in for Tiny's callback (not served by the registries). */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
