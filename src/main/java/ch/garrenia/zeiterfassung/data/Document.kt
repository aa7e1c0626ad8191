/*
 * Describes a downloadable file with its title, type, size and URL, and keeps a readable size
 * ready for display; documents sort by title.
 */
package ch.garrenia.zeiterfassung.data

import ch.garrenia.zeiterfassung.helper.FilesizeHelper

data class Document(
    val id: Long,
    val mimeType: String,
    val title: String,
    val description: String?,
    val fileName: String,
    val fileSize: Long,
    val url: String
) : Comparable<Document> {
  /**
   * Computed once when the object is built, and because it is declared in the body it is left out
   * of equals, hashCode, toString and copy.
   */
  val readableFileSize = FilesizeHelper.createDecimalFileSize(fileSize)

  override fun compareTo(other: Document): Int {
    return this.title.compareTo(other.title)
  }
}
