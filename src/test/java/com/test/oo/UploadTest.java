/*
 * Robolectric tests of the page's image upload. The file chooser starts a picker with request code
 * 0, the picked file is posted as multipart to /order/file_upload, and an ok answer hands the
 * returned url to the page's shabi function. Big images are sent recompressed as yj.jpg. Other
 * answers, failed requests and unreadable files leave the page on the site's home. TestApp's local
 * server receives and records each request.
 */
package com.test.oo;

import static com.test.TestApp.lastUrl;
import static com.test.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.test.TestApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private static final String UPLOAD = "/order/file_upload";
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		activity = TestApp.start(new Intent());
	}

	/** A noisy PNG of the given side, which hardly compresses. */
	private File image(String name, int side) throws Exception {
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		// Seeding with the side makes each image the same on every run; random pixels keep PNG
		// from shrinking much, so a 700-pixel side exceeds 1000000 bytes.
		Random random = new Random(side);
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		File file = new File(activity.getCacheDir(), name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Opens the site's file input, then picks the file (or nothing) as the picker would answer. */
	private void pick(Uri picked) {
		// The callback ignores its value, since the chooser answers it with null at once.
		shadowOf(page(activity)).getWebChromeClient().onShowFileChooser(page(activity), value -> { }, null);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.intent.getAction() + " " + picker.intent.getType());
		// Without a picked Uri, the result intent carries no data.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				picked == null ? new Intent() : new Intent().setData(picked));
	}

	@Test
	public void pickedImageIsUploadedAndHandedToThePage() throws Exception {
		File big = image("big.jpg", 700);
		// Neither the picked file nor a neighbour whose name extends it may be deleted by the
		// upload.
		File sibling = image("big1.jpg", 50);
		long size = big.length();
		assertTrue(size > 1000000);
		TestApp.answers.put(UPLOAD, "{\"ok\":1,\"url\":\"http://app.example/up/a'b.jpg\"}");
		pick(Uri.fromFile(big));
		assertTrue(TestApp.idleUntil(() -> lastUrl(activity).startsWith("javascript:")));
		// The apostrophe in the returned url is escaped, so the javascript: call keeps it inside
		// one string literal.
		assertEquals("javascript:shabi('http://app.example/up/a\\'b.jpg')", lastUrl(activity));
		String request = TestApp.requests.get(0);
		assertTrue(request.startsWith("POST " + UPLOAD));
		// The image is over a million bytes, so it is sent as yj.jpg and is smaller than the
		// original.
		assertTrue(request.contains("name=\"fileName\"; filename=\"yj.jpg\""));
		assertTrue(request.length() < size);
		assertTrue(big.exists() && sibling.exists());
		// The recompressed yj.jpg is not left on external storage, and the loading dialog is
		// closed.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yj.jpg").exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void otherAnswersAndFailuresLeaveThePage() throws Exception {
		File small = image("small.png", 50);
		// An answer with ok 0, a non-JSON body and a 404 (null removes the answer) each leave the
		// page on the home url.
		String[] answers = {"{\"ok\":0,\"url\":\"x\"}", "<html>", null};
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] != null) {
				TestApp.answers.put(UPLOAD, answers[i]);
			} else {
				TestApp.answers.remove(UPLOAD);
			}
			pick(Uri.fromFile(small));
			final int sent = i + 1;
			assertTrue(TestApp.idleUntil(() -> TestApp.requests.size() == sent));
			// A request is recorded before its answer is handled; the pause and idle let the
			// response reach the main thread before the url is checked.
			Thread.sleep(300);
			TestApp.idle();
			// A small file is sent under its own file name.
			assertTrue(TestApp.requests.get(i).contains("filename=\"small.png\""));
			assertEquals("http://app.example", lastUrl(activity));
		}
		// A result without data toasts that the file was not found.
		pick(null);
		assertEquals("文件没有找到", ShadowToast.getTextOfLatestToast());
		File broken = new File(activity.getCacheDir(), "broken.jpg");
		// A large file of zero bytes, with a directory sitting where yj.jpg would be written, ends
		// in a toast and sends no request.
		Files.write(broken.toPath(), new byte[1500000]);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "yj.jpg").mkdirs());
		pick(Uri.fromFile(broken));
		assertEquals("图片无法上传", ShadowToast.getTextOfLatestToast());
		assertEquals(answers.length, TestApp.requests.size());
		// A content Uri that resolves to no row gives no path, so it also toasts as not found.
		pick(Uri.parse("content://media/external/images/media/1"));
		assertEquals("文件没有找到", ShadowToast.getTextOfLatestToast());
	}
}
