/*
 * Shows a preview of one app-lock password theme, chosen by the intent extras "type" and
 * "themeId", and lets the user download it, apply it, or open a photo selector for a custom
 * template. onCreate resolves the theme record from AppLockThemeStore by type: 0 is numeric, 1 is
 * pattern and 2 is custom. It then wires the single action button and builds the preview image.
 * What the button does depends on whether the store already holds the theme. Missing numeric and
 * pattern themes go through their downloader, with progress shown in the bar. Present ones are
 * applied by saving the current password id in PrefsHelper and broadcasting usePasswordThemeDone.
 */
package com.brinedor.locker.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.view.download.NumThemeDownloader;
import com.brinedor.locker.applock.view.download.PatternThemeDownloader;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.lockscreen.R;
import com.instamag.compose.ComposeInfo;

import java.util.HashMap;

public class AppLockThemeDetailsActivity extends CommAppCompatLockActivity {
    /**
     * The action button's label moves between download, downloading, use_it and make, depending on
     * the theme type and the download state.
     */
    private Button downloadButton;
    /**
     * Holds the button's background; only setButtonToUse changes it, to the "use" shape.
     */
    private FrameLayout buttonBackground;
    /**
     * Recreated on every preview build and added to containerLayout with a size derived from the
     * screen height.
     */
    private SimpleDraweeView themeImageView;
    private AppLockNumThemeInfo numThemeInfo;
    private AppLockPatternThemeInfo patternThemeInfo;
    private AppLockCustomThemeInfo customThemeInfo;
    /**
     * Stays -1 when the "type" extra is absent. No branch in onCreate, the click handler or
     * showPreviewByType matches -1, so no info is loaded, no preview is added and clicks do
     * nothing.
     */
    private int themeType = -1;
    /**
     * Read from the "themeId" extra, defaulting to -1, and passed unchanged to the store lookups
     * and the has*Theme checks.
     */
    private int themeId = -1;
    //弹出取消下载提示的dialog
    private CustomStyleDialog styleDialog = null;
    /**
     * Looked up in showPreviewByType, so it is only set once that method has run; each
     * show*Preview method adds its image view to it.
     */
    private RelativeLayout containerLayout;
    /**
     * The bar's visibility doubles as the download-running signal: downloadNumTheme and
     * downloadPatternTheme test it before starting.
     */
    private RoundCornerProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_app_lock_theme_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.round_corner_progressbar);
        downloadButton = (Button) findViewById(R.id.btn_down_or_use);
        buttonBackground = (FrameLayout) findViewById(R.id.fl_button_bg);

        // Both extras are read once here; every later handler relies on these two fields rather
        // than on the intent.
        themeType = getIntent().getIntExtra("type", -1);
        themeId = getIntent().getIntExtra("themeId", -1);

        if (themeType == 0) {
            // Numeric themes are looked up among the store's recent numeric themes. If none
            // matches the id, an event is logged and the activity is closed.
            numThemeInfo = AppLockThemeStore.getInstance().findRecentNumTheme(themeId);
            if (numThemeInfo == null) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("themeID", String.valueOf(themeId));
                    // Logging is wrapped in a catch-all, so a logging failure cannot stop the
                    // finish() call that follows.
                    EventLogger.logEvent("CrashThemeIsNull");
                } catch (Throwable e) {
                }
                finish();
            }
        } else if (themeType == 1) {
            // Same lookup-or-close pattern as type 0, but against the recent pattern themes.
            patternThemeInfo = AppLockThemeStore.getInstance().findRecentPatternTheme(themeId);
            if (patternThemeInfo == null) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("themeID", String.valueOf(themeId));
                    EventLogger.logEvent("CrashThemeIsNull");
                } catch (Throwable e) {
                }
                finish();
            }
        } else if (themeType == 2) {
            // Custom themes come from findCustomTheme rather than from a recent list.
            customThemeInfo = AppLockThemeStore.getInstance().findCustomTheme(themeId);
            if (customThemeInfo == null) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("themeID", String.valueOf(themeId));
                    EventLogger.logEvent("CrashThemeIsNull");
                } catch (Throwable e) {
                }
                finish();
            }
        }
        // The listener is bound before the preview is built; the preview methods then overwrite
        // the button text that matches the theme's state.
        bindDownloadButton();
        showPreviewByType();
    }

    /**
     * A single click listener covers every theme type. It reads the store and the prefs at click
     * time, so a download finished earlier on this screen turns the next click into "use".
     */
    private void bindDownloadButton() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeType == 0) {
                    //数字密码
                    if (!AppLockThemeStore.getInstance().hasNumTheme(themeId)) {//未下载，进行下载
                        // Not yet in the store, so this click starts a download instead of
                        // applying the theme.
                        downloadNumTheme();
                    } else {//use
                        // Reads the id of the password theme in use now; it is compared below only
                        // when the saved password type is already numeric.
                        int currentId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
                        // When the saved password type is not 0, the user must first set up a
                        // numeric password in AppLockPasswordDetailsActivity, which receives this
                        // theme's id; the prefs are not touched here.
                        if (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) != 0) {
                            //之前不是数字密码
                            AppLockPasswordDetailsActivity.start(AppLockThemeDetailsActivity.this, 0,
                                    false, 1, numThemeInfo.themeId, false, false);
                        } else {
                            //是数字密码，判断是否换了
                            if (numThemeInfo != null) {
                                // Only a real change is saved, broadcast and followed by a
                                // wallpaper sync. For example, with currentId 5 and themeId 5 the
                                // user only sees the success toast.
                                if (currentId != numThemeInfo.themeId) {
                                    PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, numThemeInfo.themeId);
                                    Intent intent = new Intent();
                                    intent.setAction(AppKeys.usePasswordThemeDone);
                                    sendBroadcast(intent);
                                    // Runs after the new id is saved, so the sync sees the newly
                                    // chosen theme.
                                    ThemeFileUtils.syncWallpaper();
                                }
                                Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (themeType == 1) {

                    //图案密码
                    if (!AppLockThemeStore.getInstance().hasPatternTheme(themeId)) {//未下载，进行下载
                        // Pattern counterpart of the numeric download branch.
                        downloadPatternTheme();
                    } else {//use
                        int currentId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
                        // A saved password type other than 1 sends the user to
                        // PatternThemeDrawActivity with this theme's id, to draw a pattern before
                        // the theme is used.
                        if (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) != 1) {
                            //之前不是图案密码
                            PatternThemeDrawActivity.start(AppLockThemeDetailsActivity.this, 1,
                                    false, 1, patternThemeInfo.themeId);
                        } else {
                            // Same change detection as the numeric branch: the id is saved and
                            // broadcast only when it differs from currentId, and the toast always
                            // shows.
                            if (patternThemeInfo != null) {
                                //是图案密码，判断是否换了
                                if (currentId != patternThemeInfo.themeId) {
                                    PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, patternThemeInfo.themeId);
                                    Intent intent = new Intent();
                                    intent.setAction(AppKeys.usePasswordThemeDone);
                                    sendBroadcast(intent);
                                    ThemeFileUtils.syncWallpaper();
                                }
                                Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (themeType == 2) {
                    //自定义样式模板
                    if (AppLockThemeStore.getInstance().hasCustomTheme(themeId)) {
                        // Custom themes have no download path here. If the store lacks the theme,
                        // or no template exists for its id, the click does nothing.
                        ComposeInfo composeInfo = AppLockThemeManager.getInstance().getTemplate(customThemeInfo.themeId);
                        if (composeInfo != null) {
                            Intent intent = new Intent(AppLockThemeDetailsActivity.this, PasswordPhotoSelectorActivity.class);
                            // The selector receives the template's item count and the style id,
                            // which tell it how many photos to pick and for which template.
                            intent.putExtra("SelectedComposeInfoImageCount", composeInfo.itemCount);
                            intent.putExtra("SelectedStyleId", customThemeInfo.themeId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Finds the container first, since each preview method adds its image view to it.
     */
    private void showPreviewByType() {
        containerLayout = (RelativeLayout) findViewById(R.id.linearLayout);
        if (themeType == 0) {
            showNumPreview();
        } else if (themeType == 1) {
            showPatternPreview();
        } else if (themeType == 2) {
            showCustomPreview();
        }
    }

    /**
     * Builds the preview for a custom theme. A theme missing from the store shows its remote
     * iconUrl and a "download" label. Otherwise a local file URI is built and the label becomes
     * "make".
     */
    private void showCustomPreview() {

        int screen_width = getResources().getDisplayMetrics().heightPixels;

        int statusH = AppUtils.getStatusBarHeight(this);
        int bottomToolBarHeight = AppUtils.dpToPx(this, 150);
        // Usable preview height is the display's heightPixels minus a 150 value passed to dpToPx
        // and minus the status bar; width is then 9/16 of that height. For example, 1920 px with
        // 450 px for the toolbar and a 72 px status bar gives a height of 1398 and a width of
        // 786.375, truncated to 786.
        int height = screen_width - bottomToolBarHeight - statusH;

        Float tamWidth = (height / 16.0f) * 9.0f;
        float wi = tamWidth;
        int viewWidth = (int) wi;
        int viewHeight = height;
        //下载中或者还未下载
        if (customThemeInfo != null && !AppLockThemeStore.getInstance().hasCustomTheme(customThemeInfo.themeId)) {
            themeImageView = new SimpleDraweeView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight
            );
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            themeImageView.setLayoutParams(lp);
            themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Here iconUrl is used as a remote address and loaded directly.
            String imagePath = customThemeInfo.iconUrl;
            loadImage(themeImageView, imagePath);

            containerLayout.addView(themeImageView);
            downloadButton.setText(getResources().getString(R.string.download));
        } else {
            themeImageView = new SimpleDraweeView(this);
            //显示图片,render
            try {
                String fileUri = "";
                if (!TextUtils.isEmpty(customThemeInfo.iconUrl)) {
                    fileUri = "file:///" + ThemeFileUtils.getThemeFilePath((AppLockCustomThemeInfo.getFolderName(customThemeInfo.themeId)))
                            + "/" + customThemeInfo.iconUrl;
                    // With fromType 1, iconUrl already holds a full URI and replaces the built
                    // file path.
                    if (customThemeInfo.fromType == 1) {
                        fileUri = customThemeInfo.iconUrl;

                    }
                }
                // An empty iconUrl leaves fileUri empty, so no image view is added, but the button
                // still gets the "make" label.
                if (!TextUtils.isEmpty(fileUri)) {
                    loadImage(themeImageView, fileUri);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            viewWidth, viewHeight
                    );
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    themeImageView.setLayoutParams(lp);
                    themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    containerLayout.addView(themeImageView);
                }
                downloadButton.setText(getResources().getString(R.string.make));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same sizing and two-way branch as showCustomPreview, for numeric themes. A stored theme gets
     * the "use" label and background through setButtonToUse.
     */
    private void showNumPreview() {
        int screen_width = getResources().getDisplayMetrics().heightPixels;

        int statusH = AppUtils.getStatusBarHeight(this);
        int bottomToolBarHeight = AppUtils.dpToPx(this, 150);
        // The height excludes the bottom toolbar and the status bar, and the width keeps a 9:16
        // ratio, as described in showCustomPreview.
        int height = screen_width - bottomToolBarHeight - statusH;

        Float tamWidth = (height / 16.0f) * 9.0f;
        float wi = tamWidth;
        int viewWidth = (int) wi;
        int viewHeight = height;

        //下载中或者还未下载
        if (numThemeInfo != null && !AppLockThemeStore.getInstance().hasNumTheme(numThemeInfo.themeId)) {
            themeImageView = new SimpleDraweeView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight
            );
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            themeImageView.setLayoutParams(lp);
            themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imagePath = numThemeInfo.iconUrl;
            loadImage(themeImageView, imagePath);
            containerLayout.addView(themeImageView);
            downloadButton.setText(getResources().getString(R.string.download));
        } else {
            themeImageView = new SimpleDraweeView(this);
            //显示图片,render
            try {
                String fileUri = "";
                if (!TextUtils.isEmpty(numThemeInfo.iconUrl)) {
                    // Local file URI is built the same way as for custom themes, using the numeric
                    // theme folder name.
                    fileUri = "file:///" + ThemeFileUtils.getThemeFilePath((AppLockNumThemeInfo.getFolderName(numThemeInfo.themeId)))
                            + "/" + numThemeInfo.iconUrl;
                    if (numThemeInfo.fromType == 1) {
                        fileUri = numThemeInfo.iconUrl;
                    }
                }
                if (!TextUtils.isEmpty(fileUri)) {
                    loadImage(themeImageView, fileUri);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            viewWidth, viewHeight
                    );
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    themeImageView.setLayoutParams(lp);
                    themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    containerLayout.addView(themeImageView);
                }
                // Runs after the optional image view, so a stored theme gets the "use" label even
                // when it has no icon.
                setButtonToUse();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pattern counterpart of showNumPreview, reading patternThemeInfo and the pattern theme
     * folder.
     */
    private void showPatternPreview() {
        int screen_width = getResources().getDisplayMetrics().heightPixels;

        int statusH = AppUtils.getStatusBarHeight(this);
        int bottomToolBarHeight = AppUtils.dpToPx(this, 150);
        int height = screen_width - bottomToolBarHeight - statusH;

        Float tamWidth = (height / 16.0f) * 9.0f;
        float wi = tamWidth;
        int viewWidth = (int) wi;
        int viewHeight = height;

        //下载中或者还未下载
        if (patternThemeInfo != null && !AppLockThemeStore.getInstance().hasPatternTheme(patternThemeInfo.themeId)) {
            themeImageView = new SimpleDraweeView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    viewWidth, viewHeight
            );
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            themeImageView.setLayoutParams(lp);
            themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imagePath = patternThemeInfo.iconUrl;
            loadImage(themeImageView, imagePath);
            containerLayout.addView(themeImageView);
            downloadButton.setText(getResources().getString(R.string.download));
        } else {
            themeImageView = new SimpleDraweeView(this);
            //显示图片,render
            try {
                String fileUri = "";
                if (!TextUtils.isEmpty(patternThemeInfo.iconUrl)) {
                    fileUri = "file:///" + ThemeFileUtils.getThemeFilePath((AppLockPatternThemeInfo.getFolderName(patternThemeInfo.themeId)))
                            + "/" + patternThemeInfo.iconUrl;
                    if (patternThemeInfo.fromType == 1) {
                        fileUri = patternThemeInfo.iconUrl;
                    }
                }
                if (!TextUtils.isEmpty(fileUri)) {
                    loadImage(themeImageView, fileUri);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            viewWidth, viewHeight
                    );
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    themeImageView.setLayoutParams(lp);
                    themeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    containerLayout.addView(themeImageView);
                }
                // A stored pattern theme switches the button to "use" with its matching
                // background.
                setButtonToUse();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Closes the screen with the hold/fade_out transition; the toolbar's home button routes here
     * too, so both exits look the same.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

    }

    /**
     * Starts a numeric theme download. Without a network connection it only shows a toast and
     * returns, before any logging.
     */
    private void downloadNumTheme() {
        if (!TCommUtil.checkNetWorkConnection(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The download event goes to both Flurry and EventLogger with the theme type and id.
            // Failures are swallowed so the download still starts.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("value", "THEME_TYPE_NUM");
            params.put("ThemeID", String.valueOf(numThemeInfo.themeId));
            FlurryAgent.logEvent("DLoadTheme", params);
            EventLogger.logEventWithAttributes("DLoadTheme", params);
        } catch (Throwable e) {
        }
        // A visible progress bar means a download is already running, so the user is offered the
        // cancel dialog.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            showCancelDownloadDialog();
        }
        // Callbacks drive the UI: start shows the bar at 0 of 100, progress scales the fraction,
        // finish stores the theme and failure restores the "download" label.
        NumThemeDownloader.getInstance().download(numThemeInfo, new NumThemeDownloader.DownloadListener() {
            @Override
            public void onDownloadStart(AppLockNumThemeInfo themeInfo) {
                downloadButton.setText(R.string.downloading);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setMax(100);
            }

            @Override
            public void onDownloadProgress(AppLockNumThemeInfo themeInfo, float percent) {
                // percent is multiplied by 100 against a max of 100, so a value of 0.42 shows as
                // 42.
                progressBar.setProgress(percent * 100);
            }

            @Override
            public void onDownloadFinish(AppLockNumThemeInfo themeInfo) {
                // On a non-null result the theme is added to the store, so hasNumTheme is true on
                // the next click. A passwordThemeDownloadDone broadcast carries the id as
                // "downloadThemeId".
                if (themeInfo != null) {
                    AppLockThemeStore.getInstance().addNumTheme(themeInfo);
                    Intent intent = new Intent();
                    intent.putExtra("downloadThemeId", themeInfo.themeId);
                    intent.setAction(AppKeys.passwordThemeDownloadDone);
                    sendBroadcast(intent);
                    downloadButton.setText(getResources().getString(R.string.use_it));
                    setButtonToUse();
                } else {
                    // A null result is treated like a failure: the label returns to "download".
                    downloadButton.setText(R.string.download);
                }
                // The bar is hidden in both outcomes, which also clears the "download running"
                // signal used above.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDownloadFailed(AppLockNumThemeInfo themeInfo) {
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setText(R.string.download);
            }
        });
    }

    /**
     * Pattern counterpart of downloadNumTheme, with the same network check, logging, cancel prompt
     * and callbacks.
     */
    private void downloadPatternTheme() {
        if (!TCommUtil.checkNetWorkConnection(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("value", "THEME_TYPE_PATTERN");
            params.put("ThemeID", String.valueOf(patternThemeInfo.themeId));
            FlurryAgent.logEvent("DLoadTheme", params);
            EventLogger.logEventWithAttributes("DLoadTheme", params);
        } catch (Throwable e) {
        }
        // Same running-download check: a visible bar brings up the cancel dialog.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            showCancelDownloadDialog();
        }
        PatternThemeDownloader.getInstance().download(patternThemeInfo, new PatternThemeDownloader.DownloadListener() {
            @Override
            public void onDownloadStart(AppLockPatternThemeInfo themeInfo) {
                downloadButton.setText(R.string.downloading);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setMax(100);
            }

            @Override
            public void onDownloadProgress(AppLockPatternThemeInfo themeInfo, float percent) {
                progressBar.setProgress(percent * 100);
            }

            @Override
            public void onDownloadFinish(AppLockPatternThemeInfo themeInfo) {
                if (themeInfo != null) {
                    // Stores the pattern theme and broadcasts its id, so hasPatternTheme is true
                    // for the next click on this screen.
                    AppLockThemeStore.getInstance().addPatternTheme(themeInfo);
                    Intent intent = new Intent();
                    intent.putExtra("downloadThemeId", themeInfo.themeId);
                    intent.setAction(AppKeys.passwordThemeDownloadDone);
                    sendBroadcast(intent);
                    downloadButton.setText(getResources().getString(R.string.use_it));
                    setButtonToUse();
                } else {
                    downloadButton.setText(R.string.download);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDownloadFailed(AppLockPatternThemeInfo themeInfo) {
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setText(R.string.download);
            }
        });
    }

    /**
     * Asks whether to stop the running download. The positive button, labelled with the cance
     * string, only dismisses, and the negative "confirm" button performs the cancel.
     */
    private void showCancelDownloadDialog() {
        CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setMessage(getResources().getString(R.string.confirm_cancel));
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The negative button stops the downloader of this screen's theme
                            // type. Exceptions from cancel are printed and the dialog is still
                            // dismissed.
                            if (themeType == 1) {
                                PatternThemeDownloader.getInstance().cancel();
                            } else {
                                NumThemeDownloader.getInstance().cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
        styleDialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; only its two buttons dismiss
        // it.
        styleDialog.setCancelable(false);
        styleDialog.show();
    }

    /**
     * Skips a null view, null URL or empty URL; otherwise the drawee view loads the parsed URI,
     * either remote or file.
     */
    private static void loadImage(SimpleDraweeView v, String url) {
        if (v != null && url != null && url.length() > 0) {
            v.setImageURI(Uri.parse(url));
        }
    }

    /**
     * The only method that changes the button background, so it is also what sets the "use" look
     * after a download finishes.
     */
    private void setButtonToUse() {
        downloadButton.setText(getResources().getString(R.string.use_it));
        buttonBackground.setBackgroundResource(R.drawable.shape_button_use);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so it finishes with the same
        // transition as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
