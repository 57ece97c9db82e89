/*
 * Pairs a key with a File; the no-arg constructor leaves key empty and file null.
 */
package com.elronor.rpapp.bean;

import java.io.File;

public class UpFileBean {
    public String key = "";
    public File file;

    public UpFileBean() {
    }

    public UpFileBean(String key, File file) {
        this.key = key;
        this.file = file;
    }
}
