/*
 * Models the entries of a document browser as either a directory, found by its path, or a file
 * with download details and keywords. A when over this sealed type must cover both subclasses.
 */
package ch.garrenia.zeiterfassung.data

import ch.garrenia.zeiterfassung.helper.FilesizeHelper

sealed class DocumentExplorerElement {
  data class DocumentExplorerDirectory(
      val isDirectory: Boolean,
      val title: String,
      val directoryPath: String
  ) : DocumentExplorerElement()

  data class DocumentExplorerFile(
      val isDirectory: Boolean,
      val id: Long,
      val mimeType: String,
      val title: String,
      val description: String?,
      val fileName: String,
      val fileSize: Long,
      val url: String,
      val keywords: List<String>
  ) : DocumentExplorerElement() {
    /**
     * Computed once when the object is built and, being declared in the body, kept out of the
     * generated equals, hashCode and copy.
     */
    val readableFileSize = FilesizeHelper.createDecimalFileSize(fileSize)
  }
}
