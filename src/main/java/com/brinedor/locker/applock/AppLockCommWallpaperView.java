/*
 * Layers a full-size background image and an optional solid-colour mask inside a FrameLayout. The
 * image comes from one of three sources: the lock wallpaper path held by AppLockThemeStore, a
 * blurred wallpaper bitmap, or a theme's wallpaper file. wallpaperMode records which source was
 * loaded last. A broadcast receiver, registered at construction, reloads the image when the
 * matching success action arrives, but only if that source is still the selected one. The receiver
 * is unregistered when the view detaches from its window.
 */
package com.brinedor.locker.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.AppKeys;

/**
 * Applock 主题背景和背景蒙版
 */
public class AppLockCommWallpaperView extends FrameLayout {

	private ImageView bgImage;
	// 蒙版控件
	private View foreMask;
	
	/**
	 * Each load method sets this before it loads: 0 after loadLockWallpaper, 1 after
	 * loadDefaultWallpaper, and 2 after either theme loader. The receiver reads it to decide
	 * whether a broadcast still applies.
	 */
	private int wallpaperMode = 0;//0 = lockwallpaper 1 = blurwallpaper 2 = theme
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each action reloads only its own source, so a theme image (mode 2) is never replaced
			// by either broadcast.
			if (action.equals(AppKeys.appLockWallpaperSuccess)) {
				if (wallpaperMode == 0) {
				    loadLockWallpaper();
				}
			}else if (action.equals(AppKeys.appLockBlurWallpaperSuccess)) {
				if (wallpaperMode == 1) {
				    loadDefaultWallpaper();
				}
			}
		}
	};

	public AppLockCommWallpaperView(Context context) {
		super(context);
		initViews();
	}

	public AppLockCommWallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AppLockCommWallpaperView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Every constructor calls this, so each instance registers its receiver once, at creation,
	 * before it is attached to a window.
	 */
	private void initViews() {
		bgImage = new ImageView(getContext());
		bgImage.setBackgroundColor(Color.TRANSPARENT);
		bgImage.setScaleType(ScaleType.CENTER_CROP);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bgImage.setLayoutParams(lp);
		// The gravity is set after setLayoutParams, but on the same params object, so it is
		// already in place when addView lays out the child.
		lp.gravity = Gravity.CENTER;
		// Index 0 keeps the image beneath the mask, which addForeMask inserts at index 1.
		addView(bgImage, 0);
		
		registerWallpaperReceiver();
	}
	
	
	public ImageView getBgImageView() {
		return bgImage;
	}
	
	public void registerWallpaperReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppKeys.appLockWallpaperSuccess);
		filter.addAction(AppKeys.appLockBlurWallpaperSuccess);
		getContext().registerReceiver(receiver, filter);
	}
	
	/**
	 * A colour of 0 adds nothing and leaves foreMask null. Each non-zero call adds another mask
	 * view at index 1, and foreMask then refers only to the newest one.
	 */
	public void addForeMask(int c) {

		if (c != 0) {
			foreMask = new View(getContext());
			foreMask.setBackgroundColor(c);
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			foreMask.setLayoutParams(lp);
			lp.gravity = Gravity.CENTER;
			addView(foreMask, 1);
		}
	}
	
	public void loadLockWallpaper () {
		wallpaperMode = 0;
		try {
			String path = AppLockThemeStore.getInstance().getWallpaperPath();
			Bitmap bitmap = ThemeFileUtils.loadThemeBitmap(getContext(), "", path);
			// A null bitmap leaves the previous image in place. Any exception is logged and
			// swallowed in the same way.
			if (bitmap != null) {
				bgImage.setImageBitmap(bitmap);
			}
			
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Behaves the same as addForeMask: 0 is ignored, and any other colour adds a new full-size
	 * mask at index 1.
	 */
	public void addForeMaskLayer(int c) {

		if (c != 0) {
			foreMask = new View(getContext());
			foreMask.setBackgroundColor(c);
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			foreMask.setLayoutParams(lp);
			lp.gravity = Gravity.CENTER;
			addView(foreMask, 1);
		}

	}
	

	public void setBgColor(int c) {
		// 0 means "no colour" here, so transparent black cannot be set through this method. The
		// colour fills the ImageView background and shows wherever no bitmap covers it.
		if (c != 0) {
			try {
				bgImage.setBackgroundColor(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadDefaultWallpaper() {
		wallpaperMode = 1;
		try {
			Bitmap bitmap = AppLockThemeStore.getBlurredWallpaper();
			if (bitmap != null) {
				bgImage.setImageBitmap(bitmap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 加载数字主题
	 */
	public void loadNumberTheme(int thmId, int type) {
		wallpaperMode = 2;
		String filePath = "";
		// Type 1 builds an asset URI from the theme's folder, and type 0 builds a path under the
		// theme cache directory. Any other type leaves the path empty, so for example type 5 falls
		// back to the applock_theme_1 asset.
		if (type == 1) {// asset
			String folderName = AppLockNumThemeInfo.getFolderName(thmId);
			filePath = "asset:///" + folderName + "/wallpaper.jpg";
		} else if (type == 0) {// theme directory
			filePath = ThemeFileUtils.getCache().getDirectoryPath() + "/"
					+ AppLockNumThemeInfo.getFolderName(thmId) + "/wallpaper.jpg";
		}
		
		if (TextUtils.isEmpty(filePath)) {
			filePath = "asset:///applock_theme_1/wallpaper.jpg";
		}

		

		try {
			Bitmap bitmap = ThemeFileUtils.loadThemeBitmap(getContext(), "", filePath);
			if (bitmap != null) {
				bgImage.setImageBitmap(bitmap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 加载手势解锁主题
	 */
	public void loadPatternTheme(int thmId, int type) {
		wallpaperMode = 2;
		AppLockPatternThemeInfo themeInfo = null;
		String filePath = "";
		// Unlike the number loader, type 0 also requires that findPatternTheme finds the theme;
		// its bgImagePath then names the file. A missing theme, or any other type, falls back to
		// the applock_theme_0 asset.
		if (type == 1) {// asset
			String folderName = AppLockPatternThemeInfo.getFolderName(thmId);
			filePath = "asset:///" + folderName + "/wallpaper.jpg";
		} else if (type == 0) {// theme directory
			themeInfo = AppLockThemeStore.getInstance().findPatternTheme(thmId);
			if (themeInfo != null) {
				filePath = ThemeFileUtils.getCache().getDirectoryPath() + "/"
						+ AppLockPatternThemeInfo.getFolderName(thmId) + "/"
						+ themeInfo.bgImagePath;
			}
		}
		
		if (TextUtils.isEmpty(filePath)) {
			filePath = "asset:///applock_theme_0/wallpaper.jpg";
		}

		final Bitmap bitmap;

		try {
			bitmap = ThemeFileUtils.loadThemeBitmap(getContext(), "", filePath);
			if (bitmap != null) {
				bgImage.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置蒙版颜色
	public void setForeMaskColor(int c) {
		// Precondition: addForeMask or addForeMaskLayer must first have been called with a
		// non-zero colour, or foreMask is null here.
		foreMask.setBackgroundColor(c);
	}

	// 动态设置主题的透明度
	public void setBlurAlpha(float alpha) {
		// Fades the image and the newest mask together. This has the same precondition on foreMask
		// as setForeMaskColor.
		bgImage.setAlpha(alpha);
		foreMask.setAlpha(alpha);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Any failure from unregistering is ignored, so detaching never throws from here.
		try {
			getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

}
