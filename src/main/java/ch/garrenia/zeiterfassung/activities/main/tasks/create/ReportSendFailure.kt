/*
 * Main-thread extension that reports a failed send by calling the fragment's sendFailed.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import androidx.annotation.MainThread

@MainThread
internal fun TaskFormFragment.reportSendFailure() {
    sendFailed()
}
