/*
 * Receives request results; SyncHttp passes the request's what code and the parsed object, or null
 * when the request or parsing fails.
 */
package com.elronor.rpapp.impl;

/**
 * 网络请求结果回调
 */

public interface HttpCallback {
    void onResult(int what, Object object);
}
