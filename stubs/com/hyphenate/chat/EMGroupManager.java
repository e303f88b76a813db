package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's group manager (not served; it needs its chat server and an
 * Android-only native library). There is no server, so there are no groups.
 */
public class EMGroupManager {
    /** No groups are stored here, so there are none to load. */
    public void loadAllGroups() {
    }
}
