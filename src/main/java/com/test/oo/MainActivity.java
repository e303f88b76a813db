/*
 * Hosts the X5WebView that shows the web app and links it to native features. The page calls
 * WXJsInteration to store payment JSON, log in to the chat client or open a chat screen. URL
 * interception handles tel: links, adds the push client id to index URLs and turns review URLs
 * into WeChat payments. A local broadcast brings the payment result back; code 0 then loads the
 * stored review URL, and code 10086 offers to switch the chat login. Picked files come back
 * through onActivityResult, are compressed by size, uploaded, and the returned URL is passed to
 * the page.
 */
package com.test.oo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aiyijiang.bdlbs.BDLBS;
import com.android.aiyijiang.hx.HXactivity;
import com.android.aiyijiang.hx.HXpeizhi;
import com.app.yjjx.R;
import com.example.test_webview_demo.utils.X5WebView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.test.base.BaseActivity;
import com.test.base.MyApplication;
import com.test.util.IosDialog;
import com.test.util.MyLog;
import com.test.util.SharedPreferencesHelper;
import com.test.util.image_util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private X5WebView webView;
	private ProgressBar mProgressBar;
	public static final int FILECHOOSER_RESULTCODE = 17;
	private long mkeyTime;
	private IosDialog iosDialog;
	private String startUrl = "";
	/**
	 * Payment parameters pushed by the page through WXJsInteration.json. While this is null,
	 * weixin shows an error dialog instead of paying.
	 */
	private String json;
	private BDLBS bdLBS;
	private MyBroadcastReceiver receiver;
	private IWXAPI msgApi;
	public static final String ACTION_CLIENTID = "action_com_test_oo_clientid";
	public static final String WX_ID = "YOUR_WX_APP_ID";
	/**
	 * Last intercepted review URL. MyBroadcastReceiver loads it after a successful payment result.
	 */
	private String pingjia="";
	/**
	 * When true, a review URL starts a payment instead of being loaded directly.
	 */
	private boolean isIntercept=true;
	/**
	 * True when the upload used the temporary yj.jpg copy, which the success handler then deletes.
	 * It is reset to true after an upload of the original file.
	 */
	boolean uploadsCompressedCopy=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Finishes any earlier MainActivity recorded in MyApplication, so only the newest instance
		// stays registered there.
		if (MyApplication.mainActivity!=null){
			MyApplication.mainActivity.finish();
		}
		MyApplication.mainActivity=this;
		//注册广播
		receiver=new MyBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_CLIENTID);
		// Only local broadcasts with ACTION_CLIENTID reach the receiver. It is unregistered again
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
		msgApi = WXAPIFactory.createWXAPI(this,null);
		msgApi.registerApp(WX_ID);
		// 初始化进度条
		mProgressBar = findViewById(R.id.web_progress);
		mProgressBar.setVisibility(View.GONE);

		// 个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		//环信配置
		HXpeizhi.gethXpeizhi().init();
		// 初始化webview
		load();
		// 初始化加载框
		iosDialog = new IosDialog(this);
		// The loading dialog shown here is cancelled by the progress callback once the page
		// reaches 100.
		iosDialog.show();

		loginSavedHxUser();
	}

	//环信登陆
	private void loginSavedHxUser(){
		// The account saved under "shh" is written by WXJsInteration.hxlogin. An empty value means
		// no earlier login, and the auto-login is skipped.
		String shidd=SharedPreferencesHelper.getStringValue(MainActivity.this,"shh");
		if(!shidd.equals("")){
			EMClient.getInstance().login(shidd, "YOUR_HX_PASSWORD", new EMCallBack() {
				@Override
				public void onSuccess() {
					// Groups and conversations are loaded through runOnUiThread rather than
					// directly in the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
							Log.d("vvv", "登录成功");
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
					Log.d("vvv", "login: onProgress");
				}

				@Override
				public void onError(int code, String message) {
					Log.d("vvv", "login: onError: " + code);
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * 初始化webview
	 */
	private void load() {
		if (webView == null) {
			webView = findViewById(R.id.web_filechooser);
			//addJavascriptInterface：向webview中注入一个js对象，这样前端代码可以直接调用这个类了
			webView.addJavascriptInterface(new WXJsInteration(), "WXJsInteration");
			webView.setOnProgressChanged(new X5WebView.OnProgressChanged() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Any value below 100 shows the dialog again, so every new page load brings it
					// back until that load completes.
					if (progress == 100) {
						iosDialog.cancel();
					} else {
						iosDialog.show();
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					MyLog.e("123", "url" + url);
					// tel: links are handed to the dialer through an ACTION_VIEW intent. Returning
					// true keeps the WebView from trying to load them itself.
					if(url.startsWith("tel:")){
						//调出电话
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
					}else {
						MyLog.e("123","url:"+url);
						// Both index URLs are swapped for index/index with type=2 and the push
						// client id as deviceToken. The new URL has a query string, so it no
						// longer matches these exact strings and is not rewritten again.
						if ("http://app.example/index/index".equals(url)||"http://app.example/index".equals(url)){
							String murl="http://app.example/index/index?type=2&deviceToken="+PushManager.getInstance().getClientid(MainActivity.this);
							view.loadUrl(murl);
							MyLog.e("123","url:"+murl);
							return true;
						}
						if(url.startsWith("http://app.example/order/zhifu_do")) {
							view.loadUrl(url);
						}else if (url.startsWith("http://app.example/order/qu_pingjia")){
                          pingjia=url;
							MyLog.e("123","pingjia:"+pingjia);
                            // The review URL is saved first, so that after the payment succeeds
                            // the receiver can load it with code 0.
                            if (isIntercept){
								weixin(url);
							}else {
								view.loadUrl(url);
								isIntercept=true;
							}
						}else {
							view.loadUrl(url);
						}
					}
					// Every non-tel URL has already been loaded explicitly with view.loadUrl
					// above, so the default loading is always suppressed.
					return true;
				}
			});
			webView.getView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& KeyEvent.KEYCODE_BACK == keyCode) {
						// Back steps through history only when the current page is not a top-level
						// page (the index pages, liebiao or user/index). From a top-level page, or
						// when there is no history, out applies the press-twice-to-exit rule.
						if (webView.canGoBack() && !webView.getUrl().equals("http://app.example/index")&&!webView.getUrl().equals("http://app.example/index/index")&&!webView.getUrl().startsWith("http://app.example/index?type=")&&!webView.getUrl().startsWith("http://app.example/user/liebiao")&&!webView.getUrl().startsWith("http://app.example/user/index")) {
							// From a review page, back jumps straight to the list page instead of
							// going back through history.
							if (webView.getUrl().startsWith("http://app.example/order/pingjia")){
								webView.loadUrl("http://app.example/user/liebiao");
							}else {
								webView.goBack();
							}
							handled = true;
						} else {
							// out returns false on the second press within two seconds. The key is
							// then left unhandled, and the normal back behaviour can close the
							// activity.
							handled = out();
						}
					}

					return handled;
				}
			});
			startUrl = "http://app.example";
			// With extra "zt" missing or 0, the start URL is loaded; with 1, the "url" extra is
			// loaded. Any other value leaves the WebView empty.
			switch (getIntent().getIntExtra("zt", 0)) {
				case 0:
					webView.loadUrl(startUrl);
					break;
				case 1:
					webView.loadUrl(getIntent().getStringExtra("url"));
					break;
			}
		}
	}

	//支付
	private void weixin(String url){
		// A JSONException from wxPay, such as a missing key, is only printed, and no payment is
		// sent.
		if (json!=null){
			try {
				wxPay(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			dialog("支付错误，请重新启动程序！");
		}
	}
	protected void dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", null);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	//支付方法
	private void wxPay(String json) throws JSONException {

		// The app must be installed and must support the API before the loading dialog is shown
		// and a PayReq is built. MyBroadcastReceiver cancels that dialog when the result arrives.
		if (!msgApi.isWXAppInstalled()){
			dialog("您没有安装微信，请先安装微信！");
			return;
		}

		boolean isPaySupported = msgApi.isWXAppSupportAPI();
		if (!isPaySupported){
			dialog("当前版本不支持支付功能，请升级最新版本");
		}else {
			iosDialog.show();

			// Every getString below throws JSONException if its key is absent, which ends the
			// method before sendReq.
			JSONObject payParams=new JSONObject(json);

			//调起微信支付
			PayReq request = new PayReq();
			request.appId = payParams.getString("appid");
			request.partnerId = payParams.getString("partnerid");
			request.prepayId= payParams.getString("prepayid");
			request.packageValue = payParams.getString("package");
			request.nonceStr= payParams.getString("noncestr");
			request.timeStamp= payParams.getString("timestamp");
			request.sign= payParams.getString("sign");
			msgApi.sendReq(request);

		}
	}

	/**
	 * 退出
	 */
	private boolean out() {
		boolean handled = false;
		long nowTime = System.currentTimeMillis();
		// For example, the first press after a long idle finds a gap over 2000 ms, so it shows the
		// toast, records the time and consumes the key. A second press 1500 ms later fails the
		// check and returns false.
		if ((nowTime - mkeyTime) > 2 * 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			mkeyTime = nowTime;
			handled = true;
		}

		return handled;
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// This activity-level check applies only before the WebView exists. Once it exists, back
		// presses are handled by the WebView's key listener.
		if (KeyEvent.KEYCODE_BACK == keyCode && webView == null) {
			handled = out();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the file-picker result. resultCode is not checked; a missing Uri or
		// unresolved path shows a "file not found" toast.
		switch (requestCode) {
			case 0:
				if (data != null) {
					MyLog.e("123", "bundle is" + data.getDataString());
					Uri uri = data.getData();
					if(uri!=null){
						MyLog.e("123","uri:"+uri);
						String path=image_util.getPath(this,uri);
						MyLog.e("123","path:"+path);
						if (path == null) {
							Toast.makeText(MainActivity.this, "文件没有找到", Toast.LENGTH_SHORT).show();
							return;
						}
						uploadFile(path);
					}else {
						Toast.makeText(MainActivity.this, "文件没有找到", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}

	private void uploadFile(final String path) {
		RequestParams params = new RequestParams();
		File fi = new File(path);
		long size = fi.length();
		MyLog.e("123","图片大小是多少"+"+"+fi.length());

		Bitmap bit = BitmapFactory.decodeFile(path);
		FileOutputStream fout = null;
		// Undecodable files over 1,000,000 bytes are rejected because every compression branch
		// needs the bitmap. Smaller files are uploaded unchanged.
		if (bit == null && size > 1000000) {
			Toast.makeText(MainActivity.this, "图片无法上传", Toast.LENGTH_SHORT).show();
			return;
		}
		// The size sets the JPEG quality: over 30,000,000 bytes gives 20, over 20,000,000 gives
		// 30, and over 1,000,000 gives 50. For example, a 25,000,000-byte file takes the
		// quality-30 branch. All branches overwrite the same yj.jpg in external storage.
		if(size>30000000){
			//按文件大小压缩后再上传
			try {
				fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Toast.makeText(MainActivity.this, "图片无法上传", Toast.LENGTH_SHORT).show();
				return;
			}
			//保存为JPEG格式的图片，质量为20
			bit.compress(Bitmap.CompressFormat.JPEG, 20, fout);
			try {
				fout.close();
				// The copy is attached only after close, so the request carries the fully written
				// file.
				params.put("fileName", new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(size>20000000) {
			try {
				fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Toast.makeText(MainActivity.this, "图片无法上传", Toast.LENGTH_SHORT).show();
				return;
			}
			//保存为JPEG格式的图片，质量为30
			bit.compress(Bitmap.CompressFormat.JPEG, 30, fout);
			try {
				fout.close();
				params.put("fileName", new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(size>1000000){
			try {
				fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Toast.makeText(MainActivity.this, "图片无法上传", Toast.LENGTH_SHORT).show();
				return;
			}
			//保存为JPEG格式的图片，质量为50
			bit.compress(Bitmap.CompressFormat.JPEG, 50, fout);
			try {
				fout.close();
				params.put("fileName", new File(Environment.getExternalStorageDirectory(), "yj.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			// Marks that the original file was sent, so the success handler must not delete
			// yj.jpg.
			uploadsCompressedCopy=false;
			try {
				params.put("fileName", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}



		HttpRequest.post("http://app.example/order/file_upload", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				iosDialog.show();
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				MyLog.e("123", "responseString:" + s);
				// The response must be JSON with "ok" equal to 1 and a "url" field. Any other
				// response is ignored apart from the log.
				if (s != null && s.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						int ok = jsonObject.getInt("ok");
						if (ok == 1) {
							String ss = jsonObject.getString("url");
							MyLog.e("123", "获取的地址是" + ss);
							// 转义后再拼入js字符串
							String escaped = ss.replace("\\", "\\\\").replace("'", "\\'");
							// Passes the uploaded file's URL to the page's shabi function.
							webView.loadUrl("javascript:shabi('" + escaped + "')");
							// yj.jpg is deleted only when the compressed copy was uploaded;
							// otherwise the flag goes back to true for the next upload.
							if (uploadsCompressedCopy) {

								new File(Environment.getExternalStorageDirectory(), "yj.jpg").delete();
							}else {
								uploadsCompressedCopy=true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				MyLog.e("123", "onFailure:" + throwable.getMessage());
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the dialog shown in onStart is always
				// closed.
				iosDialog.cancel();
			}
		});
	}


	//收到支付回调广播
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			iosDialog.cancel();
			// A missing code reads as -100 and matches no branch. Codes -1 and -2 only re-enable
			// interception, while 10086 opens the account-switch dialog.
			int code = intent.getIntExtra("code", -100);
			MyLog.e("123", "发送广播并收到广播" + code);
			if (code == 0) {
				MyLog.e("123","webView.loadUrl( weixin );"+pingjia);
				webView.loadUrl(pingjia);
				isIntercept=true;
			} else if (code == -1) {
				isIntercept=true;

			} else if (code == -2) {
				isIntercept=true;
			}else if (code==10086){
				// The dialog cannot be cancelled by back or an outside tap; only its two buttons
				// close it.
				final Dialog dialog=new Dialog(MainActivity.this,R.style.dialog);
				View dialogView= View.inflate(MainActivity.this,R.layout.shangjia_dizhi_layout,null);
				dialog.setCancelable(false);
				Button qiehuan=dialogView.findViewById(R.id.button1);
				Button quxiao=dialogView.findViewById(R.id.button2);
				TextView dizhi=dialogView.findViewById(R.id.textdizhi);
				qiehuan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//切换环信登陆
						String zhiid=SharedPreferencesHelper.getStringValue(MainActivity.this,"zhh");
						// Logs in with the account saved under "zhh". The dialog closes right away
						// without waiting for the login result.
						EMClient.getInstance().login(zhiid, "YOUR_HX_PASSWORD", new EMCallBack() {
							@Override
							public void onSuccess() {
								EMClient.getInstance().groupManager().loadAllGroups();
								EMClient.getInstance().chatManager().loadAllConversations();
								Log.d("vvv", "登录成功");
							}

							@Override
							public void onProgress(int progress, String status) {
								Log.d("vvv", "login: onProgress");
							}

							@Override
							public void onError(int code, String message) {
								Log.d("vvv", "login: onError: "+code);
							}
						});
						dialog.cancel();
					}
				});
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setContentView(dialogView);
				dialog.show();
			}
		}

	}
	public class WXJsInteration{

		@JavascriptInterface
		public void json(String json){
			//支付
			MyLog.e("123","WXJsInteration.json:"+json);
			// Stored for weixin, which reads it when the next review URL is intercepted.
			MainActivity.this.json=json;
		}
		@JavascriptInterface
		public void hxlogin(final String jsonStr){
			MyLog.e("123", "环信登陆" + jsonStr);
			// Saving the account under "shh" lets onCreate log in again on the next launch. Logout
			// comes first, and the new login starts only from its success callback.
			SharedPreferencesHelper.setString(MainActivity.this,"shh",jsonStr);
			EMClient.getInstance().logout(true, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.e("vvv","开始登陆");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Waits one second on the UI thread before logging in with the new
								// account.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							EMClient.getInstance().login(jsonStr, "YOUR_HX_PASSWORD", new EMCallBack() {
								@Override
								public void onSuccess() {
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager().loadAllConversations();
									Log.e("vvv", "登录成功");
								}

								@Override
								public void onProgress(int progress, String status) {
									Log.d("vvv", "login: onProgress");
								}

								@Override
								public void onError(int code, String message) {
									Log.d("vvv", "login: onError: "+code);
								}
							});
						}
					});
				}

				@Override
				public void onProgress(int i, String s) {
					MyLog.e("123", "Progress返回错误吗"+i+"aaa"+s);
				}

				@Override
				public void onError(int i, String s) {
					MyLog.e("123", "onError返回错误吗"+i+"aaa"+s);
				}
			});
		}
		//商家环信聊天
		@JavascriptInterface
		public void hxjson(String jsonStr){
			// The string from the page is passed unchanged as the "userId" extra for HXactivity.
			Intent intent=new Intent(MainActivity.this, HXactivity.class);
			intent.putExtra("userId",jsonStr);
			Log.d("vvv", "进入聊天界面,聊天对象是~" + jsonStr);
			startActivity(intent);
		}

	}
}
