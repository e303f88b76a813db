/*
 * A FrameLayout that inflates a layout holding an X5WebView and a ProgressBar and keeps references
 * to both. loadDatas records the url, resets and shows the progress bar, and loads the page only
 * when the url is non-empty.
 */
package com.test.oo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.yjjx.R;
import com.example.test_webview_demo.utils.X5WebView;

@SuppressLint("SetJavaScriptEnabled")
public class WebLayout extends FrameLayout{
	private Context mContext;
	private X5WebView mWebView;
	private ProgressBar mProgressBar;
	private String mUrl;

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.webview_layout, this);

        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.web_progress);
    }

    /**
     * The progress bar is reset and shown even for an empty or null url, and that url is still
     * stored, so getUrl returns whatever was last passed in. Nothing in this class hides the bar
     * again.
     */
    public void loadDatas(String url) {
        mUrl = url;
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
    }

    public String getUrl() {
        return  mUrl;
    }
}
