package com.privivex.superface.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small reads and writes of preferences. A null storeName means the default store; any other
 * name is a private store of its own, so a value is only seen under the name it was written under.
 */
public final class PrefsUtil {

	private static SharedPreferences getStore(Context ctx, String storeName) {
		if (storeName == null) {
			return PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return ctx.getSharedPreferences(storeName, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue, String storeName) {
		return getStore(ctx, storeName).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value, String storeName) {
		getStore(ctx, storeName).edit().putString(key, value).commit();
	}

	public static int getInt(Context ctx, String storeName, String key, int defValue) {
		return getStore(ctx, storeName).getInt(key, defValue);
	}

	public static void putInt(Context ctx, String storeName, String key, int value) {
		getStore(ctx, storeName).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String storeName, String key, boolean defValue) {
		return getStore(ctx, storeName).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String storeName, String key, boolean value) {
		getStore(ctx, storeName).edit().putBoolean(key, value).commit();
	}
}
