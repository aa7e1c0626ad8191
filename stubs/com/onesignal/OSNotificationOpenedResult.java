/*
 * Stand-in for com.onesignal.OSNotificationOpenedResult (OneSignal Android SDK 4.x, not served
 * here): the tapped notification and the action taken on it.
 */
package com.onesignal;

public class OSNotificationOpenedResult {
    private final OSNotification notification;
    private final OSNotificationAction action;

    public OSNotificationOpenedResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public OSNotificationAction getAction() {
        return action;
    }
}
