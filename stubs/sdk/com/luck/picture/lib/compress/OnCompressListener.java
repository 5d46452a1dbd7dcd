// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib.compress;

import java.io.File;

/** Progress of one Luban compression; called on the main looper. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
