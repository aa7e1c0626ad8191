/*
 * Receives taps from the document explorer list; the adapter calls one method for a directory row
 * and the other for a file row, passing the element bound to that row.
 */
package ch.garrenia.zeiterfassung.activities.main.documentExplorer.documentList

import ch.garrenia.zeiterfassung.data.DocumentExplorerElement

interface DocumentExplorerClickListener {
    fun onDirectoryClicked(documentExplorerDirectory: DocumentExplorerElement.DocumentExplorerDirectory)
    fun onFileClicked(documentExplorerFile: DocumentExplorerElement.DocumentExplorerFile)
}
