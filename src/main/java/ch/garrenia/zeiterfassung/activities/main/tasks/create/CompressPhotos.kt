/*
 * Suspending wrapper, marked for worker-thread use, that hands the photo list to compressImages
 * and returns its result unchanged.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import androidx.annotation.WorkerThread
import ch.garrenia.zeiterfassung.data.FileContainer

@WorkerThread
internal suspend fun TaskFormFragment.compressPhotos(photoFiles: List<FileContainer>): List<FileContainer> {
    return compressImages(photoFiles)
}
