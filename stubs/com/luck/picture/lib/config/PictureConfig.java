/* Stand-in for PictureSelector's config (the served build lacks what the app calls). */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
}
