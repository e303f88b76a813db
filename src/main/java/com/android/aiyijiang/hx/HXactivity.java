/*
 * Hosts one chat screen: it inflates hx_activity and adds an EaseChatFragment to hx_container,
 * passing on the starting intent's extras, such as userId, as the fragment's arguments.
 */
package com.android.aiyijiang.hx;

import android.os.Bundle;

import com.app.yjjx.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 聊天界面，聊天对象由userId（通知栏进入时还有chatType）给出
 */
public class HXactivity extends EaseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity);
		EaseChatFragment chatFragment = new EaseChatFragment();
		// Passing the extras unchanged lets the fragment read userId and chatType itself; an
		// intent without extras leaves the fragment with null arguments.
		chatFragment.setArguments(getIntent().getExtras());
		getFragmentManager().beginTransaction().add(R.id.hx_container, chatFragment).commit();
	}
}
