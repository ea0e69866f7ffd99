/*
 * Looks up named keys in a properties file read from the app's assets on first use and cached in a
 * static field. Loading waits until LockerApplication can supply a context, and a failed read
 * caches nothing, so the next call tries again.
 */
package com.brinedor.locker;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Hands out the app's keys by name. They are read once from the asset keys.properties, which
 * ships with placeholder values to be replaced by the real keys.
 */
public class LockerKeyStore {

    /**
     * Null until one load succeeds; after that the file is never read again.
     */
    private static Properties keys;

    /**
     * Null when the name is not in the file, or while the application context is not set yet.
     */
    public static synchronized String getKey(String name) {
        if (keys == null) {
            Context context = LockerApplication.getAppContext();
            if (context == null) {
                return null;
            }
            // The file is loaded into a local first, so keys is set only after the whole file has
            // been read.
            Properties loaded = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open("keys.properties");
                loaded.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            }
            keys = loaded;
        }
        return keys.getProperty(name);
    }
}
