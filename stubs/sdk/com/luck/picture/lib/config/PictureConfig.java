// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib.config;

/** Picker constants used by the app. */
public final class PictureConfig {
    /** Request code of the picker (the app also writes it as the literal 188). */
    public static final int CHOOSE_REQUEST = 188;
    /** Multiple selection mode (also written as the literal 2). */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
