package com.example.test_webview_demo.utils;

import android.annotation.TargetApi;

import java.lang.annotation.Documented;

/**
 * @描述 前后端交互的注解@JavaScriptInterface
 */
@Documented
@TargetApi(17)
@JavaScriptInterface
public @interface JavaScriptInterface {
}
