package ch.garrenia.zeiterfassung.data

import java.io.File

/**
 * A file together with the MIME type it is uploaded as.
 */
data class FileContainer(
    val file: File,
    val mimeType: String
)
