/*
 * Stand-in for SimpleCropView's CropImageView (not served by the registries): only the members the
 * app calls, for file Uris. It shows the loaded image; crop() takes the centred square (masked to
 * a circle in CIRCLE mode, the whole image with no mode); save() writes a JPEG at the set quality.
 * The work runs off the main thread and the callbacks come on it.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends ImageView {
    public enum CropMode { CIRCLE, SQUARE }

    private final Handler main = new Handler(Looper.getMainLooper());
    private CropMode cropMode;
    private int compressQuality = 100;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public Request load(Uri uri) {
        return new Request(uri, null);
    }

    public Request crop(Uri uri) {
        return new Request(uri, null);
    }

    public Request save(Bitmap bitmap) {
        return new Request(null, bitmap);
    }

    public interface Work {
        Object run() throws Exception;
    }

    private void async(final Work work, final Object callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = work.run();
                } catch (Exception e) {
                    result = e;
                }
                final Object value = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, value);
                    }
                });
            }
        }).start();
    }

    private void deliver(Object callback, Object value) {
        if (value instanceof Exception) {
            Exception e = (Exception) value;
            if (callback instanceof LoadCallback) ((LoadCallback) callback).onError(e);
            else if (callback instanceof CropCallback) ((CropCallback) callback).onError(e);
            else ((SaveCallback) callback).onError(e);
        } else if (callback instanceof LoadCallback) {
            setImageBitmap((Bitmap) value);
            ((LoadCallback) callback).onSuccess();
        } else if (callback instanceof CropCallback) {
            ((CropCallback) callback).onSuccess((Bitmap) value);
        } else {
            ((SaveCallback) callback).onSuccess((Uri) value);
        }
    }

    private static Bitmap decode(Uri uri) throws IOException {
        // Only the Uri's file path is decoded here, so a content Uri fails with
        // FileNotFoundException, whereas SimpleCropView reads the Uri through the ContentResolver.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap == null) {
            throw new FileNotFoundException("cannot decode image: " + uri);
        }
        return bitmap;
    }

    private Bitmap cut(Bitmap source) {
        if (cropMode == null) {
            return source;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // SimpleCropView crops the frame the user has moved and resized on screen; this stub
        // ignores any frame and always cuts the centred square.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        if (cropMode == CropMode.SQUARE) {
            return square;
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }

    public class Request {
        private final Uri uri;
        private final Bitmap bitmap;

        Request(Uri uri, Bitmap bitmap) {
            this.uri = uri;
            this.bitmap = bitmap;
        }

        public void execute(LoadCallback callback) {
            async(new Work() {
                public Object run() throws Exception {
                    return decode(uri);
                }
            }, callback);
        }

        public void execute(CropCallback callback) {
            async(new Work() {
                public Object run() throws Exception {
                    return cut(decode(uri));
                }
            }, callback);
        }

        public void execute(final Uri output, SaveCallback callback) {
            async(new Work() {
                public Object run() throws Exception {
                    FileOutputStream out = new FileOutputStream(output.getPath());
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                    } finally {
                        out.close();
                    }
                    return output;
                }
            }, callback);
        }
    }
}
