/* Stand-in for PictureSelector's mime types (the served build lacks what the app calls). */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofVideo() {
        return 2;
    }
}
