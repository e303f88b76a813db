package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served under that package; WeChat pay is a
 * payment service). It answers unpaid: WeChat counts as not installed unless a test's own call sets
 * installed (and supported), and sendReq keeps the request and pays nothing.
 */
public class WXAPIFactory {
    public static boolean installed;
    public static boolean supported;
    /** The requests handed to sendReq, in order. */
    public static final List<PayReq> sentRequests = new ArrayList<PayReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed && supported;
            }

            @Override
            public boolean sendReq(PayReq request) {
                sentRequests.add(request);
                // This stub always answers false, whereas the WeChat SDK answers true once WeChat
                // takes the request.
                return false;
            }
        };
    }
}
