/*
 * Posts a notification for each new message under one fixed id, so each replaces the last. Its
 * text comes from the provider passed to setNotificationInfoProvider, with the app's label and
 * icon as fallbacks, and the sender and message counts only grow.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served): posts a notification for a
 * new message, built from the app's notification info provider.
 */
public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private final Context appContext;
    private EaseNotificationInfoProvider notificationInfoProvider;
    private final Set<String> fromUsers = new HashSet<String>();
    private int notificationNum;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public synchronized void onNewMsg(EMMessage message) {
        fromUsers.add(message.getFrom());
        notificationNum++;
        String title = notificationInfoProvider.getTitle(message);
        if (title == null) {
            title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        }
        int smallIcon = notificationInfoProvider.getSmallIcon(message);
        if (smallIcon == 0) {
            smallIcon = appContext.getApplicationInfo().icon;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID,
                notificationInfoProvider.getLaunchIntent(message), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(notificationInfoProvider.getDisplayedText(message))
                .setContentText(notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum))
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, builder.build());
    }

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
