/* Stand-in for SimpleCropView's callback (not served by the registries). */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
