/*
 * Callbacks for a load step: success with no data, or failure with a message string.
 */
package com.elronor.rpapp.impl;

public interface InitListener {
    void onLoadSuccess();
    void onLoadFail(String message);
}
