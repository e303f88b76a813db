/*
 * Robolectric tests of small helpers the app uses: LianJie's HTTP calls against TestApp's server,
 * WebLayout, the Toptitview title bar, the IosDialog loading dialog, WebServerFactory's local
 * server and IntentWrapper's static intent. A freshly built activity serves as the context.
 */
package com.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yjjx.R;
import com.example.test_webview_demo.utils.IntentWrapper;
import com.example.test_webview_demo.webserver.WebServerFactory;
import com.tencent.smtt.sdk.WebView;
import com.test.TestApp;
import com.test.oo.WebLayout;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * JUnit creates a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void lianJieGivesTheGbkBodyOrI201() throws Exception {
		// reset starts the local server, which answers /lj?q=1 in GBK.
		TestApp.reset();
		TestApp.answers.put("/lj?q=1", "你好，师傅");
		// All three calls decode the GBK body, so the Chinese text comes back whole.
		assertEquals("你好，师傅", LianJie.getq("http://127.0.0.1/lj?q=1"));
		assertEquals("你好，师傅", LianJie.getq1("http://127.0.0.1/lj?q=1"));
		assertEquals("你好，师傅", LianJie.posthq("http://127.0.0.1/lj?q=1",
				Collections.<NameValuePair>singletonList(new BasicNameValuePair("a", "1"))));
		// The third recorded request is the POST, whose form body is a=1.
		assertEquals("POST /lj?q=1\na=1", TestApp.requests.get(2));
		// getq1 returns i201 from a socket that accepts the connection but never answers; the
		// 30-second limit fails the test if the call waits forever.
		try (ServerSocket stalled = new ServerSocket(0)) {
			String url = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
			assertEquals("i201", Executors.newSingleThreadExecutor().submit(() -> LianJie.getq1(url)).get(30, TimeUnit.SECONDS));
		}

		// A 404 and a refused connection on port 1 both give i201 from every method.
		for (String url : new String[] {"http://127.0.0.1/none", "http://127.0.0.1:1/"}) {
			assertEquals("i201", LianJie.getq(url));
			assertEquals("i201", LianJie.getq1(url));
			assertEquals("i201", LianJie.posthq(url, Collections.<NameValuePair>emptyList()));
		}
	}

	@Test
	public void webLayoutShowsItsProgressAndLoads() {
		WebLayout layout = new WebLayout(activity, null);
		android.webkit.WebView page = (android.webkit.WebView) ((WebView) layout.findViewById(R.id.web_view)).getView();
		ProgressBar progress = (ProgressBar) layout.findViewById(R.id.web_progress);
		// Progress and visibility are preset so that loadDatas can be seen resetting both.
		progress.setProgress(60);
		progress.setVisibility(View.GONE);
		layout.loadDatas("http://app.example/user/index");
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(0, progress.getProgress());
		assertEquals("http://app.example/user/index", shadowOf(page).getLastLoadedUrl());
		// An empty url is stored but not loaded, so the last loaded url stays the same.
		layout.loadDatas("");
		assertEquals("", layout.getUrl());
		assertEquals("http://app.example/user/index", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void titleBarShowsItsAttributesAndGoesBack() {
		// titname sets the title text; without titbg, the bar takes the lanse color.
		Toptitview bar = new Toptitview(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titname, "我的订单").build());
		assertEquals("我的订单", ((TextView) bar.findViewById(R.id.tit)).getText());
		assertEquals(activity.getResources().getColor(R.color.lanse),
				((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
		// A null attribute set must not throw.
		new Toptitview(Robolectric.buildActivity(Activity.class).setup().get(), null);
		// The back button finishes the activity that hosts the bar.
		bar.findViewById(R.id.fanhui).performClick();
		assertTrue(activity.isFinishing());

		// fanhui set to false hides the back button, and titbg sets the bar's color.
		bar = new Toptitview(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.fanhui, "false").addAttribute(R.attr.titbg, "@android:color/black").build());
		assertEquals(View.GONE, bar.findViewById(R.id.fanhui).getVisibility());
		assertEquals(0xFF000000, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void loadingDialogClosesOnlyWhenToldTo() {
		IosDialog loading = new IosDialog(activity).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Neither back nor a touch outside closes it; only cancel or dismiss does.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		loading.cancel();
		assertFalse(dialog.isShowing());
		// show returns the IosDialog, so dismiss can be chained onto it.
		loading.show().dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void testServerStartsWithoutHoldingItsCaller() throws Exception {
		// getInstance must return within ten seconds on another thread, so starting the server
		// never blocks its caller; the server then accepts connections on LOCAL_TEST_PORT.
		assertNotNull(Executors.newSingleThreadExecutor().submit(WebServerFactory::getInstance).get(10, TimeUnit.SECONDS));
		assertTrue(TestApp.idleUntil(() -> {
			// A connection that opens shows the server is listening; a refused one makes idleUntil
			// try again.
			try (Socket client = new Socket("127.0.0.1", WebServerFactory.LOCAL_TEST_PORT)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		}));
	}

	@Test
	public void intentWrapperKeepsANewIntent() {
		// The static intent, read by reflection, is null until initNewIntent sets it.
		assertNull(ReflectionHelpers.getStaticField(IntentWrapper.class, "intent"));
		IntentWrapper.initNewIntent("com.app.yjjx.OPEN");
		Intent intent = ReflectionHelpers.getStaticField(IntentWrapper.class, "intent");
		assertEquals("com.app.yjjx.OPEN", intent.getAction());
	}
}
