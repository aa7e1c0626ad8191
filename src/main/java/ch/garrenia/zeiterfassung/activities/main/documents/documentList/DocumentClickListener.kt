/*
 * Callback that the document list uses to report which document was tapped.
 */
package ch.garrenia.zeiterfassung.activities.main.documents.documentList

import ch.garrenia.zeiterfassung.data.Document

interface DocumentClickListener {
  public fun onDocumentClicked(document: Document)
}
