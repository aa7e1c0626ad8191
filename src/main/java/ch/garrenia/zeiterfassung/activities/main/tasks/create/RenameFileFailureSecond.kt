/*
 * Second rename failure callback that logs the exception as a warning.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import timber.log.Timber

internal object RenameFileFailureSecond : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        // Nothing is logged when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.w(e, "couldn't delete file.")
        }
    }
}
