package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK (not served; it needs its chat server and an Android-only
 * native library): the callback of login and logout.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
