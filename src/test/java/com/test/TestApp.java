/*
 * Every test calls reset before starting the app. reset starts the local server once per process
 * and clears static state that would carry over between tests: the current main screen, the
 * HXpeizhi instance, SDK listeners, the WXAPIFactory flags, and the recorded requests and answers.
 * start builds and resumes MainActivity and idles the main looper. page, bridge and lastUrl reach
 * into its web view; idle and idleUntil drain the main looper, and idleUntil also waits for
 * background threads.
 */
package com.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.android.aiyijiang.hx.HXpeizhi;
import com.app.yjjx.R;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.test.base.MyApplication;
import com.test.oo.MainActivity;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests share: a new process's static state, the started app, and a server of the tests'
 * own on 127.0.0.1:80, where the surefire hosts file points app.example and api.workerapp.example.
 */
public class TestApp {
	/** Answers by path and query, given in GBK as the site does; any other request gets 404. */
	public static final Map<String, String> answers = new ConcurrentHashMap<>();
	/** Each request as its method, path and query, a new line, then its body read as ISO-8859-1. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Created by the first reset and kept for the rest of the process; binding port 80 a second
	 * time would fail.
	 */
	private static HttpServer server;

	public static void reset() throws Exception {
		if (server == null) {
			startServer();
		}
		// Static fields outlive a test, so each one is returned to its starting value here.
		MyApplication.mainActivity = null;
		HXpeizhi.hXpeizhi = null;
		EMClient.getInstance().connectionListeners.clear();
		EMClient.getInstance().chatManager().messageListeners.clear();
		WXAPIFactory.installed = false;
		WXAPIFactory.supported = false;
		WXAPIFactory.sentRequests.clear();
		answers.clear();
		requests.clear();
	}

	private static void startServer() throws Exception {
		// A backlog of 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			// The raw request URI, path plus query, is the key into answers, so
			// "/worker_json/get_info/?hx_id=w1" must match exactly.
			String target = exchange.getRequestURI().toString();
			byte[] body = exchange.getRequestBody().readAllBytes();
			// ISO-8859-1 maps each byte to one char, so a recorded body's length equals its byte
			// count, which UploadTest compares with a file size.
			requests.add(exchange.getRequestMethod() + " " + target + "\n" + new String(body, StandardCharsets.ISO_8859_1));
			String answer = answers.get(target);
			byte[] out = answer == null ? new byte[0] : answer.getBytes("GBK");
			// A length of -1 sends no body. A missing answer gets 404 with nothing, and any answer
			// gets 200 with its GBK bytes; an empty answer string also gets 200 with no body.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	public static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling runs what the start posted to the main looper before the test looks at the page.
		idle();
		return activity;
	}

	/** The system WebView that the X5 view falls back to under Robolectric. */
	public static android.webkit.WebView page(MainActivity activity) {
		return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_filechooser)).getView();
	}

	/** The object that the page reaches as WXJsInteration; the WebView hands on only marked methods. */
	public static MainActivity.WXJsInteration bridge(MainActivity activity) {
		// Every declared method must be marked; otherwise a test could pass by calling a method
		// that the page itself could never reach.
		for (Method method : MainActivity.WXJsInteration.class.getDeclaredMethods()) {
			if (!method.isAnnotationPresent(JavascriptInterface.class)) {
				throw new AssertionError("the page can't call " + method);
			}
		}
		return (MainActivity.WXJsInteration) shadowOf(page(activity)).getJavascriptInterface("WXJsInteration");
	}

	public static String lastUrl(MainActivity activity) {
		return shadowOf(page(activity)).getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds. The condition is checked before each sleep, so
		// one that already holds returns at once.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Checked once more after the last round, so the caller gets the condition's final state.
		return condition.getAsBoolean();
	}
}
