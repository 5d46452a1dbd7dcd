// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked medium: its original path and the path of its compressed copy. The app's fork adds
 * isUrl (a server picture, not a local file) and the grid placeholders selectpic (the "add" tile)
 * and selectMoudle (the SMS template tile).
 */
public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String compressPath;
    private boolean url;
    private boolean selectpic;
    private boolean selectMoudle;

    public LocalMedia() {
    }

    public LocalMedia(boolean selectpic, boolean selectMoudle, String path) {
        this.selectpic = selectpic;
        this.selectMoudle = selectMoudle;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isUrl() {
        return url;
    }

    public void setUrl(boolean url) {
        this.url = url;
    }

    public boolean isselectpic() {
        return selectpic;
    }

    public boolean isselectMoudle() {
        return selectMoudle;
    }

    /** The same file (and kind of cell): a medium handed back through a result Intent still finds its entry in the caller's list. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalMedia)) {
            return false;
        }
        LocalMedia other = (LocalMedia) o;
        return selectpic == other.selectpic && selectMoudle == other.selectMoudle
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
