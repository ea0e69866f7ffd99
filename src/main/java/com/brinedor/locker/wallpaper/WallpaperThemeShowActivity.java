package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.DownloadCache;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.lockscreen.R;

import java.io.File;
import java.util.HashMap;

public class WallpaperThemeShowActivity extends FullscreenActivity {
    private SimpleDraweeView imagePager;
    private Button applyWallpaperButton;
    private Button applyThemeButton;
    private ImageView cancelButton;

    private Context context;
    private FrameLayout themeLayout;
    private ThemeBaseView themeView;
    private ThemeInfo themeInfo;
    /**
     * Only read by loadTheme: true shows the theme's slide text and bottom action parts as
     * INVISIBLE, false as VISIBLE.
     */
    private boolean hideControls = true;
    /**
     * Filled in by loadTheme from the display width before the theme view is built.
     */
    private int screenWidth = 0;
    private FrameLayout titleBar;
    private RelativeLayout bottomLayout;
    /**
     * Serves both as the image shown in onCreate and as the source (asset path or DownloadCache
     * key) for applyWallpaper.
     */
    private String wallpaperUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_theme_preview);

        this.imagePager = (SimpleDraweeView) findViewById(R.id.image_pager);
        this.titleBar = (FrameLayout) findViewById(R.id.title_bar);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.bootom_layout);
        this.themeLayout = (FrameLayout) findViewById(R.id.wallpaper_theme_layout);
        this.applyWallpaperButton = (Button) findViewById(R.id.btn_apply_theme_wallpaper);
        this.cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        this.applyThemeButton = (Button) findViewById(R.id.btn_apply_only_theme);
        context = this;

        // A missing extra leaves themeInfo null, so reading themeId throws here. Any exception
        // finishes the activity and returns before listeners are wired, so the code below can rely
        // on a non-null themeInfo.
        try {
            themeInfo = (ThemeInfo) getIntent().getSerializableExtra("themeinfo");
            wallpaperUri = "asset:///theme_" + themeInfo.themeId + "/wallpaper.jpg";

            Uri uri = Uri.parse(wallpaperUri);

            this.imagePager.setImageURI(uri);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        setupApplyBothButton();
        setupCancelButton();
        setupApplyThemeButton();

        loadTheme(themeInfo.themeId);

        if (AppUtils.hasNavigationBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void setupApplyThemeButton() {
        applyThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and type are written before the broadcast is sent. The logged themeId is read
                // back from prefs, with 0 as the default.
                PrefsHelper.putInt(AppKeys.currentThemeId, themeInfo.themeId);
                PrefsHelper.putInt(AppKeys.currentThemeType, themeInfo.themeType);

                Intent intent=new Intent(AppKeys.themeUseAction);
                LockerApplication.getAppContext().sendBroadcast(intent);

                Toast.makeText(context, getResources().getString(R.string.successful_application_theme),
                        Toast.LENGTH_SHORT).show();

                HashMap<String,String> eventMap = new HashMap<String,String>();
                eventMap.put("use_wallpapertheme_way", "only theme");
                eventMap.put("themeId", String.valueOf(PrefsHelper.getInt(AppKeys.currentThemeId, 0)));

                FlurryAgent.logEvent("use_wallpapertheme", eventMap);
            }
        });
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void setupApplyBothButton() {
        applyWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the new id is written. It uses whatever ThemeManager reports as
                // current at that moment and does nothing if there is none. The success toast
                // below is shown either way.
                applyWallpaper();

                PrefsHelper.putInt(AppKeys.currentThemeId, themeInfo.themeId);
                PrefsHelper.putInt(AppKeys.currentThemeType, themeInfo.themeType);
                Intent intent=new Intent(AppKeys.themeUseAction);
                LockerApplication.getAppContext().sendBroadcast(intent);

                Toast.makeText(context, getResources().getString(R.string.successful_application_theme),
                        Toast.LENGTH_SHORT).show();

                HashMap<String,String> eventMap = new HashMap<String,String>();
                eventMap.put("use_wallpapertheme_way", "themeandwallpaper");
                eventMap.put("themeId", String.valueOf(PrefsHelper.getInt(AppKeys.currentThemeId, 0)));

                FlurryAgent.logEvent("use_wallpapertheme", eventMap);
            }
        });
    }

    /**
     * The branch depends on fromType: type 1 copies straight from the assets, and any other type
     * needs the file in DownloadCache. Directory creation and deleting the old file happen only in
     * the second branch.
     */
    private void applyWallpaper() {
        ThemeInfo info = ThemeManager.getInstance().getCurrentThemeInfo();

        if(info != null){
            String themeDir = ThemeFiles.getThemeCache().getDirectoryPath();
            String themePaperPath = themeDir + "/" + "wallpaper" + ".jpg";

            // Themes of type 1 read their wallpaper straight from the assets
            if(info.fromType == 1){
                BitmapFileUtils.copyAssetFile(this,wallpaperUri,themePaperPath);
            }else{

                File wallpaperFile = DownloadCache.getCachedFile(wallpaperUri);

                // Only null is checked here, not whether the file exists. A null lookup returns
                // without registering anything with WallpaperCache.
                if(wallpaperFile == null ){
                    return;
                }else{
                    File tDir = new File(themeDir);
                    if(!tDir.exists()){
                        tDir.mkdir();
                    }

                    File tFile = new File(themePaperPath);
                    if(tFile.exists()){
                        tFile.delete();
                    }

                    BitmapFileUtils.copyFile(wallpaperFile,themePaperPath);
                }
            }

            // Reached after either branch, so the path is registered without checking whether a
            // copy succeeded.
            WallpaperCache.setCurrentWallpaper(themePaperPath, 28);
        }
    }

    /**
     * Rebuilds the overlay from the asset config, not from the passed ThemeInfo. Any earlier view
     * is removed first, so themeLayout holds a single theme view.
     */
    private void loadTheme(int id) {
        // For example, themeId 5 gives "theme_5/conf.json". The path uses themeInfo.themeId rather
        // than the id argument.
        String pathString = "theme_" + String.valueOf(themeInfo.themeId) + "/conf.json";

        ThemeInfo theme = ThemeInfoParser.loadThemeFromAssets(pathString);
        if (theme != null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;

            if (themeView != null) {
                themeLayout.removeView(themeView);
                themeView = null;
            }
            themeView = ThemeViewFactory.createThemeView(this, theme, screenWidth);

            if (themeView != null) {
                themeLayout.addView(themeView);
                if (hideControls) {
                    setBottomViewsVisibility(View.INVISIBLE);
                } else {
                    setBottomViewsVisibility(View.VISIBLE);
                }

                // Only the first direct TSlideTextView child is put into preview mode; break stops
                // the search there.
                for (int i = 0; i < themeView.getChildCount(); i++) {
                    View subView = themeView.getChildAt(i);
                    if (subView instanceof TSlideTextView) {
                        ((TSlideTextView) subView).setPreviewMode(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finds the first ThemeBaseView among themeLayout's direct children rather than using the
     * themeView field, then changes only that view's direct slide text and bottom action children.
     */
    private void setBottomViewsVisibility(int visibility) {
        if (themeLayout != null) {
            int count = themeLayout.getChildCount();
            ThemeBaseView baseView = null;
            for (int i = 0; i < count; i++) {
                View childView = themeLayout.getChildAt(i);
                if (childView instanceof ThemeBaseView) {
                    baseView = (ThemeBaseView) themeLayout.getChildAt(i);
                    break;
                }
            }
            if (baseView != null) {
                int childCount = baseView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View subView = baseView.getChildAt(i);
                    if (subView instanceof TSlideTextView || subView instanceof TBottomActionView) {
                        subView.setVisibility(visibility);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the theme view on destroy drops themeLayout's reference to it. Any exception is
        // printed and ignored.
        try {
            if (themeLayout != null && themeView != null) {
                themeLayout.removeView(themeView);
                themeView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
