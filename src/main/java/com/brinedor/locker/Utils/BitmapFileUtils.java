/*
 * Moves image data between the app's assets, plain files and the device gallery: decoding to
 * bitmaps, copying bytes to a destination path and inserting into MediaStore. Every stream opened
 * here is closed through the quiet close helper.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.brinedor.locker.LockerApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads bitmaps from assets and files, and copies image files. Failures give null or false.
 */
public class BitmapFileUtils {

    private static final String ASSET_PREFIX = "asset:///";

    /**
     * assetPath is relative to the assets folder, e.g. "theme_1/wallpaper.jpg".
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // decodeStream gives null when the data is not a decodable image, so null covers both
            // a missing asset and an unreadable one.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static Bitmap loadBitmap(String filePath) {
        // isFile rejects missing paths and directories before decoding starts.
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Copies an asset to destPath. The asset may be given with or without the "asset:///" prefix.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        if (assetPath.startsWith(ASSET_PREFIX)) {
            assetPath = assetPath.substring(ASSET_PREFIX.length());
        }
        try {
            return copy(context.getAssets().open(assetPath), destPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(File source, String destPath) {
        try {
            return copy(new FileInputStream(source), destPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds a copy of the image to the device's picture gallery.
     */
    public static boolean saveToGallery(File imageFile) {
        try {
            // insertImage returns the new entry's URI, or null when nothing was added. Any
            // exception, including one from a missing application context, also gives false.
            return MediaStore.Images.Media.insertImage(LockerApplication.getAppContext().getContentResolver(),
                    imageFile.getAbsolutePath(), imageFile.getName(), null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes ownership of in and closes it whatever happens, along with the output. An existing
     * file at destPath is truncated and overwritten.
     */
    private static boolean copy(InputStream in, String destPath) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
