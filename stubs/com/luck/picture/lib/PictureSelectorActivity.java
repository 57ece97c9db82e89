/*
 * Stand-in for PictureSelector's picker screen (the served build needs libraries that are not
 * served): the same list as the image selector stand-in, over video files, in the given theme.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PictureSelectorActivity extends MultiImageSelectorActivity {
    static final String EXTRA_THEME = "theme";
    private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] extensions() {
        return VIDEOS;
    }

    @Override
    protected Intent result(ArrayList<String> paths) {
        return new Intent().putStringArrayListExtra(PictureSelector.EXTRA_RESULT, paths);
    }
}
