/*
 * Logs a debug message on each call, but only while at least one Timber tree is planted.
 */
package ch.garrenia.zeiterfassung.activities.main

import timber.log.Timber

object UpdateCheckContinueLogger : () -> Unit {
    override fun invoke() {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "AppUpdateChecker.runAppUpdateCheck: continueCallback called")
        }
    }
}
