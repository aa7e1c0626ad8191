/*
 * Stand-in for com.onesignal.OSDeviceState (OneSignal Android SDK 4.x, not served here): the
 * device's player id and subscription as the profile screen reads them.
 */
package com.onesignal;

public class OSDeviceState {
    private final String userId;
    private final boolean subscribed;
    private final boolean notificationsEnabled;

    OSDeviceState(String userId, boolean subscribed, boolean notificationsEnabled) {
        this.userId = userId;
        this.subscribed = subscribed;
        this.notificationsEnabled = notificationsEnabled;
    }

    /** The OneSignal player id; null while the device is not registered. */
    public String getUserId() {
        return userId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean areNotificationsEnabled() {
        return notificationsEnabled;
    }
}
