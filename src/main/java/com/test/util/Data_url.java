package com.test.util;

/**
 * All entries are compile-time constants. shouye1 ends with "type=", so callers append the value.
 * tuisong and shouye2 hold the same URL.
 */
public interface Data_url {
	// 启动页面
	String startUrl = "http://android.service.example";
	// 主页
	String shouye1 = "http://android.service.example/index?type=";
	String tuisong = "http://android.service.example/index/index";
	String shouye2 = "http://android.service.example/index/index";
	String imageCurl = "http://android.service.example/order/file_upload";
	String shouye = "http://android.service.example/index";
	// 订单
	String dingdan = "http://android.service.example/user/liebiao";
	// 个人
	String geren = "http://android.service.example/user/index";
	String weixin = "http://android.service.example/order/qu_pingjia";
	// 支付
	String zhifu = "http://android.service.example/order/zhifu_do";
	String zhifucg = "http://android.service.example/order/pingjia";
	String hxuser =		"http://android.service.example/worker_json/get_info";
}
