/*
 * Forwards to Log.e only while the constant isDebug is true. The one-argument form always uses the
 * tag "123".
 */
package com.test.util;

import android.util.Log;

public class MyLog {

	public static final boolean isDebug = true;//控制日志输出开关

	public static void e(String str) {
		if (isDebug)
			Log.e("123", str);
	}
	public static void e(String tag, String str) {
		if (isDebug)
			Log.e(tag, str);
	}
}
