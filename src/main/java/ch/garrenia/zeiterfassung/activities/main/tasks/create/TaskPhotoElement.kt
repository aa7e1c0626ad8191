package ch.garrenia.zeiterfassung.activities.main.tasks.create

import ch.garrenia.zeiterfassung.data.FileContainer

/**
 * One photo slot of the task form: the photo it holds, and the file the camera is writing into
 * until its result arrives.
 */
class TaskPhotoElement {
    var currentPhotoContainer: FileContainer? = null
    var tempPhotoContainer: FileContainer? = null
}
