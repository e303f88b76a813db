/*
 * Wraps a Dialog styled with FullScreenDialog whose content is an inflated layout sized to wrap
 * its contents. cancel, dismiss and show each return this, so calls can be chained, for example
 * new IosDialog(ctx).show().
 */
package com.test.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.yjjx.R;

public class IosDialog {
	private Context context;
	private Dialog dialog;
	private View layout;
	
	public IosDialog(Context context) {
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout =   inflater.inflate(R.layout.ios_dialog_layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(layout,params);
		// With both outside touch and the back key disabled, the dialog closes only through
		// cancel() or dismiss().
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
	
	public IosDialog cancel() {
		dialog.cancel();
		return this;
	}
	
	public IosDialog dismiss() {
		dialog.dismiss();
		return this;
	}
	
	public IosDialog show() {
		if(dialog.getContext()!=null){
			dialog.show();
		}
		return this;
	}
}
