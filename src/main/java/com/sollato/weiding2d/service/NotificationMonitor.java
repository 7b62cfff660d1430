/*
 * Notification listener whose posted and removed callbacks are both empty, so it receives
 * notification events but does nothing with them.
 */
package com.sollato.weiding2d.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationMonitor extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }
}
