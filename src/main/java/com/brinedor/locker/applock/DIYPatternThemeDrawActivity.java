/*
 * Shows a full-screen pattern pad for a custom app-lock theme, either to set a new pattern or to
 * check one. Callers open it through start(), which passes a style id, a theme id and a validate
 * flag; readIntentExtras loads the theme from AppLockThemeStore and builds the pattern listener.
 * In setup mode the same pattern of at least four cells must be drawn twice, then it is hashed and
 * saved with the theme id and may switch on app lock. In validate mode a pattern whose hash
 * matches the stored one sets RESULT_OK and finishes. patternToString turns each pattern into a
 * digit string before hashing.
 */
package com.brinedor.locker.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.view.DIYAppLockPatternView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

import java.util.List;

public class DIYPatternThemeDrawActivity extends FullscreenActivity {

    /**
     * themeId stays -1 until readIntentExtras runs. themeType is copied from the loaded theme.
     */
    private int themeId = -1, themeType = 0;
    private boolean validateMode = false;
    private DIYAppLockPatternView patternView;
    private AppLockCommWallpaperView wallpaperView;
    private TextView tipsText;
    private ImageView cancelIcon;
    private int bgColor = 0;

    private AppLockCustomThemeInfo themeInfo = null;

    /**
     * 0 means waiting for the first drawing; 1 means waiting for the confirming drawing.
     */
    private int drawStep = 0;

    private boolean setupMode = true;
    private String firstPattern = "";
    /**
     * The stored hash, read once in readIntentExtras and compared by checkPassword.
     */
    private String savedPassword = "";
    private ImageView bgImage;
    private DIYAppLockPatternView.PatternListener patternListener;

    private boolean validationPassed = false;
    private int passwordStyleId;
    private Context appContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock_theme_pattern_diy);
        wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        appContext = this;
        // initViews runs before readIntentExtras because the listener built there writes to
        // tipsText. bindListeners must run after it, or a null listener would be registered.
        initViews();
        readIntentExtras();
        patternView.setTactileFeedbackEnabled(PrefsHelper.getBoolean("ApplockPasswordVibrate", true));
        bindListeners();

        // Theme ids 30005 and 30004 each choose a background; any other id keeps the layout's
        // default.
        if (themeId == 30005) {
            loadBackground();
            patternView.setLineColor(themeId);
        } else if (themeId == 30004) {
            wallpaperView.loadPatternTheme(themeId, themeType);
            patternView.setLineColor(themeId);
            tipsText.setTextColor(Color.WHITE);
        }
        tipsText.setTypeface(FontUtils.getTypeface(this));

        // A cached wallpaper replaces the chosen background. For theme 30005, loadBackground's
        // posted work runs later and can put the blurred image back.
        Bitmap wpBmp = WallpaperCache.getCachedWallpaper();
        if (wpBmp != null) {
            bgImage.setImageBitmap(wpBmp);
            bgImage.setVisibility(View.VISIBLE);
            wallpaperView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        patternView.setOnPatternListener(patternListener);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Expects the three extras that start() puts in the bundle.
        passwordStyleId = extras.getInt("PASSWORD_STYLE_ID");
        themeId = extras.getInt("PASSWORD_SHOW_THEME_ID");
        validateMode = extras.getBoolean("PASSWORD_VALIDATEMODE");
        // Validation checks the drawn pattern against the stored password instead of setting one.
        setupMode = !validateMode;
        savedPassword = PrefsHelper.getString(AppKeys.appLockCurrentPassword, "");

        themeInfo = AppLockThemeStore.getInstance().findCustomTheme(themeId);

        Log.i("aaaa", "theme info path:" + AppLockCustomThemeInfo.getFolderName(12));

        // The theme is looked up by the id from the intent, and its background color and source
        // type are copied.
        bgColor = themeInfo.colorbg;

        themeType = themeInfo.fromType;

        patternListener = new DIYAppLockPatternView.PatternListener() {

            @Override
            public void onPatternDetected(List<DIYAppLockPatternView.PatternCell> pattern) {
                if (setupMode) {
                    // Fewer than four cells shows a hint and leaves drawStep unchanged.
                    if (pattern.size() < 4) {
                        if (patternListener != null) {
                            tipsText.setText(getResources().getString(R.string.least_four));
                        }
                    } else if (drawStep == 0) {
                        firstPattern = patternToString(pattern);
                        if (patternListener != null) {
                            tipsText.setText(getResources().getString(R.string.again_draw));
                        }
                        drawStep++;
                    } else if (drawStep == 1) {
                        if (firstPattern.equals(patternToString(pattern))) {
                            if (patternListener != null) {
                                tipsText.setText(getResources().getString(R.string.draw_password_success));
                                String passwordStr = patternToString(pattern);
                                // Spaces and newlines are removed from the hash so it matches
                                // checkPassword's value, which is normalized the same way.
                                final String encryptVal = PasswordHasher.hash(getEncryptionKey(), passwordStr).replace(" ", "").replace("\n", "");

                                savePasswordAndFinish(encryptVal);
                            }
                            drawStep = 0;
                        } else {
                            if (patternListener != null) {
                                tipsText.setText(getResources().getString(R.string.diff_again_draw));
                            }
                            // After a mismatch the step stays at 1, so the next drawing is
                            // compared with the same first pattern.
                            drawStep = 1;
                        }

                    }
                } else {
                    if (checkPassword(patternToString(pattern))) {
                        if (patternListener != null) {
                            validationPassed = true;
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        if (patternListener != null) {
                            tipsText.setText(getResources().getString(R.string.draw_password_unsuccess));
                        }
                        if (patternListener != null) {
                            validationPassed = false;
                        }
                    }
                }
                // Clearing after every attempt means each drawing starts on an empty pad.
                patternView.clearPattern();
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCellAdded(List<DIYAppLockPatternView.PatternCell> pattern) {

            }
        };
    }


    private void initViews() {
        wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        patternView = (DIYAppLockPatternView) findViewById(R.id.lockPatternView);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        bgImage = (ImageView) findViewById(R.id.img_bg);

        // The side starts at 260 dp, or 300 dp when the screen is wider than 720 px. If the screen
        // is still more than twice that, the side becomes 3/5 of the width: a 450 px side on a
        // 1080 px screen turns into 648 px.
        int defaultSize = TCommUtil.dip2px(this, 260);
        int screenWidth = TCommUtil.screenWidth(this);
        if (screenWidth > 720) {
            defaultSize = TCommUtil.dip2px(this, 300);
        }
        if (screenWidth > defaultSize * 2) {
            defaultSize = screenWidth * 3 / 5;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) patternView.getLayoutParams();
        p.width = defaultSize;
        p.height = defaultSize;
        p.bottomMargin = TCommUtil.dip2px(this, 70);
        patternView.setLayoutParams(p);
    }

    /**
     * Uses startActivityForResult so the caller receives the RESULT_OK set on success.
     */
    public static void start(Activity activity, int passwordStyleId, boolean needValidate, int requestCode, int themeId) {
        Intent intent = new Intent(activity, DIYPatternThemeDrawActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSWORD_STYLE_ID", passwordStyleId);
        bundle.putInt("PASSWORD_SHOW_THEME_ID", themeId);
        bundle.putBoolean("PASSWORD_VALIDATEMODE", needValidate);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Maps each cell to row*3+column, so with rows and columns 0–2 each cell is one digit from 0
     * to 8. For example, (0,0),(0,1),(0,2),(1,1) gives "0124". A null list gives "".
     */
    public static String patternToString(List<DIYAppLockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            DIYAppLockPatternView.PatternCell cell = pattern.get(i);
            int offset = 3 * cell.getRow();
            int diff = cell.getColumn();
            res.append(diff + offset);
        }
        return res.toString();
    }


    private String getEncryptionKey() {
        return LockerKeyStore.getKey("PASSWORD_KEY");
    }

    /**
     * Sends usePasswordThemeDone only when the saved theme id differs from this theme. It then
     * stores the hash, style 2 and this theme id, syncs the wallpaper, shows a toast and sets
     * RESULT_OK before the optional app-lock launch and finish.
     */
    private void savePasswordAndFinish(String saveVal) {

        int passwordThemeId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);

        if (passwordThemeId != themeInfo.themeId) {
            Intent intent = new Intent();
            intent.setAction(AppKeys.usePasswordThemeDone);
            this.sendBroadcast(intent);
        }
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, saveVal);

        // The style is stored as 2 whatever id was passed in.
        passwordStyleId = 2;

        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, passwordStyleId);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, themeInfo.themeId);

        ThemeFileUtils.syncWallpaper();

        Toast.makeText(appContext, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();

        setResult(Activity.RESULT_OK);

        launchApplockIfNeeded();

        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Returns false when either the stored hash or the drawn string is empty. Otherwise it hashes
     * with the same key and normalization used when saving, then compares.
     */
    private boolean checkPassword(String patternStr) {
        if (TextUtils.isEmpty(savedPassword) || TextUtils.isEmpty(patternStr))
            return false;

        String encryptVal = PasswordHasher.hash(getEncryptionKey(), patternStr).replace(" ", "").replace("\n", "");
        return encryptVal.equals(savedPassword);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void loadBackground() {
        // Posted so the work runs after layout. If any step throws or returns null, the exception
        // is printed and the current background stays.
        bgImage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locker);
                    if (pic != null) {
                        Bitmap blurredBitmap = BlurUtils.blur(DIYPatternThemeDrawActivity.this, pic, 50);
                        if (blurredBitmap != null) {
                            int width = TCommUtil.screenWidth(DIYPatternThemeDrawActivity.this);
                            int height = TCommUtil.screenHeight(DIYPatternThemeDrawActivity.this);
                            // Widens the view past both sides of the screen. On a 1080×1920 screen
                            // the margin is 1.5·1920 − 0.5·1080 = 2340 px per side, plus 1920 px
                            // above and below, and CENTER_CROP fills that area.
                            int margin = (int) (1.5 * height - 0.5 * width);

                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                            lp.leftMargin = -margin;
                            lp.rightMargin = -margin;
                            lp.topMargin = -height;
                            lp.bottomMargin = -height;
                            bgImage.setLayoutParams(lp);

                            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bgImage.setImageBitmap(blurredBitmap);

                            wallpaperView.setVisibility(View.GONE);
                            bgImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * needGoLock defaults to true and is set false here, so this runs once. It turns on the screen
     * lock, opens ApplockActivity, sets the first-use and enable flags, then stops and restarts
     * AppLockService.
     */
    public void launchApplockIfNeeded() {
        boolean isNeedLockOpen = PrefsHelper.getBoolean(AppKeys.needGoLock, true);
        if (isNeedLockOpen) {
            PrefsHelper.putBoolean(AppKeys.screenLock, true);

            startActivity(new Intent(this, ApplockActivity.class));
            PrefsHelper.putBoolean(AppKeys.needGoLock, false);


            PrefsHelper.putBoolean(AppKeys.firstUseLock, true);
            PrefsHelper.putBoolean(AppKeys.applockerOpenKey, true);
            AppLockService.stopLockService(LockerApplication.getAppContext());
            AppLockService.startLockService(LockerApplication.getAppContext());

        }
    }
}
