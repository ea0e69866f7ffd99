/*
 * Wraps typed get and put calls on SharedPreferences, mostly on the private "sysconfig" file
 * reached through LockerApplication's application context. Each getter passes the caller's default
 * straight through and returns it when the key is absent. Each put opens its own editor and
 * commits a single value.
 */
package com.brinedor.locker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.locker.LockerApplication;

/**
 * Helpers for reading and writing the "sysconfig" shared preferences.
 */
public class PrefsHelper {

	public static SharedPreferences getSysConfigPreferences() {
		return LockerApplication.getAppContext().getSharedPreferences("sysconfig",
				Context.MODE_PRIVATE);
	}

	public static String getString(String key, String value) {
		return getSysConfigPreferences().getString(key, value);
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = getSysConfigPreferences().edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread before returning, so setting several
		// keys through these helpers means several separate writes.
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean value) {
		return getSysConfigPreferences().getBoolean(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getSysConfigPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static int getInt(String key, int value) {
		return getSysConfigPreferences().getInt(key, value);
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor editor = getSysConfigPreferences().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static long getLong(String key, long value) {
		return getSysConfigPreferences().getLong(key, value);
	}

	public static void putLong(String key, long value) {
		SharedPreferences.Editor editor = getSysConfigPreferences().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Reads from any named preferences file through the given Context; with name "sysconfig" it
	 * reads the same file as the Context-free getters.
	 */
	public static boolean getBoolean(Context mContext, String name,
			String key, boolean value) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE)
				.getBoolean(key, value);
	}

	/**
	 * Same file as getBoolean(key, value) but uses the caller's Context instead of the application one.
	 */
	public static boolean getBoolean(Context mContext, String key,
			boolean value) {
		return getBoolean(mContext, "sysconfig", key, value);
	}

	/**
	 * Removes one key from the named file and commits; removing an absent key leaves the stored
	 * contents unchanged.
	 */
	public static void removeKey(Context mContext, String name, String key) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
}
