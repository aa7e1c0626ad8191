/*
 * Warns, with the exception attached, that a compressed image couldn't be deleted, but only when a
 * Timber tree is planted.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import timber.log.Timber

private object SendTaskImageDeleteLogger4 : Function1<Exception, Unit> {

    override fun invoke(exception: Exception) {
        if (Timber.treeCount() > 0) {
            Timber.w(exception, "compressed image couldn't be deleted.")
        }
    }
}
