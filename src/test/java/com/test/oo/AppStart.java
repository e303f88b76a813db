/*
 * Finds the launcher activity through the package manager, so it follows the manifest rather than
 * naming MainActivity. It then starts that activity, idles the main looper so the first load runs,
 * and prints the URL the page loaded.
 */
package com.test.oo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.yjjx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android would: MyApplication, then the manifest's launcher
 * activity. Prints the URL that the web view loads. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.app.yjjx");
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The X5 view's getView gives the system WebView, which Robolectric can shadow.
		View page = ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_filechooser)).getView();
		System.out.println(launcher.getName() + " loads " + shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
	}
}
