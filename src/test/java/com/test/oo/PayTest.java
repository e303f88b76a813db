/*
 * Robolectric tests of WeChat payment from the page. The bridge's json stores a prepay order, a
 * link to qu_pingjia starts the payment, and ACTION_CLIENTID broadcasts with a result code close
 * the loading dialog and act on that code. WXAPIFactory's installed and supported flags, together
 * with its sentRequests, let each test choose whether WeChat can pay and see the PayReq that was
 * sent.
 */
package com.test.oo;

import static com.test.TestApp.lastUrl;
import static com.test.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.yjjx.R;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.test.TestApp;
import com.test.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Each field has a distinct value, so the joined string below shows that each one landed in
	 * its own PayReq field.
	 */
	private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pp3\","
			+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"n4\",\"timestamp\":\"15\",\"sign\":\"s6\"}";
	private static final String PAY_LINK = "http://app.example/order/qu_pingjia?id=9";
	private MainActivity activity;
	private MainActivity.WXJsInteration bridge;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		activity = TestApp.start(new Intent());
		bridge = TestApp.bridge(activity);
	}

	/**
	 * Clears the last alert and follows the pay link through the page's WebViewClient. It returns
	 * the message of any alert that raised, or null when none appeared.
	 */
	private String payDialog() {
		ShadowAlertDialog.reset();
		shadowOf(page(activity)).getWebViewClient().shouldOverrideUrlLoading(page(activity), PAY_LINK);
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void payLinkSendsTheOrderToWeChatOnlyWhenItCanPay() {
		// The checks run in order: no stored order, then WeChat missing, then payment unsupported;
		// none of them sends a request.
		assertEquals("支付错误，请重新启动程序！", payDialog());
		bridge.json(ORDER);
		assertEquals("您没有安装微信，请先安装微信！", payDialog());
		WXAPIFactory.installed = true;
		assertEquals("当前版本不支持支付功能，请升级最新版本", payDialog());
		assertTrue(WXAPIFactory.sentRequests.isEmpty());

		WXAPIFactory.supported = true;
		assertEquals(null, payDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, WXAPIFactory.sentRequests.size());
		PayReq request = WXAPIFactory.sentRequests.get(0);
		assertEquals("wx1 p2 pp3 Sign=WXPay n4 15 s6", request.appId + " " + request.partnerId + " " + request.prepayId
				+ " " + request.packageValue + " " + request.nonceStr + " " + request.timeStamp + " " + request.sign);

		// An order holding only appid does not send a second request.
		bridge.json("{\"appid\":\"wx1\"}");
		payDialog();
		assertEquals(1, WXAPIFactory.sentRequests.size());
	}

	private void result(int code) {
		// The result code arrives by local broadcast; idling lets the receiver run before the
		// checks.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.ACTION_CLIENTID).putExtra("code", code));
		TestApp.idle();
	}

	@Test
	public void paymentResultsCloseTheLoadingDialogAndAct() {
		bridge.json(ORDER);
		WXAPIFactory.installed = true;
		WXAPIFactory.supported = true;
		payDialog();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// -2 reloads the site's home, and 0 reloads the pay link.
		result(-2);
		assertFalse(loading.isShowing());
		assertEquals("http://app.example", lastUrl(activity));
		result(0);
		assertEquals(PAY_LINK, lastUrl(activity));

		// With zhh saved, code 10086 opens a dialog. button1 logs in to chat as the saved id and
		// closes the dialog; button2 only closes it.
		SharedPreferencesHelper.setString(activity, "zhh", "shop8");
		result(10086);
		Dialog merchant = ShadowDialog.getLatestDialog();
		assertTrue(merchant.isShowing());
		merchant.findViewById(R.id.button1).performClick();
		assertFalse(merchant.isShowing());
		assertEquals("shop8", EMClient.getInstance().getCurrentUser());
		result(10086);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
