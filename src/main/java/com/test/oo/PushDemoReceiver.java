/*
 * Handles push broadcasts by the integer "action" extra. 10002 carries a client id, which is only
 * logged. 10001 carries a byte payload that is parsed as JSON with "status" and "url" and handed
 * to sendNotification. Every onReceive stores the context and NotificationManager in fields before
 * sendNotification reads them, so sendNotification depends on onReceive having run first.
 */
package com.test.oo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.test.base.MyApplication;
import com.test.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {
    Context appContext;
    protected NotificationManager notificationManager = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because sendNotification builds its Intent, builder and PendingIntent
        // from it rather than taking a context argument.
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();
        // Any action other than the two handled cases falls to default and is ignored.
        switch (bundle.getInt("action")) {
            case 10002:     // 获取ClientID(CID)
                String clientid = bundle.getString("clientid");
                MyLog.e("123", "注册个推成功："+ clientid);
                break;
            case 10001:     // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                // Decoded with the platform default charset.
                String data = new String(payload);
                Log.e("123", "第三方回执接口调用"+data);
                JSONObject js;
				try {
					js = new JSONObject(data);
					// getInt and getString throw JSONException when a key is missing or has the
					// wrong type. The catch below then logs it and no notification is posted.
					int status = js.getInt("status");
	    			String url = js.getString("url");
	    			sendNotification(status,url);
				} catch (JSONException e) {
					MyLog.e("123", "解析错误"+e.getMessage());
					e.printStackTrace();
				}
                break;
            default:
                break;
        }
    }
    /**
     * The status picks both the message and the notification id. A later push with the same status
     * replaces the earlier notification instead of stacking.
     */
    protected void sendNotification(int status,String url) {
		
		try {
			// The message starts with one space. A status outside 1 to 5 leaves the text as just
			// that space, but a notification is still posted.
			String text = " ";
			Intent msgIntent = new Intent(appContext, MainActivity.class);
			msgIntent.putExtra("zt", 1);
			msgIntent.putExtra("url", url);
			switch (status) {
			case 1:
				text += "小匠师傅已在赶往您家的路上，请耐心等待并保持手机畅通。";
				break;
			case 2:
				text += "您预约的订单已退单成功，期待下次为您服务。";
				break;

			case 3:
				text += "您有一笔待支付订单，请及时完成付款哦~";
				break;
			case 4:
				text += "您有一笔待支付订单，师傅会帮您代付哦~";
				break;
			// Status 5 shows the same text as status 4, yet it still gets its own notification id.
			case 5:
				text += "您有一笔待支付订单，师傅会帮您代付哦~";
				break;
			default:
				break;
			}
			PackageManager packageManager = MyApplication.sInstance
					.getPackageManager();
			String contentTitle = (String) packageManager.getApplicationLabel(
					MyApplication.sInstance.getApplicationInfo());
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					appContext).setSmallIcon(
					appContext.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND);
			// The status is also the PendingIntent request code. With FLAG_CANCEL_CURRENT, a later
			// push with the same status cancels the earlier PendingIntent, so tapping opens the
			// newest url. Different statuses keep separate intents.
			PendingIntent contentIntent = PendingIntent.getActivity(appContext,
					status, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder.setContentTitle(contentTitle);
			mBuilder.setTicker(text);
			mBuilder.setContentText(text);
			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();

			notificationManager.notify(status, notification);
		    Log.e("123", "推送通知栏");
		} catch (Exception e) {
			 Log.e("123", "推送获取错误");
			e.printStackTrace();
		}

	}
}
