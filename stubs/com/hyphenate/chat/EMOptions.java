package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's options (not served; it needs its chat server and an
 * Android-only native library). Kept for the server that is not here.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean requireAck;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }
}
