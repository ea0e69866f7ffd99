/*
 * Exposes the system notification listener's active notifications through a static accessor. The
 * connect and disconnect callbacks set and clear the one connected instance, and getNotifications
 * reads from it.
 */
package com.brinedor.locker.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The notification listener that message notifications on the lock screen need (the access that
 * AppCounter.hasNotificationAccess checks for): LockerMessageView reads the posted notifications
 * through it.
 */
public class LockerNotificationService extends NotificationListenerService {

    private static LockerNotificationService connected;

    @Override
    public void onListenerConnected() {
        connected = this;
    }

    @Override
    public void onListenerDisconnected() {
        connected = null;
    }

    /**
     * The notifications now posted; none while the listener is not connected.
     */
    public static StatusBarNotification[] getNotifications() {
        StatusBarNotification[] notifications = connected == null ? null : connected.getActiveNotifications();
        // Callers always get an array, empty rather than null, so they can loop over it without
        // checks.
        return notifications == null ? new StatusBarNotification[0] : notifications;
    }
}
