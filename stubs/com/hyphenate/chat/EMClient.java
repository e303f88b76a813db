package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's client (not served; it needs its chat server and an
 * Android-only native library). There is no server: login accepts any non-empty user, and what the
 * server would deliver reaches the registered listeners when a test or run calls them.
 */
public class EMClient {
    private static final int INVALID_USER_NAME = 101;
    private static EMClient instance = new EMClient();
    /** The connection listeners, for whoever plays the chat server. */
    public final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** This stand-in has no log of its own to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * The password is ignored here, while the Hyphenate SDK checks it with its chat server before
     * it calls onSuccess.
     */
    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.isEmpty()) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        currentUser = user;
        callback.onSuccess();
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }
}
