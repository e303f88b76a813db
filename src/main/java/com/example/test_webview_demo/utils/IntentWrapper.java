/*
 * Keeps one static Intent, which each initNewIntent call replaces with a new Intent for the given
 * action.
 */
package com.example.test_webview_demo.utils;

import android.content.Intent;

/**
 * @描述 Intent封装
 */
public class IntentWrapper  {

    private static Intent intent;

    public static void initNewIntent(String intentName) {
        intent = new Intent(intentName);
    }
}
