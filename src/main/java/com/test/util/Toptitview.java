/*
 * A LinearLayout title bar that inflates titview and reads three attributes from the myatt
 * styleable by index: a show-back flag defaulting to true, the title text, and a background
 * resource defaulting to lanse. When the flag is true, tapping the back view finishes the host
 * Activity. Otherwise that view is hidden with GONE. The inflated view is configured first and
 * then added as the only child.
 */
package com.test.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yjjx.R;

/**
 * @Description 标题栏
 */
public class Toptitview extends LinearLayout{
	boolean showBack;
	String titname;
	/**
	 * The context this title bar was constructed with.
	 */
	public Context context;
	TextView fanhui,name;
	View view = null;
	int bg;
	

	public Toptitview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with a null root, so the layout params of the XML root are not applied. addView
		// below gives it this LinearLayout's default params instead.
		view = inflate(context, R.layout.titview, null);
		fanhui = view.findViewById(R.id.fanhui);
		name = view.findViewById(R.id.tit);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.myatt);
		showBack = ta.getBoolean(0, true);
		// Returns null when the attribute is not set, which leaves the title empty.
		titname = ta.getString(1);
		bg = ta.getResourceId(2, R.color.lanse);
		if (showBack) {
			fanhui.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast needs the view to be inflated with an Activity context. It finishes
					// this title bar's Activity.
					Activity ac = (Activity) Toptitview.this.context;
					ac.finish();
				}
			});
		} else {
			fanhui.setVisibility(View.GONE);
		}
		name.setText(titname);
		view.setBackgroundResource(bg);
		addView(view);
		// Recycled only after all three values have been read, since the TypedArray must not be
		// used after recycle.
		ta.recycle();

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
