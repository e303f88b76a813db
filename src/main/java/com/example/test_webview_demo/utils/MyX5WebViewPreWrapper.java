package com.example.test_webview_demo.utils;

/**
 * @描述 WebView封装
 */
public class MyX5WebViewPreWrapper {

}
