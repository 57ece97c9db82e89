/*
 * Stand-in for NoHttp's FileBinary (not served by the registries): a file to upload, which
 * reports its upload to the listener on the main thread.
 */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class FileBinary {
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int what;
    private OnUploadListener listener;

    public FileBinary(File file) {
        this.file = file;
    }

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * Writes the file to out, reporting progress 0-100; stops with an InterruptedIOException once
     * the request is canceled.
     */
    public void writeTo(OutputStream out, com.yanzhenjie.nohttp.rest.Request<?> request) throws IOException {
        post(0, 0, null);
        try {
            InputStream in = new FileInputStream(file);
            try {
                long total = Math.max(1, file.length()), done = 0;
                int last = -1;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (request.isCanceled()) {
                        throw new InterruptedIOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = (int) (done * 100 / total);
                    if (progress != last) {
                        post(2, last = progress, null);
                    }
                }
            } finally {
                in.close();
            }
            post(3, 0, null);
        } catch (IOException e) {
            if (request.isCanceled()) {
                post(1, 0, null);
            } else {
                post(4, 0, e);
            }
            throw e;
        }
    }

    private void post(final int event, final int progress, final Exception e) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0: listener.onStart(what); break;
                    case 1: listener.onCancel(what); break;
                    case 2: listener.onProgress(what, progress); break;
                    case 3: listener.onFinish(what); break;
                    default: listener.onError(what, e);
                }
            }
        });
    }
}
