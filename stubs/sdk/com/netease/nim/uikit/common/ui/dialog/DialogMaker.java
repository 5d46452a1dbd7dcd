// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), written from this app's callers; no vendor code.
package com.netease.nim.uikit.common.ui.dialog;

/** UIKit's shared progress dialog. The stand-in never shows one, so there is nothing to dismiss. */
public class DialogMaker {
    public static void dismissProgressDialog() {
    }
}
