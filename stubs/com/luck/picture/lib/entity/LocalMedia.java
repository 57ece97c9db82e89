/* Stand-in for PictureSelector's chosen file (the served build lacks what the app calls). */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
