/*
 * Robolectric tests of the chat side of the app: logging in from the page's bridge, opening the
 * chat screen, fetching and caching peer profiles from the site's get_info endpoint, notifying
 * received messages, relaying command messages as toasts, and reacting to disconnection codes.
 * Each test starts from TestApp.reset and a freshly started MainActivity. It drives HXpeizhi's
 * listeners and EaseUI's profile provider directly, and reads requests and answers through
 * TestApp's local server.
 */
package com.android.aiyijiang.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yjjx.R;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.test.TestApp;
import com.test.oo.MainActivity;
import com.test.util.SharedPreferencesHelper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Path and query prefix of a profile lookup; the hx id is appended, as in INFO + "w1".
	 */
	private static final String INFO = "/worker_json/get_info/?hx_id=";
	private MainActivity activity;
	private MainActivity.WXJsInteration bridge;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		activity = TestApp.start(new Intent());
		bridge = TestApp.bridge(activity);
	}

	private static EaseUser user(String id) {
		return EaseUI.getInstance().getUserProfileProvider().getUser(id);
	}

	/**
	 * Counts GET requests for exactly this id; the newline that follows the target in each
	 * recorded request stops "p1" from also matching "p10".
	 */
	private static int asked(String id) {
		return (int) TestApp.requests.stream().filter(r -> r.startsWith("GET " + INFO + id + "\n")).count();
	}

	/**
	 * A CMD message gets a command body holding text as its action; any other type gets a text
	 * body.
	 */
	private static EMMessage message(String from, EMMessage.Type type, String text) {
		EMMessage message = EMMessage.createReceiveMessage(type);
		message.setFrom(from);
		message.addBody(type == EMMessage.Type.CMD ? new EMCmdMessageBody(text) : new EMTextMessageBody(text));
		return message;
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	@Test
	public void siteLoginIsSavedAndUsedAtTheNextStart() {
		assertTrue(ShadowLog.getLogsForTag("vvv").isEmpty());
		bridge.hxlogin("user5");
		assertEquals("user5", SharedPreferencesHelper.getStringValue(activity, "shh"));
		assertEquals("user5", EMClient.getInstance().getCurrentUser());

		// Changing only the saved id and starting again shows that the start reads shh to log in,
		// rather than keeping the earlier login.
		SharedPreferencesHelper.setString(activity, "shh", "user6");
		TestApp.start(new Intent());
		assertEquals("user6", EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void siteOpensTheChatScreenWithThePeersNick() throws Exception {
		TestApp.answers.put(INFO + "w1", "{\"name\":\"王师傅\",\"head_img\":\"w.png\"}");
		// Before the lookup answers, the provider returns a user with the default nick "师傅"; the
		// site's name replaces it once the request completes.
		assertEquals("师傅", user("w1").getNick());
		assertTrue(TestApp.idleUntil(() -> "王师傅".equals(user("w1").getNick())));

		bridge.hxjson("w1");
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(HXactivity.class.getName(), chat.getComponent().getClassName());
		HXactivity screen = Robolectric.buildActivity(HXactivity.class, chat).setup().get();
		// The chat screen shows the peer's nick in the first child of hx_container.
		assertEquals("王师傅", ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.hx_container)).getChildAt(0)).getText());
		screen.findViewById(R.id.fanhui).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void profilesAreFetchedOnceAndCachedAsFarAsTheyParse() throws Exception {
		// The literal string "null" as a name counts as no name, so the nick stays at the default
		// while the avatar is still taken.
		TestApp.answers.put(INFO + "p1", "{\"name\":\"null\",\"head_img\":\"b.png\"}");
		user("p1");
		assertTrue(TestApp.idleUntil(() -> "b.png".equals(user("p1").getAvatar())));
		assertEquals("师傅", user("p1").getNick());

		// p2 has no answer and gets a 404; the failed profile is not cached, so asking again sends
		// a second lookup.
		user("p2");
		assertTrue(TestApp.idleUntil(() -> asked("p2") == 1));
		// The pause lets the first lookup finish before the second call, so a count of 2 shows a
		// repeat after failure rather than an overlap.
		Thread.sleep(300);
		user("p2");
		assertTrue(TestApp.idleUntil(() -> asked("p2") == 2));

		// p3's answer has a name but no head_img: the name is kept, the avatar stays null, and the
		// partly parsed profile is cached, so no second request follows.
		TestApp.answers.put(INFO + "p3", "{\"name\":\"赵\"}");
		user("p3");
		assertTrue(TestApp.idleUntil(() -> asked("p3") == 1));
		Thread.sleep(300);
		assertEquals("赵", user("p3").getNick());
		assertNull(user("p3").getAvatar());
		Thread.sleep(300);
		assertEquals(1, asked("p3"));
	}

	@Test
	public void receivedMessagesNotifyUnlessAChatScreenIsInFront() {
		TestApp.answers.put(INFO + "m1", "{\"name\":\"张师傅\",\"head_img\":\"z.png\"}");
		// The listener is called directly, as the chat SDK would call it on delivery.
		HXpeizhi.gethXpeizhi().messageListener.onMessageReceived(
				Collections.singletonList(message("m1", EMMessage.Type.TXT, "你好[微笑][a]")));
		Notification notification = notifications().getAllNotifications().get(0);
		// The ticker shows the sender's nick and the text with "[微笑]" replaced by "[表情]", while
		// "[a]" stays as it is.
		assertEquals("张师傅: 你好[表情][a]", notification.tickerText.toString());
		assertEquals("张师傅给您发来新信息", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("上门维修", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HXactivity.class.getName(), tap.getComponent().getClassName());
		// A single chat's notification opens HXactivity with userId m1 and chatType 1.
		assertEquals("m1 1", tap.getStringExtra("userId") + " " + tap.getIntExtra("chatType", 0));

		EMMessage group = message("m1", EMMessage.Type.TXT, "hi");
		group.setChatType(EMMessage.ChatType.GroupChat);
		HXpeizhi.gethXpeizhi().messageListener.onMessageReceived(Collections.singletonList(group));
		notification = notifications().getAllNotifications().get(0);
		// For a group message, the notification's intent carries no extras.
		assertNull(shadowOf(notification.contentIntent).getSavedIntent().getExtras());

		// Clearing earlier notifications makes the size check below count only the message
		// received while a chat screen is resumed.
		manager().cancelAll();
		ActivityController<HXactivity> screen = Robolectric.buildActivity(HXactivity.class,
				new Intent().putExtra("userId", "m1")).setup();
		HXpeizhi.gethXpeizhi().messageListener.onMessageReceived(
				Collections.singletonList(message("m1", EMMessage.Type.TXT, "在吗")));
		assertEquals(0, notifications().size());
		// Pauses the chat screen once the check is done, taking it out of the foreground.
		screen.pause();
	}

	@Test
	public void commandMessagesToastThroughOneReceiver() {
		// Both actions go through the same listener; idling the main looper after each one
		// delivers the broadcast that shows the toast.
		for (String action : new String[] {"refresh", "order"}) {
			HXpeizhi.gethXpeizhi().messageListener.onCmdMessageReceived(
					Collections.singletonList(message("m2", EMMessage.Type.CMD, action)));
			TestApp.idle();
			assertEquals("收到透传：" + action, ShadowToast.getTextOfLatestToast());
		}
		// Only one receiver for the toast action is registered, however many command messages
		// arrive.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction("hyphenate.demo.cmd.toast")).count());
	}

	@Test
	public void disconnectionsAreToldApart() {
		// The first connection listener added since reset, which the app's start registers.
		EMConnectionListener listener = EMClient.getInstance().connectionListeners.get(0);
		// Codes 207 and 2 produce no toast; only 206 shows a long toast saying the account logged
		// in elsewhere.
		listener.onDisconnected(207);
		listener.onDisconnected(2);
		assertEquals(0, ShadowToast.shownToastCount());
		listener.onDisconnected(206);
		assertEquals("您的账号在其他位置登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
