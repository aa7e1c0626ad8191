/*
 * Failure callback that logs the exception as a warning when a compressed image can't be deleted.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import timber.log.Timber

internal object CompressedImageDeleteFailure : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        // Logs only when a Timber tree is planted; otherwise the exception is dropped silently.
        if (Timber.treeCount() > 0) {
            Timber.w(e, "compressed image couldn't be deleted.")
        }
    }
}
