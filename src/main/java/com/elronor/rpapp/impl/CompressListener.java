/*
 * Three callbacks for an executed task: success, failure and progress, each carrying a message
 * string.
 */
package com.elronor.rpapp.impl;

public interface CompressListener {
    void onExecSuccess(String message);
    void onExecFail(String message);
    void onExecProgress(String message);
}
