/*
 * Shows a single password view for one theme, either to check the stored password (validate mode)
 * or to set a new one, using the extras written by start(). onCreate looks up the theme for the
 * style, picks the view through the setup methods, and fills the AppLockCommWallpaperView with a
 * flat colour, the lock wallpaper or the theme wallpaper. A cached blurred wallpaper, when
 * present, replaces that background, and otherwise loadBlurBackground may add one. On a successful
 * set, the new password, style and theme id are written to PrefsHelper and a broadcast is sent
 * when the theme changed. The activity then returns -1 (RESULT_OK) and finishes, while a failed
 * check returns 0 and stays open. In setting mode, the pattern and custom-pattern styles hand off
 * at once to a drawing activity instead.
 */
package com.brinedor.locker.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.view.AppLockCustomPatternTotalView;
import com.brinedor.locker.applock.view.AppLockCustomTotalView;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.lockscreen.R;

public class AppLockPasswordDetailsActivity extends FullscreenActivity {

	private Context context;

	private AppLockNumberTotalView numberView;
	private AppLockPatternTotalView patternView;
	private AppLockCustomTotalView customView;
	private AppLockCustomPatternTotalView customPatternView; //自定义手势解锁

	private FrameLayout contentLayout;
	/**
	 * Chooses the view: 0 is AppLockNumberTotalView, 1 is the pattern view, and 2 is a custom view
	 * (the pattern-style one for theme IDs 30004 and 30005).
	 */
	private int styleId;
	private ImageView blurBgImage;
	private RelativeLayout titleBar;

	private int showThemeId = -1;
	private boolean goHome = false;
	/**
	 * Copied from the theme and passed to loadNumberTheme as its type (1 for asset, 0 for theme
	 * directory). It stays 0 when the theme is not found.
	 */
	private int fromType = 0;
	/**
	 * True checks the stored appLockCurrentPassword; false lets the user set a new password.
	 */
	private boolean validateMode = false;

	private AppLockNumThemeInfo numberTheme = null;
	private AppLockPatternThemeInfo patternTheme = null;
	private AppLockCustomThemeInfo customTheme = null;
	boolean showAd = false;
	/**
	 * When non-zero, a flat colour is shown instead of any wallpaper image. The same holds for
	 * foreMaskColor, which adds a mask layer.
	 */
	private int colorBg = 0;
	private int foreMaskColor = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_app_lock_password_detail);
		
		final AppLockCommWallpaperView blurView = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);
		blurBgImage = (ImageView) findViewById(R.id.img_bg);
		contentLayout = (FrameLayout) findViewById(R.id.fra_content);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		context = this;
		Bundle bundle = getIntent().getExtras();
		// Expects the extras written by start(). A missing key reads as 0 or false, so a bare
		// launch would pick the number style.
		styleId = bundle.getInt("PASSWORD_STYLE_ID");
		showThemeId = bundle.getInt("PASSWORD_SHOW_THEME_ID");
		goHome = bundle.getBoolean("IS_GO_HOME");
		validateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");
		
		// A lookup can return null, and the fields then keep their defaults: fromType 0 and both
		// colours 0, which means no colour.
		if (styleId == 1) {
			patternTheme = AppLockThemeStore.getInstance().findPatternTheme(showThemeId);
			if (patternTheme != null) {
				fromType = patternTheme.fromType;
				colorBg = patternTheme.colorbg;
				foreMaskColor = patternTheme.foreMaskColor;
			}
			
			setupPattern(validateMode);
		} else if (styleId == 0) {
			numberTheme = AppLockThemeStore.getInstance().findNumTheme(showThemeId);
			if (numberTheme != null) {
				fromType = numberTheme.fromType;
				colorBg = numberTheme.colorbg;
				foreMaskColor = numberTheme.foreMaskColor;
			}
			setupNumber(validateMode);
		} else if (styleId == 2) {
			customTheme = AppLockThemeStore.getInstance().findCustomTheme(showThemeId);
			if (customTheme != null) {
				colorBg = customTheme.colorbg;
				fromType = customTheme.fromType;
				foreMaskColor = customTheme.foreMaskColor;
			}
			
			// These two IDs get the pattern-style custom view; every other custom theme gets
			// AppLockCustomTotalView.
			if (showThemeId == 30005 || showThemeId == 30004) {
				setupCustomPattern(validateMode);
			} else {
				setupCustom(validateMode);
			}
		}
		
		// Validate mode shows the lock wallpaper and setting mode shows the theme's wallpaper,
		// chosen by theme id and fromType. In both modes a non-zero theme colour takes precedence.
		if (validateMode) { //显示锁定背景
			
			if (colorBg != 0) {
				blurView.setBgColor(colorBg);
			}else {
				blurView.loadLockWallpaper();
			}
			
		}else { //显示主题背景
			
			if (colorBg != 0) {
				blurView.setBgColor(colorBg);
			}else {
				blurView.loadNumberTheme(showThemeId, fromType);
			}
		}
		if (foreMaskColor != 0) {
			blurView.addForeMask(foreMaskColor);
		}
		
		// A cached blurred wallpaper covers the whole screen and hides the themed wallpaper view.
		// Without one, loadBlurBackground may still add a blurred image, but only for certain
		// theme IDs.
		Bitmap blurBitmap = WallpaperCache.getBlurWallpaper();
		System.out.println("blurBitmap11"+blurBitmap);
		if (blurBitmap != null) {
			blurBgImage.setImageBitmap(blurBitmap);
			blurBgImage.setVisibility(View.VISIBLE);
			System.out.println("blurBitmap11"+blurBitmap);
			blurView.setVisibility(View.GONE);
		}else {
			loadBlurBackground();
			System.out.println("blurBitmap11222"+blurBitmap);
		}

	}
	
	public void loadBlurBackground() {
		// Only these four theme IDs get a blurred icon background. For the others, blurBgImage
		// keeps whatever the layout gives it.
		if (showThemeId == 20002 || showThemeId == 10002 || showThemeId == 30004 || showThemeId == 30005) {

			// Posted to run later on the main thread; the decode and blur also run there.
			blurBgImage.post(new Runnable() {

				@Override
				public void run() {

					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.icon_locker);
						if (bitmap != null) {
							Bitmap blurBitmap = BlurUtils.blur(
									AppLockPasswordDetailsActivity.this, bitmap, 50);
							if (blurBitmap != null) {
								int w = TCommUtil.screenWidth(AppLockPasswordDetailsActivity.this);
								int h = TCommUtil.screenHeight(AppLockPasswordDetailsActivity.this);
								
								// Example: with w=1080 and h=1920, lw = 2880 - 540 = 2340. The
								// view grows to 1080 + 2·2340 = 5760 wide and 3·1920 = 5760 tall.
								// In general the width w + 2lw equals 3h, so the image becomes a
								// 3h by 3h square centred on the screen. The cast requires the
								// parent to be a RelativeLayout.
								int lw = (int) (h * 1.5d - w * 0.5d);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blurBgImage
										.getLayoutParams();
								lp.leftMargin = -lw;
								lp.rightMargin = -lw;
								lp.topMargin = -h;
								lp.bottomMargin = -h;
								
								blurBgImage.setLayoutParams(lp);

								blurBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
								blurBgImage.setImageBitmap(blurBitmap);
								blurBgImage.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}
	}

	/**
	 * modifyMode is stored under PASSWORD_VALIDATEMODE, so passing true opens the password check.
	 * The caller gets -1 on requestCode after a successful check or set.
	 */
	public static void start(Activity context, int styleId, boolean modifyMode,
			int requestCode, int showThemeId, boolean goHome, boolean adFlag) {
		Intent newIntent = new Intent(context,
				AppLockPasswordDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PASSWORD_STYLE_ID", styleId);
		bundle.putInt("PASSWORD_SHOW_THEME_ID", showThemeId);
		bundle.putBoolean("PASSWORD_VALIDATEMODE", modifyMode);
		bundle.putBoolean("IS_GO_HOME", goHome);
		bundle.putBoolean("SHOW_AD", adFlag);
		newIntent.putExtras(bundle);

		context.startActivityForResult(newIntent, requestCode);
		context.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	/**
	 * In setting mode this starts DIYPatternThemeDrawActivity and finishes without calling
	 * setResult, so the caller receives the default RESULT_CANCELED.
	 */
	private void setupCustomPattern(final boolean validateMode) {
		if (validateMode) {
			customPatternView = new AppLockCustomPatternTotalView(context);
			customPatternView.setShowBackImage(false);

			// This is always true here, because onCreate calls this method only for these two IDs.
			if (showThemeId == 30004 || showThemeId == 30005) {

				customPatternView.setLineColor(showThemeId);

			}

			contentLayout.addView(customPatternView);
			customPatternView.setClickable(true);
			if (validateMode) { // 验证模式
				customPatternView.setValidatePassWord(PrefsHelper
						.getString(AppKeys.appLockCurrentPassword, ""));
			}
			customPatternView
					.setListener(new AppLockCustomPatternTotalView.PatternListener() {

						@Override
						public void onValidated(boolean ok) {

							// A failed check sets result 0 but keeps the activity open, so the
							// user can try again.
							if (ok) {
								setResult(-1);
								finish();
								overridePendingTransition(R.anim.hold,
										R.anim.fade_out);
							} else {
								setResult(0);
							}

						}

						@Override
						public void onPasswordDrawn(String password) {

							// The stored id is read before it is overwritten below. Reading it
							// after the put would always match, and the theme-change broadcast
							// would never be sent.
							int currentThemeId = PrefsHelper.getInt(
									AppKeys.appLockCurrentPasswordId, -1);
							if (currentThemeId != customTheme.themeId) {
								Intent intent = new Intent();
								intent.setAction(AppKeys.usePasswordThemeDone);
								sendBroadcast(intent);
							}

							PrefsHelper.putString(
									AppKeys.appLockCurrentPassword, password);// 设置密码为用户最新输入
							PrefsHelper.putInt(
									AppKeys.appLockCurrentPasswordType,
									styleId);// 设置密码样式
							PrefsHelper.putInt(
									AppKeys.appLockCurrentPasswordId, customTheme.themeId);// 设置密码主题

							ThemeFileUtils.syncWallpaper();

							Toast.makeText(
									AppLockPasswordDetailsActivity.this.context,
									getResources()
											.getString(
													R.string.set_custom_password_success)
											, Toast.LENGTH_SHORT).show();
							setResult(-1);
							finish();
							overridePendingTransition(R.anim.hold,
									R.anim.fade_out);

						}

						@Override
						public void onBack() {

							setResult(0);
							onBackPressed();
						}

					});

		} else { //启动设置模式, 绘制密码
			DIYPatternThemeDrawActivity.start(this, 2, false, 1, customTheme.themeId);
			finish();
		}

	}

	private void setupCustom(final boolean validateMode) {
		customView = new AppLockCustomTotalView(context);
		// Precondition: customTheme must have been found, because its themeId is used directly
		// here and in onPasswordSet.
		AppLockCusotmViewInfo customViewInfo = AppLockThemeManager.getInstance().getViewInfo(customTheme.themeId);
		customView.setViewInfo(customViewInfo, false);

		customView.setClickable(true);
		contentLayout.addView(customView);

		if (validateMode) {// 验证模式
			customView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
		}
		customView.setListener(new AppLockCustomTotalView.PasswordListener() {

			@Override
			public void onPasswordChecked(boolean ok) {
				if (ok) {
					setResult(-1);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				} else {
					setResult(0);
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}
			}

			@Override
			public void onPasswordSet(String password) {
				int currentThemeId = PrefsHelper.getInt(
						AppKeys.appLockCurrentPasswordId, -1);
				if (currentThemeId != customTheme.themeId) {
					Intent intent = new Intent();
					intent.setAction(AppKeys.usePasswordThemeDone);
					sendBroadcast(intent);
				}

				PrefsHelper.putString(AppKeys.appLockCurrentPassword, password);// 设置密码为用户最新输入
				PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType,styleId);// 设置密码样式
				PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId,customTheme.themeId);// 设置密码主题

				ThemeFileUtils.syncWallpaper();

				// setupCustom is reached only from the styleId 2 branch, so in practice only the
				// custom success message appears.
				if (styleId == 0) {
					Toast.makeText(AppLockPasswordDetailsActivity.this.context,getResources().getString(R.string.set_number_password_success),Toast.LENGTH_SHORT).show();
				} else if (styleId == 1) {
					Toast.makeText(AppLockPasswordDetailsActivity.this.context,getResources().getString(R.string.set_pattern_password_success),Toast.LENGTH_SHORT).show();
				}
				else if (styleId == 2) {
					Toast.makeText(AppLockPasswordDetailsActivity.this.context,getResources().getString(R.string.set_custom_password_success),Toast.LENGTH_SHORT).show();
				}
				
				// Here ApplockActivity may be started before finish; the number and pattern paths
				// call it after finish.
				showAppLockIfNeeded();
				setResult(-1);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}

			@Override
			public void showMessage(String tip) {
			}

		});

	}

	private void setupNumber(final boolean validateMode) {
		numberView = new AppLockNumberTotalView(context);
		// A null numberTheme passes null view info. onPasswordSaved still needs numberTheme to
		// read its themeId.
		numberView.setViewInfo(numberTheme != null ? numberTheme.numberInfo : null, false);

		numberView.setClickable(true);
		contentLayout.addView(numberView);

		if (validateMode) {// 验证模式
			numberView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
		}
		numberView.setListener(new AppLockNumberTotalView.OnPasswordListener() {

			@Override
			public void onValidated(boolean ok) {
				if (ok) {
					setResult(-1);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				} else {
					setResult(0);
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}

			}

			@Override
			public void onPasswordSaved(String password) {
				int currentThemeId = PrefsHelper.getInt(
						AppKeys.appLockCurrentPasswordId, -1);
				if (currentThemeId != numberTheme.themeId) {
					Intent intent = new Intent();
					intent.setAction(AppKeys.usePasswordThemeDone);
					sendBroadcast(intent);
				}

				PrefsHelper.putString(AppKeys.appLockCurrentPassword, password);// 设置密码为用户最新输入
				PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType,styleId);// 设置密码样式
				PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId,numberTheme.themeId);// 设置密码主题

				ThemeFileUtils.syncWallpaper();

				Toast.makeText(AppLockPasswordDetailsActivity.this.context,
						getResources().getString(R.string.set_number_password_success),
						Toast.LENGTH_SHORT).show();
				setResult(-1);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
				showAppLockIfNeeded();
			}

			@Override
			public void onTipChanged(String tip) {
			}
		});
	}

	//手势密码
	private void setupPattern(final boolean validateMode) {
		if (validateMode) {
			patternView = new AppLockPatternTotalView(context);
			// The drawing style is taken from the theme id alone, not from patternTheme, so the
			// view is styled even when the lookup fails.
			patternView.setStyleByThemeId(showThemeId);
			patternView.updateSizeForMode(false);

			contentLayout.addView(patternView);
			patternView.setClickable(true);
			if (validateMode) { // 验证模式
				patternView.setValidatePassWord(PrefsHelper.getString(AppKeys.appLockCurrentPassword, ""));
			}
			patternView.setListener(new AppLockPatternTotalView.Callback() {
				@Override
				public void onValidated(boolean ok) {

					if (ok) {
						setResult(-1);
						finish();
						overridePendingTransition(R.anim.hold, R.anim.fade_out);
					} else {
						setResult(0);
					}

				}

				@Override
				public void onPasswordReady(String password) {

					int currentThemeId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
					if (currentThemeId != patternTheme.themeId) {
						Intent intent = new Intent();
						intent.setAction(AppKeys.usePasswordThemeDone);
						sendBroadcast(intent);
					}

					PrefsHelper.putString(AppKeys.appLockCurrentPassword, password);// 设置密码为用户最新输入
					PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, styleId);// 设置密码样式
					PrefsHelper.putInt(AppKeys.appLockCurrentPasswordId, patternTheme.themeId);// 设置密码主题

					ThemeFileUtils.syncWallpaper();

					Toast.makeText(
							AppLockPasswordDetailsActivity.this.context,
							getResources().getString(R.string.set_pattern_password_success),
							Toast.LENGTH_SHORT).show();
					setResult(-1);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
					showAppLockIfNeeded();
				}

				@Override
				public void onBackClick() {
					setResult(0);
					onBackPressed();
				}

			});

		} else {//启动设置模式, 绘制密码
			// Setting mode hands off to PatternThemeDrawActivity and finishes without a result.
			// This needs patternTheme to be non-null.
			PatternThemeDrawActivity.start(this, 1, false, 1, patternTheme.themeId);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// With IS_GO_HOME set, backing out sends the user to the launcher instead of returning to
		// the caller.
		if (goHome) {
			goHome();
		} else {
			this.finish();
		}

		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private void goHome() {
		try {
			LockerApplication.enabled = false;
			// A HOME intent with NEW_TASK brings the launcher to the front, and this activity is
			// finished afterwards.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 释放密码控件
	 */
	public void releaseViews() {
		try {
			if (numberView != null) {
				numberView.release();
				numberView = null;
			}

			if (patternView != null) {
				patternView = null;
			}

			if (customView != null) {
				customView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showAppLockIfNeeded() {

		// 设置主题完成，去开启应用锁
		Boolean goLock = PrefsHelper.getBoolean(AppKeys.needGoLock, true);

		if (goLock) {
			PrefsHelper.putBoolean(AppKeys.screenLock, true);
			Intent intent_go = new Intent(AppLockPasswordDetailsActivity.this,
					ApplockActivity.class);
			startActivity(intent_go);
			PrefsHelper.putBoolean(AppKeys.needGoLock, false);

			PrefsHelper.putBoolean(AppKeys.firstUseLock, true);
			PrefsHelper.putBoolean(AppKeys.applockerOpenKey, true);
			AppLockService.stopLockService(LockerApplication.getAppContext());
			AppLockService.startLockService(LockerApplication.getAppContext());// 打开locker的服务
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			releaseViews();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int style = PrefsHelper
					.getInt(AppKeys.appLockCurrentPasswordType, -1);

			if (msg.what > 0) {
				String tip = String.format(AppLockPasswordDetailsActivity.this
						.getResources().getString(
								R.string.after_to_enter),
								String.valueOf(msg.what));

				if (style == 1 && patternView != null) {
					patternView.tipsView.setText(tip);
				}
			} else {
				if (style == 1 && patternView != null) {
					patternView.tipsView
							.setText(AppLockPasswordDetailsActivity.this
									.getResources().getString(
											R.string.draw_password));
				}
			}
		}

	};

}
