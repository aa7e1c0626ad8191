/*
 * Drives the document explorer end to end under Robolectric against the replacement server from
 * ServerRule. Each test logs in through AppDriver, opens the explorer from the drawer, and checks
 * folder rows, navigation, search, file opening or errors. The extension helpers read the
 * RecyclerView of whichever folder is on screen, so their results change as the user moves between
 * folders. Opening a file needs a viewer registered first with installViewer, because the app
 * hands the download to an activity that handles ACTION_VIEW for its MIME type. sharedFile turns
 * the content URI back into the file on disk. Tests that edit the server data restart the server
 * before the app starts.
 */
package ch.garrenia.zeiterfassung.documentExplorer

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.squareup.moshi.Moshi
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DocumentExplorerTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Fails at once if the drawer item didn't land on the document list fragment, so later
     * failures point at the explorer itself.
     */
    private fun openExplorer(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_document_explorer)
        assertEquals(R.id.main_document_explorer_document_list_fragment, main.navController.currentDestination?.id)
        return main
    }

    /** The list of the folder on screen (a stacked folder's view is gone while a subfolder shows). */
    private fun MainActivity.list(): RecyclerView = findViewById(R.id.document_explorer_list_recycler_view)!!

    /**
     * Each row gives all of its visible texts in order. A file with a description gives three,
     * e.g. Organigramm, 29 B, Stand Januar 2023. A file without one gives two (Mietvertrag Büro,
     * 26 B), and a folder gives only its name.
     */
    private fun MainActivity.rows(): List<String> = visibleTexts(list())

    /**
     * Looks for the directory name view first and falls back to the file name view, so one lookup
     * works for both row layouts. Only rows currently attached to the RecyclerView are searched.
     */
    private fun MainActivity.row(title: String): View {
        val list = list()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val name = row.findViewById<TextView>(R.id.document_explorer_list_element_directory_name)
                ?: row.findViewById(R.id.document_explorer_list_element_file_name)
            if (name?.text == title) return row
        }
        // The message lists the visible texts, so a missing row shows what was there instead.
        throw AssertionError("no row $title in ${rows()}")
    }

    private fun MainActivity.openRow(title: String) {
        row(title).performClick()
        AppDriver.settle()
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so the no-data view of
     * a hidden folder does not count.
     */
    private fun MainActivity.noDataShown(): Boolean = findViewById<View>(R.id.document_explorer_no_data_layout)!!.isShown

    /**
     * Registers one fake activity with one ACTION_VIEW filter per MIME type on the content scheme.
     * The filters carry CATEGORY_DEFAULT so that implicit intents resolve to it. Any type not
     * listed has no handler, so the app must report that the file can't be opened.
     */
    private fun installViewer(vararg mimeTypes: String) {
        val viewer = ComponentName("viewer", "Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        for (type in mimeTypes) {
            shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("content")
                addDataType(type)
            })
        }
    }

    @Test
    fun theRootFolderShowsItsFoldersAndFiles() {
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }

        // Verträge and Formulare are folders with a name only. Organigramm is a file with a size
        // and a description. The no-data check confirms the load didn't also flag an empty folder.
        assertEquals(listOf("Verträge", "Formulare", "Organigramm", "29 B", "Stand Januar 2023"), main.rows())
        assertFalse(main.noDataShown())
    }

    @Test
    fun aSubfolderOpensWithItsTitleAndBackGoesUpAgain() {
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }

        main.openRow("Formulare")
        waitUntil { main.rows().contains("Spesenformular") }
        assertEquals(listOf("Archiv", "Spesenformular", "24 B", "Für Spesen ab 2023"), main.rows())
        assertEquals("Formulare", main.supportActionBar!!.title)

        main.openRow("Archiv")
        // Archiv is empty, so only the no-data view signals that its loading has finished.
        waitUntil { main.noDataShown() }
        assertEquals("Archiv", main.supportActionBar!!.title)
        assertEquals(emptyList<String>(), main.rows())

        // Each back press leaves one folder. The waits confirm the parent's rows have reappeared
        // before the next press.
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle()
        waitUntil { main.rows().contains("Spesenformular") }
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle()
        waitUntil { main.rows().contains("Verträge") }

        // A second folder opened from the root after going back must show its own contents, not
        // those of the folders visited earlier.
        main.openRow("Verträge")
        waitUntil { main.rows().isNotEmpty() }
        assertEquals(
            listOf("Arbeitsvertrag Vorlage", "32 B", "Vorlage für Festanstellungen", "Mietvertrag Büro", "26 B"),
            main.rows())
    }

    @Test
    fun theSearchFiltersTheFolderAsTheUserTypes() {
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }
        val search = main.findViewById<EditText>(R.id.document_explorer_list_search_text_input_edit_text)!!

        // Upper-case input still matches Verträge, so filtering ignores case, while Formulare and
        // Organigramm drop out.
        search.setText("VERTR")
        AppDriver.settle()
        assertEquals(listOf("Verträge"), main.rows())

        // files match on their description too
        search.setText("januar")
        AppDriver.settle()
        assertEquals(listOf("Organigramm", "29 B", "Stand Januar 2023"), main.rows())

        search.setText("nichts")
        AppDriver.settle()
        assertEquals(emptyList<String>(), main.rows())

        // Clearing the filter restores all three root items. itemCount counts items, whereas
        // rows() would give five texts for them.
        search.setText("")
        AppDriver.settle()
        assertEquals(3, main.list().adapter!!.itemCount)
    }

    @Test
    fun aTappedFileIsDownloadedAndHandedToAViewer() {
        installViewer("application/pdf", "text/plain")
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }

        main.openRow("Organigramm")
        var opened: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the intent is kept in opened
        // rather than read again for the assertions.
        waitUntil { opened = shadowOf(main).nextStartedActivity; opened != null }
        assertEquals("application/pdf", opened!!.type)
        assertEquals("ch.garrenia.zweifel_intranet", opened!!.data!!.authority)
        // Comparing the whole flags value checks that read permission is the only flag the app
        // sets.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened!!.flags)
        // The content URI leads to the downloaded file in external files, and its text shows that
        // the right document was fetched.
        assertTrue(sharedFile(opened!!).readText().contains("% Organigramm"))

        // back from the viewer, then a file of a subfolder
        backFromTheViewer(main)
        main.openRow("Verträge")
        waitUntil { main.rows().contains("Mietvertrag Büro") }
        main.openRow("Mietvertrag Büro")
        waitUntil { opened = shadowOf(main).nextStartedActivity; opened != null }
        assertEquals("text/plain", opened!!.type)
        // The whole content of the plain-text file is compared, not just a substring.
        assertEquals("Mietvertrag Büro Zürich\n", sharedFile(opened!!).readText())
    }

    @Test
    fun withoutAViewerOrWithAFailedDownloadTheFileCannotBeOpened() {
        // The edited data gives Organigramm a download URL that the server does not answer. Only
        // text/plain gets a viewer, so the PDF later fails for a different reason.
        server.restart { it.replace("/api/app/documents/explorer-file/101", "/api/app/documents/explorer-file/999") }
        installViewer("text/plain")
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }

        // the download answers 404
        main.openRow("Organigramm")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.documents_document_cannot_be_opened) }
        assertNull(shadowOf(main).nextStartedActivity)

        // downloaded, but nothing opens PDFs
        ShadowToast.reset()
        main.openRow("Formulare")
        waitUntil { main.rows().contains("Spesenformular") }
        main.openRow("Spesenformular")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.documents_document_cannot_be_opened) }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aFolderThatCannotBeLoadedShowsTheError() {
        // Renaming the key of the Formulare data leaves the root listing intact, but makes that
        // folder's request fail.
        server.restart { it.replace("\"documents/formulare\": [", "\"documents/formulare-alt\": [") }
        val main = openExplorer()
        waitUntil { main.rows().isNotEmpty() }

        main.openRow("Formulare")

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.document_explorer_documents_can_not_be_loaded) }
        waitUntil { main.noDataShown() }
    }

    @Test
    fun aRejectedTokenLogsTheUserOut() {
        val main = AppDriver.startLoggedIn()
        // Overwrites the stored token with values the server never issued. Its expiry lies one
        // hour ahead (now plus 3,600,000 ms).
        SharedPreferencesManager(app, Moshi.Builder().build())
            .saveAuthToken(AuthToken("revoked", "revoked", System.currentTimeMillis() + 3_600_000, "Bearer"))

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_document_explorer)

        // The logout shows both as the login fragment and as a cleared local login.
        waitUntil { main.navController.currentDestination?.id == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    /** The app is paused while the viewer shows and resumed when the user comes back. */
    private fun backFromTheViewer(main: MainActivity) {
        // performPause and performResume are Activity members reached by reflection. The boolean
        // and String parameter types must match their signature, or the method lookup fails.
        ReflectionHelpers.callInstanceMethod<Any>(main, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        AppDriver.settle()
    }

    /**
     * The URI path starts with the share root name external_files and continues with the path
     * below getExternalFilesDir(null). For example, segments external_files, docs, a.pdf map to
     * <external files>/docs/a.pdf.
     */
    private fun sharedFile(opened: Intent): File {
        val segments = opened.data!!.pathSegments
        assertEquals("external_files", segments.first())
        return File(app.getExternalFilesDir(null), segments.drop(1).joinToString("/"))
    }
}
