/*
 * Stand-in for com.onesignal.OSNotification (OneSignal Android SDK 4.x, not served here): only
 * the additional data the sender attached.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final JSONObject additionalData;

    public OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
