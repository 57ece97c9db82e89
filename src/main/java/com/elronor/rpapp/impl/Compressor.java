/*
 * Runs an ffmpeg executable found on the PATH as a child process on a new thread, and reports back
 * on the activity's UI thread. loadBinary must succeed first, because it sets binary; before that,
 * execCommand fails at once. Each output line, with stderr merged into stdout, is sent as
 * progress. The whole output then goes to onExecSuccess when the exit code is 0, or to onExecFail
 * otherwise.
 */
package com.elronor.rpapp.impl;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用 ffmpeg 压缩视频：loadBinary 找到 ffmpeg 程序，execCommand 在子线程执行命令，结果回到主线程
 */
public class Compressor {
    private Activity activity;
    private String binary;

    public Compressor(Activity activity) {
        this.activity = activity;
    }

    // 在 PATH 中查找 ffmpeg
    public void loadBinary(InitListener listener) {
        String path = System.getenv("PATH");
        // A null PATH is searched as an empty string instead of throwing.
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            // The first directory holding an executable regular file named ffmpeg wins, in PATH
            // order.
            if (file.isFile() && file.canExecute()) {
                binary = file.getAbsolutePath();
                listener.onLoadSuccess();
                return;
            }
        }
        listener.onLoadFail("ffmpeg not found in PATH");
    }

    // cmd 为 ffmpeg 的参数，以空格分隔
    public void execCommand(final String cmd, final CompressListener listener) {
        if (binary == null) {
            // Goes through runOnUiThread like every result, so the listener runs on the UI thread
            // here too.
            deliver(listener, false, "ffmpeg not loaded");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add(binary);
                // Arguments are split on runs of whitespace, with no quoting: "-y -i a.mp4 b.mp4"
                // becomes binary, -y, -i, a.mp4, b.mp4, and a path containing spaces turns into
                // several arguments.
                command.addAll(Arrays.asList(cmd.trim().split("\\s+")));
                StringBuilder output = new StringBuilder();
                try {
                    // ffmpeg writes its log to stderr. Merging it into stdout lets one reader
                    // drain all output, so the child never blocks on a full unread pipe.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExecProgress(progress);
                            }
                        });
                    }
                    // waitFor runs only after the output reaches end of stream; exit code 0
                    // selects success.
                    deliver(listener, process.waitFor() == 0, output.toString());
                } catch (Exception e) {
                    // Any exception, including failure to start the process, is reported as a
                    // failure carrying its text.
                    deliver(listener, false, e.toString());
                }
            }
        }).start();
    }

    private void deliver(final CompressListener listener, final boolean success, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onExecSuccess(message);
                } else {
                    listener.onExecFail(message);
                }
            }
        });
    }
}
