/*
 * Failure callback that logs a warning with the exception when the temporary photo file can't be
 * deleted.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import timber.log.Timber

internal object DeleteTempPhotoFailure : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        // Skipped when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.w(e, "can't delete file")
        }
    }
}
