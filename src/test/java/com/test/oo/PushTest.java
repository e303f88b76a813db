/*
 * Robolectric tests of push messages. The push client id is logged at start. JSON payloads with a
 * status and a url, broadcast to the app's receiver, become notifications that open MainActivity
 * on that url. The status is used as the notification id, so a later push with the same status
 * replaces the earlier one.
 */
package com.test.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.test.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private MainActivity activity;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		activity = TestApp.start(new Intent());
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Hands a payload to the app's receiver as the push service does. */
	private void push(String payload) {
		// The receiver acts on action 10001 carrying payload bytes; setPackage limits the
		// broadcast to this app.
		activity.sendBroadcast(new Intent(PushManager.ACTION).setPackage(activity.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		TestApp.idle();
	}

	@Test
	public void clientIdIsRegisteredAtStart() {
		String id = PushManager.getInstance().getClientid(activity);
		assertTrue(ShadowLog.getLogsForTag("123").stream().anyMatch(log -> log.msg.equals("注册个推成功：" + id)));
	}

	@Test
	public void statusPushesNotifyAndOpenTheirUrl() {
		push("{\"status\":1,\"url\":\"http://app.example/order/1\"}");
		push("{\"status\":3,\"url\":\"http://app.example/order/2\"}");
		push("{\"status\":3,\"url\":\"http://app.example/order/3\"}");
		push("{\"status\":9,\"url\":\"http://app.example/order/4\"}");
		// Four pushes make three notifications: the two with status 3 share id 3, and the later
		// url is kept.
		assertEquals(3, notifications.size());
		assertEquals(" 小匠师傅已在赶往您家的路上，请耐心等待并保持手机畅通。", text(notifications.getNotification(1)));
		Notification third = notifications.getNotification(3);
		assertEquals(" 您有一笔待支付订单，请及时完成付款哦~", text(third));
		assertEquals("上门维修", third.extras.getString(Notification.EXTRA_TITLE));
		// A status with no text of its own still notifies, with a single space as its text.
		assertEquals(" ", text(notifications.getNotification(9)));

		Intent tap = shadowOf(third.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Starting MainActivity with the tapped intent loads the pushed url instead of the site's
		// home.
		assertEquals("http://app.example/order/3", TestApp.lastUrl(TestApp.start(tap)));
	}

	private static String text(Notification notification) {
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void incompletePayloadsPostNothing() {
		// A payload missing its status or url, or one that is not JSON, posts nothing.
		push("{\"status\":1}");
		push("{\"url\":\"http://app.example\"}");
		push("status=1");
		assertEquals(0, notifications.size());
	}
}
