// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker (PictureSelectorActivity) for a result and reads the picked media back from
 * the result Intent.
 */
public class PictureSelector {
    static final String EXTRA_RESULT = "picture_selector_result";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The media picked, in list order; empty when there is no result. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object result = data.getSerializableExtra(EXTRA_RESULT);
            if (result instanceof List) {
                return (List<LocalMedia>) result;
            }
        }
        return new ArrayList<LocalMedia>();
    }
}
