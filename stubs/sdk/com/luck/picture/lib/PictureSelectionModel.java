// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker options set in a chain, ending with forResult. The stand-in screen uses the selection
 * limits, the selection mode, compress and the preselected media; the look-and-feel options
 * (theme, span count, previews, camera tile, zoom, crop, gif, sound, Glide size) are accepted and
 * not used by its plain list.
 */
public class PictureSelectionModel {
    static final String EXTRA_MAX = "max_select";
    static final String EXTRA_MIN = "min_select";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_SELECTION = "selection";

    private final Activity activity;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private int selectionMode = 2;
    private boolean compress;
    private ArrayList<LocalMedia> selection = new ArrayList<LocalMedia>();

    /**
     * The mime type is ignored in this stub, which lists only images, while the library opens the
     * kind asked for, such as video or audio.
     */
    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** 1 is single selection, 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /**
     * Crop is ignored here, whereas the library opens a crop screen after the pick.
     */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    /** Media shown as already picked; they come back in the result unless unticked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selection = new ArrayList<LocalMedia>();
        if (selectionMedia != null) {
            for (LocalMedia media : selectionMedia) {
                if (media != null) {
                    selection.add(media);
                }
            }
        }
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, selectionMode == 1 ? 1 : maxSelectNum);
        intent.putExtra(EXTRA_MIN, minSelectNum);
        intent.putExtra(EXTRA_COMPRESS, compress);
        intent.putExtra(EXTRA_SELECTION, selection);
        activity.startActivityForResult(intent, requestCode);
    }
}
