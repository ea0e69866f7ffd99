/*
 * Shows a wallpaper full screen under the current lock-screen theme and lets the user apply it to
 * that theme or save it to the gallery. onCreate reads a WallpaperModel from the "wallpaper"
 * intent extra, and only when one is present does it wire the Fresco controller, the buttons and
 * the theme overlay. Fresco shows the thumbnail first, then the full-size image. The apply and
 * download buttons look up the full-size URL in DownloadCache. If no file exists yet, they set
 * applyPending or savePending, and the listener's final-image callback carries out the deferred
 * action. Applying copies the file into the theme cache directory as wallpaper.jpg and registers
 * that path with WallpaperCache.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.DownloadCache;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.ad.EventLogger;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockscreen.R;

import java.io.File;
import java.util.HashMap;

public class WallpaperImageShowActivity extends FullscreenActivity {
    private SimpleDraweeView imagePager;
    private Button applyButton;
    private ImageView cancelButton;
    private ImageView downloadButton;
    private WallpaperModel wallpaper;
    // Set when the user acts before the full-size image has been downloaded
    private boolean applyPending = false;
    /**
     * Set by the download button when the cached full-size file is missing; cleared and acted on
     * in handleFinalImageSet.
     */
    private boolean savePending = false;
    /**
     * Holds the activity itself so the click listeners can build toasts.
     */
    private Context context;
    private FrameLayout themeLayout;
    /**
     * Preview of the current theme laid over the image; stays null when there is no current theme
     * or the factory returns none.
     */
    private ThemeBaseView themeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.details_imageshow);
        themeLayout = (FrameLayout) findViewById(R.id.wallpaper_theme_layout);
        this.imagePager = (SimpleDraweeView) findViewById(R.id.image_pager);
        this.downloadButton = (ImageView) findViewById(R.id.btn_download);
        context = this;

        // A wrong type in the extra throws on the cast and is only printed, leaving wallpaper null
        // so no controller, button listener or overlay is set up.
        try {
            wallpaper = (WallpaperModel) getIntent().getSerializableExtra("wallpaper");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setupImageController may call finish() when pic_url is empty, but finish() does not stop
        // this method, so the remaining setup calls still run.
        if (wallpaper != null) {
            setupImageController();
            setupApplyButton();
            setupCancelButton();

            // The navigation bar is hidden only on devices that report having one.
            if (AppUtils.hasNavigationBar(this)) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


            }

            setupThemeView();
        }
    }

    /**
     * Builds a view of the current theme at full screen width. It hides the slide text and bottom
     * action parts, then replaces anything already in themeLayout, so only one overlay is shown.
     */
    private void setupThemeView() {
        ThemeInfo info = ThemeManager.getInstance().getCurrentThemeInfo();

        if (info != null) {
            themeView = ThemeViewFactory.createThemeView(this,info,getResources().getDisplayMetrics().widthPixels);

            if(themeView != null){
                setThemeViewsVisibility(View.INVISIBLE);

                themeLayout.removeAllViews();
                themeLayout.addView(themeView);
            }
        }
    }

    /**
     * Looks at direct children of themeView only; nested slide text or action views keep their
     * visibility. Does nothing when themeView is null.
     */
    private void setThemeViewsVisibility(int visibility){

        if(themeView != null){
            int childCount=themeView.getChildCount();
            for(int i=0;i<childCount;i++){
                View subView =themeView.getChildAt(i);
                if(subView instanceof TSlideTextView || subView instanceof TBottomActionView) {
                    subView.setVisibility(visibility);
                }
            }
        }
    }

    private void setupCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish() so the exit uses the hold and fade_out
        // animations instead of the default.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void setupApplyButton() {
        applyButton = (Button) findViewById(R.id.applcation_buttion);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ThemeInfo info = ThemeManager.getInstance().getCurrentThemeInfo();

                // Without a current theme there is nowhere to put the wallpaper, so the user only
                // gets a toast and no event is logged.
                if(info == null){
                    Toast.makeText(context,getResources().getString(R.string.choose_a_theme),Toast.LENGTH_SHORT).show();
                }else{
                    File wallpaperFile = DownloadCache.getCachedFile(wallpaper.pic_url);

                    // The apply is deferred until the full-size image arrives. Repeated taps only
                    // set the same flag again, so at most one deferred apply happens.
                    if(wallpaperFile == null || !wallpaperFile.exists()){
                        applyPending = true;
                    }else{
                        applyWallpaper(wallpaperFile);
                    }

                    // Logged both for an immediate apply and for a deferred one.
                    HashMap<String,String> eventMap = new HashMap<>();
                    eventMap.put("useway","wallpaper_直接使用");
                    FlurryAgent.logEvent("usewallpaperway_壁纸使用方式",eventMap);
                }
            }
        });
    }

    /**
     * Re-reads the current theme because a deferred call can run after the theme has changed.
     * mkdir creates only the last directory level, and the old wallpaper.jpg is deleted before the
     * copy. For example, a directory "/d/theme" gives "/d/theme/wallpaper.jpg".
     */
    private void applyWallpaper(File wallpaperFile) {
        ThemeInfo info = ThemeManager.getInstance().getCurrentThemeInfo();

        if(info != null){

            String themeDir = ThemeFiles.getThemeCache().getDirectoryPath();
            String themePaperPath = themeDir + "/" + "wallpaper" + ".jpg";

            File tDir = new File(themeDir);
            if(!tDir.exists()){
                tDir.mkdir();
            }

            File tFile = new File(themePaperPath);
            if(tFile.exists()){
                tFile.delete();
            }

            boolean isOK = BitmapFileUtils.copyFile(wallpaperFile,themePaperPath);

            Toast.makeText(getApplicationContext(),
                    isOK ? getResources().getString(R.string.successful_application_theme)
                            : getResources().getString(R.string.fail_application_theme), Toast.LENGTH_LONG).show();

            // The path is registered whether or not the copy succeeded; the toast above is the
            // only place isOK is used.
            WallpaperCache.setCurrentWallpaper(themePaperPath, 28);
        }
    }

    private void setupImageController() {
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                handleFinalImageSet(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                handleIntermediateImageSet(id, (ImageInfo) imageInfo);
            }

            // Finishes a save or apply that was requested before the download completed
            public void handleFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // Does nothing without image info or a cached file. Save is handled before apply,
                // and each flag is cleared before its action so a later final-image event does not
                // repeat it.
                if (imageInfo != null) {
                    File wallpaperFile = DownloadCache.getCachedFile(wallpaper.pic_url);

                    if(wallpaperFile != null && wallpaperFile.exists()){
                        if(savePending){
                            savePending = false;

                            if(BitmapFileUtils.saveToGallery(wallpaperFile)){
                                Toast.makeText(WallpaperImageShowActivity.this,getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(WallpaperImageShowActivity.this,getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                            }

                        }

                        if(applyPending){
                            applyPending = false;
                            applyWallpaper(wallpaperFile);
                        }

                    }

                }
            }

            // Intermediate (thumbnail) frames need no action.
            public void handleIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures are only logged. Pending flags stay set, so a later successful load can
                // still complete them.
                FLog.e(getClass(), throwable, "Error loading %s", id);
            }
        };
        Uri smallUri = Uri.parse(wallpaper.thumb_url);

        try {
            // An empty full-size URL closes the activity and logs an event. The return skips the
            // controller and the download button listener.
            if (wallpaper.pic_url == null || TextUtils.isEmpty(wallpaper.pic_url)) {
                finish();
                EventLogger.logEvent("wallpaperModelUrlIsNull");
                return;
            }
        } catch (Throwable e) {
        }

        Uri fullSizeUri = Uri.parse(wallpaper.pic_url);

        // Low-resolution thumbnail is shown while the full-size image loads
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setControllerListener(listener)
                .setLowResImageRequest(ImageRequest.fromUri(smallUri))
                .setImageRequest(ImageRequest.fromUri(fullSizeUri))
                .setOldController(imagePager.getController())
                .setUri(fullSizeUri);
        AbstractDraweeController controller = controllerBuilder.build();

        // setOldController above lets the view reuse its existing controller rather than always
        // creating a new one.
        this.imagePager.setController(controller);

        // Follows the same pattern as the apply button: save now if the cached file exists,
        // otherwise defer through savePending.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File wallpaperFile = DownloadCache.getCachedFile(wallpaper.pic_url);

                if(wallpaperFile != null && wallpaperFile.exists()){
                    if(BitmapFileUtils.saveToGallery(wallpaperFile)){
                        Toast.makeText(WallpaperImageShowActivity.this,getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(WallpaperImageShowActivity.this,getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    savePending = true;
                }

                // Logged whether the save happened now, failed, or was deferred.
                LockerEvents.logDownloadImage();
            }
        });
    }
}
