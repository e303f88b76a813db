package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK (not served; it needs its chat server and an Android-only
 * native library): hears the connection to the chat server come and go.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
