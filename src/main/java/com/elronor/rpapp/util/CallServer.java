/*
 * Lazily created singleton around one NoHttp request queue, so every request shares the queue made
 * in the private constructor. add forwards the what code, the request and the listener unchanged,
 * and the listener gets the what code back to tell requests apart. cancelAll cancels everything
 * queued or running in that queue.
 */
package com.elronor.rpapp.util;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 请求队列，全局一个
 */
public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener listener) {
        requestQueue.add(what, request, listener);
    }

    // 取消所有请求
    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
