/*
 * Stand-in for NoHttp's request queue (not served by the registries): runs requests on worker
 * threads and calls the listener on the main thread; cancelAll stops what is queued or running.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = request.isCanceled() ? null : request.execute();
                requests.remove(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && !request.isCanceled()) {
                            if (response.exception == null) {
                                listener.onSucceed(what, response);
                            } else {
                                listener.onFailed(what, response);
                            }
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }
}
