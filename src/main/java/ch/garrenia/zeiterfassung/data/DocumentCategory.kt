/*
 * Groups documents under a category name, and categories sort by that name while the files keep
 * the order they were given in.
 */
package ch.garrenia.zeiterfassung.data

data class DocumentCategory(val categoryName: String, val files: List<Document>) :
    Comparable<DocumentCategory> {
  override fun compareTo(other: DocumentCategory): Int {
    return this.categoryName.compareTo(other.categoryName)
  }
}
