/*
 * Stand-in for com.onesignal.OSNotificationAction (OneSignal Android SDK 4.x, not served here):
 * whether the notification itself or one of its action buttons was tapped.
 */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened,
        ActionTaken
    }

    private final ActionType type;

    public OSNotificationAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }
}
