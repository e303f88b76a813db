package com.example.test_webview_demo.utils;

/**
 * @描述 全局数据存放、读取
 *
 */

public class X5WebViewDataBase {
}
