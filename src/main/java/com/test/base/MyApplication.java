/*
 * Application subclass that stores itself in the static sInstance when onCreate runs; sInstance is
 * null before that.
 */
package com.test.base;

import android.app.Application;

import com.test.oo.MainActivity;

public class MyApplication extends Application {
	public static MyApplication sInstance;
	// 当前的主界面，新的主界面启动时关闭旧的
	public static MainActivity mainActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
