/*
 * Lets the user draw a 3x3 pattern, either to set it as the app-lock password or to check it
 * against the stored one, on a background taken from the wallpaper cache or the chosen theme.
 * start() packs the style, theme id and mode into extras; onCreate lays out the views, reads those
 * extras in initData (which also builds the pattern listener), then attaches the listener in
 * bindListeners. In setup mode the pattern must be drawn twice the same way. It is then hashed
 * with a key-store key and saved to preferences, the theme wallpaper is synced, the activity
 * finishes and the lock service may be started. In verify mode a matching pattern finishes with
 * RESULT_OK.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

import java.util.List;

public class PatternThemeDrawActivity extends FullscreenActivity {
    private Context appContext ;
    private AppLockPatternView patternView ; // 手势视图
    private TextView tipView ; // 提示

    private ImageView cancelView ;

    private ImageView bgImageView ;
    private AppLockCommWallpaperView wallpaperView ;

    /**
     * Stays -1 until initData reads it from the extras; it picks the pattern style, the tip
     * colour, the background and the theme saved with the password.
     */
    private int themeId = -1; // 主题ID
    private int themeFromType = 0;

    /**
     * Read from the extras, then overwritten with 1 in savePassword just before it is stored as
     * the current password type.
     */
    private int styleId ; // 密码样式标识 0-9宫格 1-手势


    private boolean validateMode = false ;

    //主题背景色
    private int bgColor = 0;

    private AppLockPatternThemeInfo themeInfo = null ;

    // 手势绘制步骤
    private int drawStep = 0 ;

    /**
     * Set in initData as the inverse of validateMode; it picks the setup or verify branch of the
     * listener.
     */
    private boolean isSetupMode = true ; // true-设置模式, false-验证模式

    // 第一次绘制的手势密码
    private String firstPassword = "" ;

    // 保存的密码
    private String savedPassword = "" ;

    private boolean verifyPassed = false ;


    /**
     * Built in initData and attached in bindListeners, so the null checks inside the callbacks see
     * it already assigned.
     */
    private AppLockPatternView.PatternListener patternListener ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_lock_theme_pattern);

        appContext = getApplicationContext();

        initViews();

        initData();

        patternView.setPatternStyleByThemeId(themeId);
        patternView.setTactileFeedbackEnabled(PrefsHelper.getBoolean("ApplockPasswordVibrate", true));

        // Must follow initData, because patternListener is only created there; binding earlier
        // would attach null.
        bindListeners();

        //set tip text color
        int tipTextColor = AppLockThemeStore.getInstance().findPatternTheme(themeId).numberInfo.tipTextColor;
        // A tip colour of 0 is treated as unset and falls back to white.
        if(tipTextColor != 0){
            tipView.setTextColor(tipTextColor);
        } else {
            tipView.setTextColor(Color.WHITE);
        }

        // 设置字体
        tipView.setTypeface(FontUtils.getTypeface(this));


        //加载壁纸
        Bitmap imageBitmap = WallpaperCache.getCachedWallpaper();
        // Background precedence: a cached wallpaper bitmap wins. Otherwise a non-zero theme colour
        // is used. Otherwise verify mode loads the lock wallpaper and setup mode loads the theme's
        // own wallpaper.
        if(imageBitmap != null){
            bgImageView.setImageBitmap(imageBitmap);
            bgImageView.setVisibility(View.VISIBLE);
            wallpaperView.setVisibility(View.GONE);
        } else {
            if(bgColor != 0)
                wallpaperView.setBgColor(bgColor);
            else{
                // 根据选择的序号queren主题id
                if(validateMode)
                    wallpaperView.loadLockWallpaper();
                else
                    wallpaperView.loadPatternTheme(themeId, themeFromType);
            }

            // 设置blur背景
            if(themeId == 10002 ||
                    themeId == 20002 ||
                    themeId == 30004 ||
                    themeId == 30005){
                    // Only these four theme ids get the blurred cover, and only when no cached
                    // wallpaper was found.
                    showBlurredBackground();
            }
        }
    }

    private void bindListeners(){
        // 取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        patternView.setOnPatternListener(patternListener);
    }

    private void initViews(){
        wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        patternView = (AppLockPatternView) findViewById(R.id.lockPatternView);
        tipView = (TextView) findViewById(R.id.tv_tips);

        cancelView = (ImageView) findViewById(R.id.iv_cancle);
        bgImageView = (ImageView) findViewById(R.id.img_bg);

        // 手势面板尺寸：默认260dp，宽屏300dp，屏宽超过两倍面板尺寸时取屏宽的3/5
        int lockPatternSize = TCommUtil.dip2px(this, 260);
        int screenWidth = TCommUtil.screenWidth(this);
        if(screenWidth > 720)
            lockPatternSize = TCommUtil.dip2px(this, 300);
        // Example: with a 2000 px screen where 300dp is 600 px, 2000 > 1200, so the panel becomes
        // 2000 * 3 / 5 = 1200 px square.
        if(screenWidth > lockPatternSize * 2)
            lockPatternSize = screenWidth * 3 / 5;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)patternView.getLayoutParams();
        layoutParams.width = lockPatternSize;
        layoutParams.height = lockPatternSize;
        layoutParams.bottomMargin = TCommUtil.dip2px(this, 70);
        patternView.setLayoutParams(layoutParams);

    }


    // 注意,需要等待键盘界面退出之后,再显示
    public static void start(Activity activity, int styleId, boolean validateMode, int requestCode, int themeId){
        // The extra keys here must match the ones initData reads back.
        Intent intent = new Intent(activity, PatternThemeDrawActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSWORD_STYLE_ID", styleId);
        bundle.putInt("PASSWORD_SHOW_THEME_ID", themeId);
        bundle.putBoolean("PASSWORD_VALIDATEMODE", validateMode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Encodes each cell as row * 3 + column, one digit 0-8 per cell. For example, cells (0,0),
     * (1,1), (2,2) give "048". A null list gives "".
     */
    public static String patternToString(List<AppLockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder buff = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            AppLockPatternView.Cell cell = pattern.get(i);

            buff.append(cell.getRow() * 3 +cell.getColumn());

        }
        return buff.toString();
    }


    private void initData(){
        Bundle bundle = getIntent().getExtras();
        styleId = bundle.getInt("PASSWORD_STYLE_ID");

        themeId = bundle.getInt("PASSWORD_SHOW_THEME_ID");

        // Here validateMode chooses which wallpaper loads, and the setup or verify branch in the
        // listener, which checks against the stored password.
        validateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");
        isSetupMode = !validateMode;
        // Read once at creation; every verification in this activity compares against this
        // snapshot.
        savedPassword = PrefsHelper.getString(AppKeys.appLockCurrentPassword, "");

        // Kept for savePassword, which stores its themeId and compares it with the previously
        // saved one.
        themeInfo = AppLockThemeStore.getInstance().findPatternTheme(themeId);
        bgColor = themeInfo.colorbg;
        themeFromType = themeInfo.fromType;

        patternListener = new AppLockPatternView.PatternListener() {
            @Override
            public void onPatternDetected(List<AppLockPatternView.Cell> pattern) {
                if (isSetupMode) { // 设置模式
                    // Patterns under four cells only show a tip; drawStep is left as it was, so a
                    // second-draw attempt stays on step 1.
                    if (pattern.size() < 4) {
                        if (patternListener != null) {
                            tipView.setText(getResources().getString(R.string.least_four));
                        }
                    } else {
                        // drawStep 0 records the first drawing and moves to 1. On step 1 a match
                        // saves and resets to 0, and a mismatch stays on 1, so the next drawing is
                        // compared with the same first pattern again.
                        if (drawStep == 0) {
                            firstPassword = patternToString(pattern);
                            if (patternListener != null) {
                                tipView.setText(getResources().getString(R.string.again_draw));
                            }
                            drawStep++;
                        } else if (drawStep == 1) {
                            if (firstPassword.equals(patternToString(pattern))) {
                                if (patternListener != null) {
                                    tipView.setText(getResources().getString(R.string.draw_password_success));
                                    // Spaces and newlines are stripped from the hash so the stored
                                    // form matches what checkPassword produces.
                                    String ret = PasswordHasher.hash(getPasswordKey(), patternToString(pattern)).replace(" ", "").replace("\n", "");
                                    savePassword(ret);
                                }

                                drawStep = 0;
                            } else {
                                if (patternListener != null) {
                                    tipView.setText(getResources().getString(R.string.diff_again_draw));
                                }
                                drawStep = 1;
                            }
                        }

                    }
                } else {
                    // 验证模式
                    if (checkPassword(patternToString(pattern))) {
                        if (patternListener != null) {
                            verifyPassed = true;
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        if (patternListener != null) {
                            tipView.setText(getResources().getString(R.string.draw_password_unsuccess));
                        }
                        if (patternListener != null) {
                            verifyPassed = false;
                        }
                    }
                }

                // Runs after every detected pattern, in both modes, so the grid is empty for the
                // next attempt.
                patternView.clearPattern();
            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<AppLockPatternView.Cell> pattern) {

            }
        } ;
    }


    private String getPasswordKey(){
        return LockerKeyStore.getKey("PASSWORD_KEY");
    }


    private void savePassword(String ret){
        // With -1 as the default, the broadcast goes out whenever the stored theme id is absent or
        // differs from this theme's id.
        int oldThemeId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId,-1);
        if (oldThemeId != themeInfo.themeId) {
            Intent intent = new Intent();
            intent.setAction(AppKeys.usePasswordThemeDone);
            sendBroadcast(intent);
        }

        // These preferences must be written before syncWallpaper, which reads the password id and
        // type back to find the wallpaper to copy.
        PrefsHelper.putString(AppKeys.appLockCurrentPassword, ret);
        styleId = 1;
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, styleId);
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, themeInfo.themeId);

        //拷贝主题文件
        ThemeFileUtils.syncWallpaper();

        Toast.makeText(appContext, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);


        // Called after finish() has been requested, so the app-lock screen is launched from this
        // activity on its way out.
        startAppLockIfNeeded();

    }

    private boolean checkPassword(String password){
        // An empty stored password or empty input always fails, so verification cannot pass before
        // a password has been set.
        if(!TextUtils.isEmpty(savedPassword) && !TextUtils.isEmpty(password))
        {
            // Same key and the same stripping as in setup, so equal patterns give equal strings.
            String ret = PasswordHasher.hash(getPasswordKey(), password).replace(" ", "").replace("\n", "");
            return ret.equals(savedPassword);
        }

        return false ;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void showBlurredBackground(){
        // Posted to the image view so the decode, blur and layout change run later on the UI
        // thread rather than inside onCreate.
        bgImageView.post(new  Runnable() {
            public void run() {
                try {
                    Bitmap blurThemebitMap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locker);
                    if(blurThemebitMap != null){
                        Bitmap retBitmap = BlurUtils.blur(PatternThemeDrawActivity.this, blurThemebitMap, 50);
                        if(retBitmap != null){
                            int screenWidth = TCommUtil.screenWidth(PatternThemeDrawActivity.this),
                                    screenHeight = TCommUtil.screenHeight(PatternThemeDrawActivity.this);
                            // Example on a 1080x1920 screen: 1.5 * 1920 - 0.5 * 1080 = 2340. The
                            // image then extends 2340 px past each side and one screen height
                            // above and below, and CENTER_CROP fills that oversized area.
                            int margin = (int)(1.5 * (double)screenHeight - 0.5 * (double)screenWidth);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
                            layoutParams.leftMargin = -margin;
                            layoutParams.rightMargin = -margin ;
                            layoutParams.topMargin = -screenHeight ;
                            layoutParams.bottomMargin = -screenHeight ;
                            bgImageView.setLayoutParams(layoutParams);
                            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            bgImageView.setImageBitmap(retBitmap);
                            wallpaperView.setVisibility(View.GONE);
                            bgImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查是否需要开启app lock 服务
     */
    public void startAppLockIfNeeded(){

        // 是否需要开启app lock
        boolean needGoLock = PrefsHelper.getBoolean(AppKeys.needGoLock,true);

        // needGoLock defaults to true and is cleared right after, so this block runs only on the
        // first successful setup.
        if (needGoLock) {

            PrefsHelper.putBoolean(AppKeys.screenLock, true);
            startActivity(new Intent(this, ApplockActivity.class));
            PrefsHelper.putBoolean(AppKeys.needGoLock, false);
            PrefsHelper.putBoolean(AppKeys.firstUseLock, true);

            // 开启锁屏应用
            PrefsHelper.putBoolean(AppKeys.applockerOpenKey, true);

            // The service is stopped and then started, so it runs again after the enable flags
            // above are written.
            AppLockService.stopLockService(LockerApplication.getAppContext());

            AppLockService.startLockService(LockerApplication.getAppContext());

        }

    }
}
