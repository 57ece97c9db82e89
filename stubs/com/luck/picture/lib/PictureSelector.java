/*
 * Stand-in for PictureSelector (the served build lacks what the app calls and needs libraries that
 * are not served): only the members the app calls. openGallery starts PictureSelectorActivity;
 * obtainMultipleResult reads its result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored in this stub, and the picker always lists video files, whereas
     * PictureSelector lists the kind of media the mime type names.
     */
    public SelectionModel openGallery(int mimeType) {
        return new SelectionModel();
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        List<String> paths = data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths != null) {
            for (String path : paths) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    public class SelectionModel {
        private final Intent intent = new Intent(activity, PictureSelectorActivity.class);
        private int maxSelectNum = 9;
        private boolean single;

        public SelectionModel theme(int themeStyleId) {
            intent.putExtra(PictureSelectorActivity.EXTRA_THEME, themeStyleId);
            return this;
        }

        public SelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public SelectionModel selectionMode(int selectionMode) {
            single = selectionMode == PictureConfig.SINGLE;
            return this;
        }

        /**
         * This option and the ones below are accepted and dropped in this stub, while
         * PictureSelector applies them to its picker.
         */
        public SelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public SelectionModel imageSpanCount(int imageSpanCount) {
            return this;
        }

        public SelectionModel previewVideo(boolean enable) {
            return this;
        }

        public SelectionModel isCamera(boolean enable) {
            return this;
        }

        public SelectionModel isZoomAnim(boolean enable) {
            return this;
        }

        public SelectionModel synOrAsy(boolean enable) {
            return this;
        }

        public SelectionModel glideOverride(int width, int height) {
            return this;
        }

        public SelectionModel freeStyleCropEnabled(boolean enable) {
            return this;
        }

        public SelectionModel minimumCompressSize(int size) {
            return this;
        }

        public void forResult(int requestCode) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, single ? 1 : maxSelectNum);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
