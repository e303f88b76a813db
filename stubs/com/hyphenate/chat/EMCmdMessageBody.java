package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK (not served; it needs its chat server and an Android-only
 * native library): the body of a command (passthrough) message.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
