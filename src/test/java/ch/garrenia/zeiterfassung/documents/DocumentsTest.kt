/*
 * Tests the categorised document list under Robolectric. After logging in through AppDriver and
 * opening the documents drawer item, the ExpandableListView fills asynchronously from the
 * replacement server. expandAll must run before fileRow or visibleTexts, because child rows exist
 * as views only in expanded groups. Tapping a document downloads it and hands a content URI to a
 * viewer registered with installViewer. sharedFile maps that URI back to the file, and
 * backFromTheViewer pauses and resumes the activity to check that the download is removed. Failure
 * tests edit the server data before the app starts, then wait for a toast.
 */
package ch.garrenia.zeiterfassung.documents

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {

    @get:Rule
    val server = ServerRule()

    private fun openDocuments(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_documents)
        assertEquals(R.id.main_documents_document_list_fragment, main.navController.currentDestination?.id)
        return main
    }

    private fun MainActivity.listView() = findViewById<ExpandableListView>(R.id.document_list_expandable_list_view)!!

    /**
     * Waits for the groups before expanding, because the adapter fills only after the list request
     * returns. Expanding too early would expand nothing, and fileRow would then throw.
     */
    private fun expandAll(main: MainActivity) {
        val list = main.listView()
        waitUntil { list.expandableListAdapter.groupCount > 0 }
        for (group in 0 until list.expandableListAdapter.groupCount) list.expandGroup(group)
        AppDriver.settle()
    }

    /** The row (the clickable element) whose file name is [name]. */
    private fun fileRow(main: MainActivity, name: String): View {
        val list = main.listView()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            // Only laid-out children are searched. Group rows lack the file name view, so their
            // lookup gives null and they are skipped.
            if (row.findViewById<TextView>(R.id.document_list_element_file_name)?.text == name) return row
        }
        throw AssertionError("no row for $name")
    }

    /**
     * A null type adds a filter with the content scheme but no data type. That filter matches an
     * intent for a content URI that carries no MIME type, which the web link test needs.
     */
    private fun installViewer(vararg mimeTypes: String?): ComponentName {
        val viewer = ComponentName("viewer", "Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        for (type in mimeTypes) {
            shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("content")
                if (type != null) addDataType(type)
            })
        }
        return viewer
    }

    /** The file behind the content URI the viewer got (the app's external files, as res/xml/file_paths.xml shares them). */
    private fun sharedFile(opened: Intent): File {
        val segments = opened.data!!.pathSegments
        assertEquals("external_files", segments.first())
        return File(app.getExternalFilesDir(null), segments.drop(1).joinToString("/"))
    }

    /** The app is paused while the viewer shows and resumed when the user comes back. */
    private fun backFromTheViewer(main: MainActivity) {
        ReflectionHelpers.callInstanceMethod<Any>(main, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        AppDriver.settle()
    }

    /**
     * The latest toast is polled because the download and its failure finish asynchronously.
     */
    private fun awaitToast(text: Int) {
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(text) }
    }

    @Test
    fun theDocumentsAreListedByCategoryWithNameSizeAndDescription() {
        val main = openDocuments()
        expandAll(main)

        // Group headings and their children appear in list order: each category name, then for
        // each file its name, its size and any description.
        val texts = visibleTexts(main.listView())
        assertEquals(
            listOf(
                "Personal",
                "Personalreglement.pdf", "35 B", "Gültig ab 1. Januar 2023",
                "Ferienplan 2023.txt", "55 B",
                "Links",
                "Firmenwebseite.html", "168 B", "Unsere Webseite"),
            texts)
        assertFalse(main.findViewById<View>(R.id.document_list_no_data_layout)!!.isShown)
    }

    @Test
    fun aTappedDocumentIsDownloadedAndHandedToAViewer() {
        installViewer("application/pdf", "text/plain")
        val main = openDocuments()
        expandAll(main)

        // Each pass opens one document, checks the intent, then returns from the viewer, so the
        // next tap starts from the resumed list.
        for ((name, type, content) in listOf(
            Triple("Personalreglement.pdf", "application/pdf", "% Personalreglement"),
            Triple("Ferienplan 2023.txt", "text/plain", "Bruno: 7.-18. August"))) {
            fileRow(main, name).performClick()
            var opened: Intent? = null
            waitUntil { opened = shadowOf(main).nextStartedActivity; opened != null }

            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            assertEquals(type, opened!!.type)
            assertEquals("content", opened!!.data!!.scheme)
            assertEquals("ch.garrenia.zweifel_intranet", opened!!.data!!.authority)
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened!!.flags)
            val file = sharedFile(opened!!)
            // The file text is the assertion message, so a wrong download shows what actually
            // arrived.
            assertTrue(file.readText(), file.readText().contains(content))
            // back from the viewer, the downloaded file is deleted
            backFromTheViewer(main)
            // The file must be gone once the activity has been paused and resumed, without waiting
            // for another tap.
            assertFalse(file.exists())
        }
    }

    @Test
    fun aWebLinkDocumentOpensAsALink() {
        // The null filter serves the link's intent, which has no type. text/html is registered
        // too, and the assertions show the app set no type.
        installViewer(null, "text/html")
        val main = openDocuments()
        expandAll(main)

        fileRow(main, "Firmenwebseite.html").performClick()
        var opened: Intent? = null
        waitUntil { opened = shadowOf(main).nextStartedActivity; opened != null }

        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertNull(opened!!.type)
        assertEquals("ch.garrenia.zweifel_intranet", opened!!.data!!.authority)
        // The shared file is a page holding the link's web address, checked by substring.
        val page = sharedFile(opened!!).readText()
        assertTrue(page, page.contains("https://www.northwind.example/"))
    }

    @Test
    fun withoutAViewerTheDocumentCannotBeOpened() {
        // No viewer is installed, so nothing resolves the intent and the app falls back to its
        // toast.
        val main = openDocuments()
        expandAll(main)

        fileRow(main, "Personalreglement.pdf").performClick()

        awaitToast(R.string.documents_document_cannot_be_opened)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aFailedDownloadShowsTheError() {
        // A PDF viewer is installed, so the toast can only come from the failed download.
        installViewer("application/pdf")
        // the file's url answers 404
        server.restart { it.replace("/api/app/documents/file/1", "/api/app/documents/file/99") }
        val main = openDocuments()
        expandAll(main)

        fileRow(main, "Personalreglement.pdf").performClick()

        awaitToast(R.string.documents_document_cannot_be_opened)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aFailedListShowsTheErrorAndTheNoDataView() {
        // Renaming the documents key makes the list request fail, so no group is ever added.
        server.restart { it.replace("\"documents\": [", "\"documents_gone\": [") }
        val main = openDocuments()

        awaitToast(R.string.documents_documents_can_not_be_loaded)
        waitUntil { main.findViewById<View>(R.id.document_list_no_data_layout)!!.isShown }
        // Zero groups confirms that the failure left the adapter empty rather than filled.
        assertEquals(0, main.listView().expandableListAdapter.groupCount)
    }

    @Test
    fun aRejectedTokenLogsTheUserOut() {
        val main = AppDriver.startLoggedIn()
        // Overwrites the stored token with values the server never issued. Its expiry lies one
        // hour ahead of now.
        SharedPreferencesManager(app, Moshi.Builder().build())
            .saveAuthToken(AuthToken("revoked", "revoked", System.currentTimeMillis() + 3_600_000, "Bearer"))

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_documents)

        waitUntil { main.navController.currentDestination?.id == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
