/*
 * A WebView subclass that turns on JavaScript and hands URL-loading decisions and progress changes
 * to one optional OnProgressChanged listener, set through setOnProgressChanged. With no listener
 * set, every URL loads in the view itself and progress changes are dropped. A page's file input is
 * answered by starting an image picker on the hosting Activity with request code 0, so the view
 * must be created with an Activity context or the cast fails.
 */
package com.example.test_webview_demo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @描述 X5内核的WebView，进度和链接交给OnProgressChanged
 */
public class X5WebView extends WebView {
	private OnProgressChanged onProgressChanged;

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns false when no listener is set, which lets the view load the URL itself;
				// otherwise the listener's answer decides.
				return onProgressChanged != null && onProgressChanged.shouldOverrideUrlLoading(view, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (onProgressChanged != null) {
					onProgressChanged.onProgressChanged(view, progress);
				}
			}

			// 网页选择文件：打开图片选择，结果在Activity的onActivityResult(0)中上传
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// Answering null at once ends this chooser request, so the chosen file never comes
				// back through the page's callback.
				callback.onReceiveValue(null);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				((Activity) getContext()).startActivityForResult(intent, 0);
				// Returning true tells the view the chooser was handled here.
				return true;
			}
		});
	}

	public void setOnProgressChanged(OnProgressChanged onProgressChanged) {
		this.onProgressChanged = onProgressChanged;
	}

	public interface OnProgressChanged {
		void onProgressChanged(WebView view, int progress);

		boolean shouldOverrideUrlLoading(WebView view, String url);
	}
}
