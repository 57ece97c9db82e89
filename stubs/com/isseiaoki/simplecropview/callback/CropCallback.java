/* Stand-in for SimpleCropView's callback (not served by the registries). */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
