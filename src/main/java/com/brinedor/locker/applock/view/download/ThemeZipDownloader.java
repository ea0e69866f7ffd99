/*
 * start records a Task for each theme id in tasks and runs it on a new thread. The Task fetches
 * the zip to <folder>.zip and unpacks it into <folder>.part; unless it was cancelled, the part
 * folder then replaces the theme folder, and the zip and part folder are removed in every case.
 * The result is posted to the main thread, which removes the task from tasks and calls readTheme
 * before reporting finish or failure. The map is not synchronized and the posted result changes it
 * on the main thread, so start and cancel belong on the main thread too.
 */
package com.brinedor.locker.applock.view.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The part the number and pattern theme downloaders share. It fetches a theme's zip on a worker
 * thread and unpacks it into the folder password_theme_<id> under ThemeFileUtils' directory; only
 * a complete download replaces that folder. The listener hears everything on the main thread.
 * One download runs per theme: asking again for a running one only hands it the new listener.
 */
public abstract class ThemeZipDownloader<T> {

    /** The theme's settings file inside the zip, read by readTheme. */
    protected static final String CONFIG_FILE = "conf.json";

    public interface Listener<T> {
        void onDownloadStart(T info);

        /** progress runs from 0 to 1. */
        void onDownloadProgress(T info, float progress);

        /** info is null when the zip held no usable theme. */
        void onDownloadFinish(T info);

        void onDownloadFailed(T info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An entry lives from start until its posted result runs, and a repeated start within that
     * time only swaps in the new listener.
     */
    private final HashMap<Integer, Task> tasks = new HashMap<Integer, Task>();

    /**
     * Fills info from its unpacked folder (main thread). False when the folder holds no usable
     * theme.
     */
    protected abstract boolean readTheme(T info, File folder);

    protected void start(T info, int themeId, String zipUrl, Listener<T> listener) {
        Task running = tasks.get(themeId);
        if (running != null) {
            // The new listener misses onDownloadStart and any progress already posted; the
            // previous listener hears nothing more, because posted callbacks read this field when
            // they run.
            running.listener = listener;
            return;
        }
        File folder = new File(ThemeFileUtils.getThemeFilePath(AppLockNumThemeInfo.getFolderName(themeId)));
        Task task = new Task(info, themeId, zipUrl, folder, listener);
        tasks.put(themeId, task);
        // Called on the caller's thread before the worker starts.
        listener.onDownloadStart(info);
        new Thread(task, "ThemeZipDownloader").start();
    }

    /**
     * Stops every running download; each reports onDownloadFailed.
     */
    public void cancel() {
        for (Task task : tasks.values()) {
            // Only sets the flag: fetch stops at its next read, unzip runs on but the folder swap
            // is skipped. Each task stays in tasks until its result is posted.
            task.cancelled = true;
        }
    }

    /**
     * The theme's conf.json read into type. Keys it leaves out keep the values of defaults. Null
     * when the file is missing or is not valid JSON.
     */
    protected static <C> C readConfig(File folder, Class<C> type, final C defaults) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(new File(folder, CONFIG_FILE)), "UTF-8");
            // Gson fills the one defaults object instead of a new one, so a key missing from
            // conf.json keeps its default value and the returned object is defaults itself.
            Gson gson = new GsonBuilder().registerTypeAdapter(type, new InstanceCreator<C>() {
                @Override
                public C createInstance(Type t) {
                    return defaults;
                }
            }).create();
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * The last path segment of a remote URL: the name the theme's file has in the zip.
     */
    protected static String fileName(String url) {
        // Example: a URL whose path ends in /img/icon.png gives icon.png; a query string is not
        // part of the segment. Null or empty input is returned as it is.
        return TextUtils.isEmpty(url) ? url : Uri.parse(url).getLastPathSegment();
    }

    private class Task implements Runnable {
        final T info;
        final int themeId;
        final String zipUrl;
        final File folder;
        Listener<T> listener;
        /**
         * Volatile because cancel sets it on the main thread while the worker thread reads it.
         */
        volatile boolean cancelled = false;
        /**
         * The last whole percent posted; -1 lets the first progress value through.
         */
        private int postedPercent = -1;

        Task(T info, int themeId, String zipUrl, File folder, Listener<T> listener) {
            this.info = info;
            this.themeId = themeId;
            this.zipUrl = zipUrl;
            this.folder = folder;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Both sit beside the theme folder, for example password_theme_7.zip and
            // password_theme_7.part.
            File zipFile = new File(folder.getPath() + ".zip");
            File partFolder = new File(folder.getPath() + ".part");
            boolean ok = false;
            try {
                fetch(zipFile);
                // Clears anything left by an earlier run that was stopped before its cleanup.
                deleteAll(partFolder);
                unzip(zipFile, partFolder);
                if (!cancelled) {
                    deleteAll(folder);
                    // The old folder is deleted first because renameTo may fail onto an existing
                    // directory; if the rename still fails, the old theme is already gone and
                    // failure is reported.
                    ok = partFolder.renameTo(folder);
                }
            } catch (Exception e) {
                // Any error, cancellation included, leaves ok false and ends in onDownloadFailed.
                e.printStackTrace();
            } finally {
                zipFile.delete();
                deleteAll(partFolder);
            }
            final boolean unpacked = ok;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removed before the listener runs, so a callback may start a new download of
                    // the same theme.
                    tasks.remove(themeId);
                    if (!unpacked) {
                        listener.onDownloadFailed(info);
                    } else if (readTheme(info, folder)) {
                        listener.onDownloadFinish(info);
                    } else {
                        // A folder that holds no usable theme is deleted, and the listener gets
                        // null.
                        deleteAll(folder);
                        listener.onDownloadFinish(null);
                    }
                }
            });
        }

        private void fetch(File zipFile) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            InputStream in = null;
            OutputStream out = null;
            try {
                // Any reply other than 200 becomes a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + zipUrl);
                }
                // -1 when the server sends no length; then no progress is posted.
                long total = connection.getContentLength();
                in = connection.getInputStream();
                // The theme directory may not exist before the first download.
                zipFile.getParentFile().mkdirs();
                out = new FileOutputStream(zipFile);
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked once per buffer, so a cancel takes effect at the next read, which
                    // may first wait up to the read timeout.
                    if (cancelled) {
                        throw new IOException("Cancelled");
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        // Example: 2,500,000 of 10,000,000 bytes posts 0.25.
                        postProgress((float) done / total);
                    }
                }
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                connection.disconnect();
            }
        }

        private void postProgress(final float progress) {
            // Example: 0.253 and 0.259 both give 25, so the second is not posted; at most 101
            // distinct percents reach the main thread.
            int percent = (int) (progress * 100);
            if (percent == postedPercent) {
                return;
            }
            postedPercent = percent;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadProgress(info, progress);
                }
            });
        }
    }

    private static void unzip(File zipFile, File folder) throws IOException {
        // The trailing separator stops a sibling such as password_theme_7.partX from passing the
        // prefix test.
        String root = folder.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                // A name such as ../x resolves outside the folder and aborts the whole unzip.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the theme folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list files without entries for
                // their directories.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain file or a missing path, so files and missing paths fall
        // through to delete, and a failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
