/*
 * Holds service URLs as implicitly public static final interface constants, all on the same host.
 */
package com.test.util;

public interface Data_url {
	// 启动页面
	String startUrl = "https://android.service.example";
	// 主页
	String shouye1 = "https://android.service.example/index?type=";
	/**
	 * tuisong and shouye2 hold the identical address.
	 */
	String tuisong = "https://android.service.example/index/index";
	String shouye2 = "https://android.service.example/index/index";
	String imageCurl = "https://android.service.example/order/file_upload";
	String shouye = "https://android.service.example/index";
	// 订单
	String dingdan = "https://android.service.example/user/liebiao";
	// 个人
	String geren = "https://android.service.example/user/index";
	String weixin = "https://android.service.example/order/qu_pingjia";
	// 支付
	String zhifu = "https://android.service.example/order/zhifu_do";
	String zhifucg = "https://android.service.example/order/pingjia";
	String hxuser =		"https://android.service.example/worker_json/get_info";
}
