/*
 * Stores JSON objects on disk with an expiry. put writes one file per key: the first line is the
 * expiry time in milliseconds and the rest is the JSON text. getAsJSONObject reads the first line,
 * deletes the file when that time has passed, and otherwise parses the rest. All public methods
 * lock the single instance, so a read does not overlap a write made through this class.
 */
package com.brinedor.locker.prefs;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * JSON cache in the app's cache folder. Each entry is one file holding its expiry time and the
 * JSON text; an expired entry reads as absent and is deleted.
 */
public class LocalCacheManager {

    private static LocalCacheManager instance;
    private final File cacheDir;

    private LocalCacheManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "LocalCacheManager");
    }

    public static synchronized LocalCacheManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the cache does not keep an activity alive.
            instance = new LocalCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the value for saveTime seconds, replacing any entry under the key.
     */
    public synchronized void put(String key, JSONObject value, int saveTime) {
        // Creates the folder on the first write; write errors are only logged.
        cacheDir.mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(getFile(key)), "UTF-8");
            // 1000L keeps the product in long, so a large saveTime does not overflow int; saveTime
            // 3600 gives an expiry 3,600,000 ms after now.
            writer.write((System.currentTimeMillis() + saveTime * 1000L) + "\n" + value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Null when there is no entry, it has expired, or it cannot be read.
     */
    public synchronized JSONObject getAsJSONObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // An empty file gives a null first line and a non-number fails to parse; both end in
            // the catch and read as absent.
            long expiry = Long.parseLong(reader.readLine().trim());
            if (System.currentTimeMillis() > expiry) {
                // Closed and cleared before deleting so the finally block does not close it a
                // second time.
                reader.close();
                reader = null;
                file.delete();
                return null;
            }
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append('\n');
            }
            return new JSONObject(json.toString());
        } catch (Exception e) {
            // Any read or parse error reads as absent, and the file is left in place.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void remove(String key) {
        getFile(key).delete();
    }

    private File getFile(String key) {
        // The file name is the decimal hash code of the key and may be negative, for example
        // "-1234".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
