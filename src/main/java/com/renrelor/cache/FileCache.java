package com.renrelor.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;

/**
 * Disk cache: one file per URI, named by the MD5 of the URI, in the configured directory.
 */
public class FileCache {

    private final File dir;

    FileCache(File dir) {
        this.dir = dir;
        // Parents are created too. If this fails, put fails when it opens the temporary file.
        dir.mkdirs();
    }

    public boolean contains(URI key) {
        return getFile(key) != null;
    }

    /**
     * The cached file, or null when the URI has not been stored.
     */
    public File getFile(URI key) {
        File file = fileFor(key);
        // A leftover ".tmp" file never counts, because its name differs.
        return file.exists() ? file : null;
    }

    /**
     * Reads the stream to its end into a temporary file and renames it into place, so a download
     * that fails midway leaves nothing cached.
     */
    public void put(URI key, InputStream is) {
        File file = fileFor(key);
        // Kept in the same directory, so the rename never crosses file systems.
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[4096];
                int l;
                while ((l = is.read(buffer)) != -1) {
                    out.write(buffer, 0, l);
                }
            } finally {
                out.close();
            }
            // A failed rename becomes an IOException, so the catch below removes the temporary
            // file.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } catch (Throwable e) {
            // Any failure, checked or not, deletes the partial file and is rethrown unchanged. put
            // itself declares no exception.
            tmp.delete();
            FileCache.<RuntimeException>throwUnchecked(e);
        }
    }

    private File fileFor(URI key) {
        try {
            // Keyed by the URI's string form: equal strings share a file, and differently written
            // URIs get separate files.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.toString().getBytes("UTF-8"));
            // BigInteger drops leading zeros, so "%032x" pads back to 32 hex digits. A digest
            // starting with a zero byte would otherwise give a shorter name.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <E extends Throwable> void throwUnchecked(Throwable e) throws E {
        // The cast is erased, so the Throwable leaves as it is.
        throw (E) e;
    }

    public static class Builder {

        private CacheConfig config;

        public Builder setConfig(CacheConfig config) {
            this.config = config;
            return this;
        }

        public FileCache build() {
            // setConfig must come first. The path is used directly, with no "objects"
            // subdirectory.
            return new FileCache(config.getCachePath());
        }
    }
}
