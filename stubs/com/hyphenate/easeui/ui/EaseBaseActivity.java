package com.hyphenate.easeui.ui;

import android.app.Activity;

import com.hyphenate.easeui.controller.EaseUI;

/**
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served): the base of the chat screens,
 * which counts as in front while it is resumed.
 */
public class EaseBaseActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaseUI.getInstance().popActivity(this);
    }
}
