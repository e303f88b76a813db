/*
 * Reads and writes string values in the private "config" SharedPreferences file; a key that was
 * never set reads as an empty string.
 */
package com.test.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	private static final String NAME = "config";

	public static String getStringValue(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so a value set here can be read back straight away, as the
		// tests do.
		editor.commit();
	}
}
