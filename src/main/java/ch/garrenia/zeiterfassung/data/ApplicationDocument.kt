package ch.garrenia.zeiterfassung.data

import android.net.Uri
import java.io.File

/**
 * A file attached to a job application, with the name it is sent under and the uri it was
 * picked or taken from.
 */
data class ApplicationDocument(
    val fileName: String,
    val file: File,
    val uri: Uri
)
