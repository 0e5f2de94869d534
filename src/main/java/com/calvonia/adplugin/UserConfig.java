package com.calvonia.adplugin;

import android.content.Context;
import android.preference.PreferenceManager;

/*
 * Values the plug-in keeps in the app's SharedPreferences
 */
public class UserConfig {
	public static final String AdsFree = "AdsFree";

	public static void saveData(Context context, String key, String value) {
		// commit() writes synchronously, so the value is stored before this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
