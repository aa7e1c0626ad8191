/*
 * Opens the Play Store via AppUpdateChecker, then finishes the held MainActivity only when passed
 * true.
 */
package ch.garrenia.zeiterfassung.activities.main

import ch.garrenia.zeiterfassung.helper.AppUpdateChecker

class AppUpdateCallback(
    private val activity: MainActivity
) : (Boolean) -> Unit {

    override fun invoke(finishactivity: Boolean) {
        AppUpdateChecker.openPlayStore(activity)
        if (finishactivity) {
            activity.finish()
        }
    }
}
