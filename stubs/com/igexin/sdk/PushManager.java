package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (not served, and its push server is not here).
 * initialize gives this install a client id and hands it to the app's push receiver as the push
 * service does. Payloads come from the push server: a test or run sends the receiver's broadcast
 * itself, with action 10001 and the payload bytes.
 */
public class PushManager {
    /** The action of the push service's broadcasts, which the manifest's receiver filters on. */
    public static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";
    private static PushManager instance;
    private String clientid;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientid = prefs.getString("clientid", null);
        if (clientid == null) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientid).commit();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientid);
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        return clientid;
    }
}
