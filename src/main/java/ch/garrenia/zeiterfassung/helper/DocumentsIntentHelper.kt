package ch.garrenia.zeiterfassung.helper

import android.content.Intent
import android.net.Uri

/**
 * View intents for handing a document to another app. Callers set the flags themselves.
 */
object DocumentsIntentHelper {
    /**
     * Opens the uri as a link; the type is left to be resolved from the uri.
     */
    fun createUrlIntent(uri: Uri): Intent = Intent(Intent.ACTION_VIEW, uri)

    fun createIntentWithMimeType(uri: Uri, mimeType: String): Intent =
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)

    fun createPDFIntent(uri: Uri): Intent = createIntentWithMimeType(uri, "application/pdf")
}
