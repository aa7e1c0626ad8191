/*
 * Stand-in for com.onesignal.OneSignal (OneSignal Android SDK 4.x), a push service that no
 * registry here serves and that can't be reached from here. It keeps what the app gives it (app id,
 * external user id, the notification-opened handler) and registers no device, so there is no
 * player id and no subscription. A run or a test delivers a tapped notification with
 * openNotification(...), which calls the registered handler as the SDK would.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    /** Called when the user taps a notification (or one of its action buttons). */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static Context appContext;
    private static String appId;
    private static String externalUserId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static void setExternalUserId(String newExternalUserId) {
        externalUserId = newExternalUserId;
    }

    public static void removeExternalUserId() {
        externalUserId = null;
    }

    /** Null until initWithContext and setAppId were called, as in the SDK. */
    public static OSDeviceState getDeviceState() {
        if (appContext == null || appId == null) {
            return null;
        }
        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
        return new OSDeviceState(null, false, manager != null && manager.areNotificationsEnabled());
    }

    /** Stand-in only: the external user id last set, or null. */
    public static String getExternalUserId() {
        return externalUserId;
    }

    /**
     * Stand-in only: delivers a tap on a notification whose additional data is the given JSON
     * object text (e.g. {"type":"news_posts","id":42}) to the registered handler.
     * Returns false when no handler is registered.
     */
    public static boolean openNotification(String additionalDataJson) throws JSONException {
        return openNotification(additionalDataJson == null ? null : new JSONObject(additionalDataJson),
                OSNotificationAction.ActionType.Opened);
    }

    /** Stand-in only: as above, with the additional data and the kind of tap given. */
    public static boolean openNotification(JSONObject additionalData, OSNotificationAction.ActionType type) {
        OSNotificationOpenedHandler handler = notificationOpenedHandler;
        if (handler == null) {
            return false;
        }
        handler.notificationOpened(new OSNotificationOpenedResult(
                new OSNotification(additionalData), new OSNotificationAction(type)));
        return true;
    }
}
