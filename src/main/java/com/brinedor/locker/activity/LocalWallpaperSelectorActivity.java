/*
 * Lets the user pick an image from another app, crop it square and save it as the current
 * wallpaper. Picking and cropping are chained through two activity results: the picker's URI is
 * handed to the crop screen, and the crop result starts a background thread that takes the bitmap
 * held by the application, writes it with saveWallpaper and releases it. That thread reports
 * through messageHandler, which on the main thread records the saved file as the current wallpaper
 * on success and shows a toast. A progress dialog covers the save, and the activity finishes after
 * it or on any non-OK result.
 */
package com.brinedor.locker.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LocalWallpaperSelectorActivity extends FullscreenActivity {

    private ProgressDialog progressDialog;
    /**
     * Static: set by saveWallpaper and read by messageHandler on the main thread, and it stays set
     * across instances.
     */
    private static String wallpaperPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_wallpaper);
        // Opens any content picker for images under request code 3021; if none exists the
        // exception is printed and this screen stays open.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(intent, 3021);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Any result other than OK, such as a cancelled pick or crop, ends the activity.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 3021:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // A picked image's URI is passed to the square crop screen, whose
                            // result arrives as request code 3022; a missing intent or URI leaves
                            // the activity open.
                            Intent intent = new Intent();
                            intent.setClass(LocalWallpaperSelectorActivity.this, SquareImageCropActivity.class);
                            intent.setData(uri);
                            try {
                                startActivityForResult(intent, 3022);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3022:
                    showProgress(getResources().getString(R.string.processing_tip));
                    // The save runs off the main thread, and its outcome goes back through
                    // messageHandler because the toast and wallpaper update happen on the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The bitmap comes from the application; a null one is reported as a
                            // save failure.
                            Bitmap background = ((LockerApplication) getApplication()).getBackground();
                            if (background != null) {

                                if (saveWallpaper(background)) {
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tip", getResources().getString(R.string.successful_use_theme));
                                    bundle.putBoolean("success", true);
                                    msg.setData(bundle);
                                    messageHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tip", getResources().getString(R.string.save_fail));
                                    bundle.putBoolean("success", false);
                                    msg.setData(bundle);
                                    messageHandler.sendMessage(msg);
                                }

                            } else {
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("tip", getResources().getString(R.string.save_fail));
                                bundle.putBoolean("success", false);
                                msg.setData(bundle);
                                messageHandler.sendMessage(msg);
                            }
                            ((LockerApplication) getApplication()).recycleBackground();

                            dismissProgress();
                            finish();
                        }
                    }).start();
                    break;
            }

        } else {
            finish();
        }
    }


    protected void showProgress(final String msg) {
        // Shows a dialog only when none is showing and the activity is not finishing, so repeated
        // calls don't stack dialogs.
        if ((progressDialog == null || !progressDialog.isShowing())
                && !this.isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(this, "", msg);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Cancelling with back only closes the dialog; the save thread keeps
                            // running.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                progressDialog.setCancelable(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean saveWallpaper(Bitmap bitmap) {
        // Writes the bitmap to wallpaper.jpg in the theme cache directory and returns whether it
        // was written.
        boolean successful = true;

        String themeDirPath = ThemeFiles.getThemeCache().getDirectoryPath();
        wallpaperPath = themeDirPath + "/wallpaper.jpg";

        File dir = new File(themeDirPath);

        // mkdir creates only the last directory level and its result is not checked, so a failure
        // surfaces as the file-open exception below.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File wallpaperFile = new File(wallpaperPath);

        try {
            FileOutputStream fos = new FileOutputStream(wallpaperFile);
            // The boolean from compress is returned unless an exception is thrown first.
            successful = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            successful = false;
        } catch (Exception e) {
            e.printStackTrace();
            successful = false;
        }
        // The bitmap is recycled on every path, so callers must not draw it afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return successful;
    }

    protected void dismissProgress() {
        // Dismisses only a showing dialog of a live activity, then clears the field so the next
        // showProgress builds a new one.
        if (progressDialog != null && progressDialog.isShowing()
                && !this.isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The wallpaper is set only when a path was built and the message carries success
            // true; the tip toast shows in every case.
            if (!TextUtils.isEmpty(wallpaperPath)) {
                if (msg.getData().getBoolean("success", false)) {
                    WallpaperCache.setCurrentWallpaper(wallpaperPath, 28);
                }

            }
            Toast.makeText(LocalWallpaperSelectorActivity.this, msg.getData().getString("tip", ""), Toast.LENGTH_SHORT).show();

        }
    };

}
