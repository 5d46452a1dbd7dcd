// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image "compression": the file is copied into the cache folder luban_disk_cache (where the app
 * looks for compressed copies it may delete) and the copy is handed back. No re-encoding.
 */
public class Luban {
    public static final String CACHE_DIR = "luban_disk_cache";

    private final Context context;
    private final File file;

    private Luban(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /** Copies now and reports onSuccess(copy) or onError later on the main looper. */
    public void launch(final OnCompressListener listener) {
        listener.onStart();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            final File copy = copyToDiskCache(context, file);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(copy);
                }
            });
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
    }

    /** Copies file into <cache dir>/luban_disk_cache under a new unique name. */
    public static File copyToDiskCache(Context context, File file) throws IOException {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The copy keeps the original bytes, size and format. Luban itself writes a smaller,
        // re-encoded image.
        File copy = File.createTempFile("luban", "_" + file.getName(), dir);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }
}
