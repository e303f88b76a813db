package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK (not served; it needs its chat server and an Android-only
 * native library): the body of a message.
 */
public abstract class EMMessageBody {
}
