/*
 * Resolves, checks and decodes the files of downloaded themes. Paths are built under the directory
 * of a DiskCache named "theme", which is created on first use. loadThemeBitmap chooses one of
 * three sources for an image: the app assets, a plain path, or a file inside a named theme's
 * folder in that cache.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.cache.DiskCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThemeFiles {
	
	/**
	 * Created by getThemeCache on first use. While creation keeps failing it stays null, so each
	 * later call tries again.
	 */
	private static DiskCache themeCache = null;
	
	public static String getThemeDirPath(){
		String path = "";
		// If the cache cannot be created the directory is "", so getThemeFilePath("a.png") yields
		// "/a.png".
		if(getThemeCache() != null){
			path = getThemeCache().getDirectoryPath();
		}
		return path;
	}
	
	public static String getThemeFilePath(String fileName){
		String path = null;
		if(!TextUtils.isEmpty(fileName)){
			path = getThemeDirPath() + "/" + fileName;
		}
		return path;
	}
	
	public static DiskCache getThemeCache(){
		if(themeCache == null)
			try {
				themeCache = new DiskCache(LockerApplication.getAppContext(), "theme");
			} catch (Exception e) {
			}
		return themeCache;
	}
	
	public static boolean fileExists(String filePath){
		boolean flag = false;
		
		if(!TextUtils.isEmpty(filePath)){
			
			File f = new File(filePath);
			
			if(f != null){
				if(!(f.exists() && f.isFile()))
					flag = false;
				else {
					flag = true;
				}
			}
		}

		return flag;
	}
	
	public static boolean themeFileExists(String fileName){
		boolean flag = false;
		if(!TextUtils.isEmpty(fileName)){
			flag = fileExists(getThemeFilePath(fileName));
		}
		return flag;
	}
	
	public static Bitmap decodeBitmapFile(String filePath) {
		
		File file = new File(filePath);
			BufferedInputStream in = null;
			Bitmap bitmap = null;
			try {
				// A missing file gives null rather than an exception. Decode errors are logged and
				// also end as null.
				if (file.exists()) {
					in = new BufferedInputStream(new FileInputStream(file));
					bitmap = BitmapFactory.decodeStream(in);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}

			}

			return bitmap;	
	}
	
	public static Bitmap loadThemeBitmap(Context context, String themeName,
			String filePath) {
		if (TextUtils.isEmpty(filePath))
			return null;

		if (filePath.startsWith("asset:///")) {
			return BitmapFileUtils.loadAssetBitmap(context,
					filePath.replace("asset:///", ""));
		}

		if (TextUtils.isEmpty(themeName)) {
			return BitmapFileUtils.loadBitmap(filePath);
		}

		// With themeName "t1" and filePath "bg.png" this reads "<theme dir>/t1/bg.png"; without a
		// themeName the path above is used as given.
		return decodeBitmapFile(
				getThemeFilePath(themeName + "/" + filePath));
	}

}
