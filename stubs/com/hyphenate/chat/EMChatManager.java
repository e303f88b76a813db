package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's chat manager (not served; it needs its chat server and an
 * Android-only native library). There is no server and no local store of conversations.
 */
public class EMChatManager {
    /** The message listeners, for whoever plays the chat server. */
    public final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

    /** No conversations are stored here, so there are none to load. */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }
}
