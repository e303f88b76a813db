package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served): the digest of a message.
 */
public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.TXT) {
            // Non-text messages give an empty digest here, while EaseUI gives a label for image,
            // voice, video, location and file messages.
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
