/*
 * Stores each value as a file named after its key, encoding and decoding through the JsonCodec
 * passed to each call. Reads give null for keys that were never written.
 */
package com.brinedor.locker.Utils.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A directory in the app's private files (kept until the app is removed) holding theme files and
 * values stored by key, one file per key.
 */
public class DiskCache {

    private final File directory;

    /**
     * Creates the directory dirName if it does not exist yet.
     */
    public DiskCache(Context context, String dirName) {
        directory = new File(context.getFilesDir(), dirName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * The absolute path of the directory, without a trailing slash.
     */
    public String getDirectoryPath() {
        return directory.getAbsolutePath();
    }

    /**
     * The value stored under key, or null when none is stored.
     */
    public Object readObject(String key, JsonCodec codec) throws IOException {
        // The key is used directly as the file name, so it must be a valid file name.
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads the whole file into memory before decoding it.
            while ((count = in.read(buffer)) > 0) {
                data.write(buffer, 0, count);
            }
            return codec.decode(data.toByteArray());
        } finally {
            // The stream is closed in finally, so a decode failure does not leave it open.
            in.close();
        }
    }

    /**
     * Replaces the value stored under key. It is written to a temporary file first, so a failed
     * write leaves the old value in place.
     */
    public void writeObject(String key, String value, JsonCodec codec) throws IOException {
        File temp = new File(directory, key + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(codec.encode(value));
        } finally {
            // The temp file is closed before it is renamed into place.
            out.close();
        }
        if (!temp.renameTo(new File(directory, key))) {
            // After a failed rename the temp file is removed, so no key.tmp is left behind.
            temp.delete();
            throw new IOException("Cannot store " + key);
        }
    }
}
