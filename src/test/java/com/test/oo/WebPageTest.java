/*
 * Robolectric tests of MainActivity's page: where it starts, how the loading dialog follows
 * progress, how links are routed, and what the back key does. follow calls the page's
 * WebViewClient directly. back reaches the key listener that the activity set on the page, because
 * keys do not pass through a real system WebView here.
 */
package com.test.oo;

import static com.test.TestApp.lastUrl;
import static com.test.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.igexin.sdk.PushManager;
import com.test.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		activity = TestApp.start(new Intent());
	}

	private boolean follow(String url) {
		WebViewClient client = shadowOf(page(activity)).getWebViewClient();
		return client.shouldOverrideUrlLoading(page(activity), url);
	}

	private boolean back() {
		// The system WebView's provider hands keys to the view's listener; its stand-in here does not.
		Object info = ReflectionHelpers.getField(page(activity), "mListenerInfo");
		View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
		return listener.onKey(page(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startsOnTheSiteOrThePushedUrlWithLoadingDialog() {
		assertEquals("http://app.example", lastUrl(activity));
		assertTrue(page(activity).getSettings().getJavaScriptEnabled());
		android.webkit.WebChromeClient chrome = shadowOf(page(activity)).getWebChromeClient();
		// Below 100 the loading dialog shows; at 100 it closes.
		chrome.onProgressChanged(page(activity), 40);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		chrome.onProgressChanged(page(activity), 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With zt 1 and a url in the intent, the start loads that url instead of the site's home.
		activity = TestApp.start(new Intent().putExtra("zt", 1).putExtra("url", "http://app.example/order/7"));
		assertEquals("http://app.example/order/7", lastUrl(activity));
	}

	@Test
	public void linksAreRoutedByTheListener() {
		// tel: links are handed to the system as ACTION_VIEW and are not loaded in the page.
		assertTrue(follow("tel:10086"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		// Both forms of the index link load index/index with type=2 and the push client id as
		// deviceToken.
		String token = PushManager.getInstance().getClientid(activity);
		assertTrue(token.length() > 0);
		for (String index : new String[] {"http://app.example/index", "http://app.example/index/index"}) {
			assertTrue(follow(index));
			assertEquals("http://app.example/index/index?type=2&deviceToken=" + token, lastUrl(activity));
		}
		// Other links load in the page unchanged.
		for (String other : new String[] {"http://app.example/order/zhifu_do?id=3", "http://app.example/user/xq"}) {
			assertTrue(follow(other));
			assertEquals(other, lastUrl(activity));
		}
	}

	@Test
	public void backKeyGoesBackInHistoryExceptOnMainPages() {
		// Back from a detail page goes back in history without a toast.
		shadowOf(page(activity)).pushEntryToHistory("http://app.example/index/index");
		shadowOf(page(activity)).pushEntryToHistory("http://app.example/order/xq?id=1");
		assertTrue(back());
		assertEquals("http://app.example/index/index", page(activity).getUrl());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// Back from pingjia loads user/liebiao instead of going back in history.
		shadowOf(page(activity)).pushEntryToHistory("http://app.example/order/pingjia?id=1");
		assertTrue(back());
		assertEquals("http://app.example/user/liebiao", lastUrl(activity));

		// On a main page, the first back shows the exit toast and is consumed. The second is not
		// consumed, so the activity's own back handling finishes it.
		shadowOf(page(activity)).pushEntryToHistory("http://app.example/user/liebiao");
		assertTrue(back());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(back());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
