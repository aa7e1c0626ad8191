/*
 * Reacts to taps on OneSignal notifications by relaunching the app at SplashScreenActivity with
 * the notification's type and id as extras. Only the Opened action counts, and the additional data
 * must carry both keys. The type string is matched against NotificationType; unknown strings,
 * other actions and missing keys are ignored.
 */
package ch.garrenia.zeiterfassung

import android.content.Context
import android.content.Intent
import ch.garrenia.zeiterfassung.activities.splashScreen.SplashScreenActivity
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import java.io.Serializable

class CustomNotificationOpenedHandler (private val applicationContext: Context) : OneSignal.OSNotificationOpenedHandler {
    enum class NotificationType (val string: String) {
        NEWS("news_posts"),
        JOBS("jobs"),
        ABSENCE("absence"),
        TASKS("tasks"),
        SURVEY("surveys"),
        ENROLLMENT("enrollments"),
    }

    companion object {
        const val typeKey = "type"
        const val idKey = "id"
    }

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val data = result.notification.additionalData

        if (result.action.type != OSNotificationAction.ActionType.Opened) return
        if (data == null || !(data.has(typeKey) && data.has(idKey))) return

        // Find the notification type matching the data's type string
        val type: NotificationType? = NotificationType
            .values()
            .find { nt ->
                nt.string == data.optString(typeKey)
            }
        if (type == null) return

        // optLong yields -1 when the id can't be read as a number, so receivers may get -1.
        verifiedNotificationOpened(type, data.optLong(idKey, -1L))
    }

    private fun verifiedNotificationOpened(type: NotificationType, id: Long) {

        val intent = Intent(this.applicationContext, SplashScreenActivity::class.java)
        // NEW_TASK is required when starting an activity from a non-activity context; CLEAR_TASK
        // replaces any existing task of the app.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        intent.putExtra("type", type as Serializable)
        intent.putExtra("id", id)

        applicationContext.startActivity(intent)
    }
}
