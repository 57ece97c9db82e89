/* Stand-in for SimpleCropView's callback (not served by the registries). */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
