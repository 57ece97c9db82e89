/*
 * Stand-in for the Tiny image compressor (not served by the registries): only the members the app
 * calls. compress() decodes the source off the main thread, writes a JPEG no larger than
 * options.size KB where quality allows to a new file, and calls back on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {
    private static final Tiny instance = new Tiny();

    public static Tiny getInstance() {
        return instance;
    }

    public Engine source(String path) {
        return new Engine(path, null);
    }

    public Engine source(Bitmap bitmap) {
        return new Engine(null, bitmap);
    }

    public static class FileCompressOptions {
        // 目标大小，单位 KB
        public float size;
    }

    public static class Engine {
        private final String path;
        private final Bitmap source;
        private FileCompressOptions options = new FileCompressOptions();

        Engine(String path, Bitmap source) {
            this.path = path;
            this.source = source;
        }

        public Engine asFile() {
            return this;
        }

        public Engine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    String outfile = null;
                    Throwable error = null;
                    try {
                        bitmap = source != null ? source : BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            throw new IOException("cannot decode image: " + path);
                        }
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        int quality = 95;
                        // This stub only lowers JPEG quality from 95 in steps of 5 until the bytes
                        // fit options.size KB or quality 5 has been tried, so the file can stay
                        // larger and keeps the full pixel size, whereas Tiny by default also
                        // scales the picture down; with size left at 0 one pass at 95 is written.
                        do {
                            bytes.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                            quality -= 5;
                        } while (options.size > 0 && bytes.size() > options.size * 1024 && quality > 0);
                        File file = File.createTempFile("tiny-", ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        bytes.writeTo(out);
                        out.close();
                        outfile = file.getAbsolutePath();
                    } catch (Throwable t) {
                        error = t;
                    }
                    final boolean success = error == null;
                    final Bitmap result = bitmap;
                    final String file = outfile;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(success, result, file, t);
                        }
                    });
                }
            }).start();
        }
    }
}
