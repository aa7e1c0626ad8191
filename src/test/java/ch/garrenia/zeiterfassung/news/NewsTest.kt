/*
 * Drives the news module end to end under Robolectric against the ServerRule's local server. Each
 * test logs in through AppDriver, reaches the news list through the drawer, and checks what the
 * list, the detail WebView, the documents menu and the toasts show. The helpers build on each
 * other: openNews ends on the list once rows, a toast or the no-data view appear; openItem and
 * backToTheList move between list and detail; showDocuments switches a detail to its documents.
 * Failures are produced by restarting the server with an edited data text (replaceNews or plain
 * string replacements) or by stopping it. ShadowToast is reset before each failure case so that
 * lastToast only sees the new message.
 */
package ch.garrenia.zeiterfassung.news

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.loadingScreenShown
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.navigation.NavigationView
import com.onesignal.OneSignal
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

// a screen tall enough for all cards of the list at once
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class NewsTest {

    /**
     * The rule provides the server for each test. server.restart(edit) reloads it with its data
     * text passed through edit, and server.server.stop() takes it down; the failure tests depend
     * on both.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * Expected visible texts of each card, in the order visibleTexts returns them: date, title,
     * lead and, where present, category. The second news has no category, so its card yields only
     * three texts.
     */
    private val firstNews = listOf(
        "16. Januar 2023", "Neues Personalrestaurant",
        "Ab Februar kocht das Team im neuen Restaurant im Erdgeschoss.", "Firma")
    private val secondNews = listOf(
        "23. Januar 2023", "Wartung der Server", "Am Samstag sind die Systeme von 8 bis 12 Uhr nicht erreichbar.")
    private val thirdNews = listOf(
        "30. Januar 2023", "Willkommen im Team", "Wir begrüssen drei neue Mitarbeitende in der Logistik.", "Personal")

    /**
     * Id of the navigation destination now shown, or null if the controller has none; tests
     * compare it with the fragment ids of the nav graph.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    /**
     * The !! fails the test at once if the current screen has no news list.
     */
    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.news_list_recycler_view)!!

    /**
     * Lists the attached child views, not the adapter's items, so a card that was never laid out
     * would be missing from the result.
     */
    private fun MainActivity.rows(): List<View> = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun MainActivity.webView() = findViewById<WebView>(R.id.news_detail_web_view)!!

    private fun MainActivity.documentList() = findViewById<RecyclerView>(R.id.news_detail_document_list_recycler_view)!!

    /**
     * Same approach as rows, applied to the document list of the detail screen.
     */
    private fun MainActivity.documentRows(): List<View> =
        documentList().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /** The HTML the detail screen put into its WebView, or null. */
    private fun MainActivity.shownHtml(): String? =
        findViewById<WebView>(R.id.news_detail_web_view)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Looks the item up in the toolbar's menu. findItem returns null when the current menu has no
     * item with that id, which the last menu test relies on.
     */
    private fun MainActivity.menuItem(id: Int) = findViewById<Toolbar>(R.id.main_toolbar)!!.menu.findItem(id)

    /**
     * Text of the most recent toast since the last ShadowToast.reset, or null. Resetting before an
     * action keeps an older toast from satisfying a later wait.
     */
    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in, then opens the news through the drawer (from another module, as the app starts at the news). */
    private fun openNews(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_news)
        assertEquals(R.id.main_news_news_list_fragment, main.destination())
        // The wait ends on any of three outcomes (rows, a toast, the no-data view), so the same
        // helper serves both the success tests and the failure tests. The !! requires the no-data
        // layout to exist on the list screen.
        waitUntil { main.rows().isNotEmpty() || lastToast() != null || main.findViewById<View>(R.id.news_list_no_data_layout)!!.isShown }
        AppDriver.settle()
        return main
    }

    private fun openItem(main: MainActivity, title: String, html: String) {
        // first throws NoSuchElementException when no row shows the title, so the test fails at
        // the tap rather than at the later wait.
        main.rows().first { title in visibleTexts(it) }.performClick()
        // Waiting for both the destination and the HTML means the detail has loaded its content,
        // not just been navigated to. contains only needs a piece such as the title heading, not
        // the whole page.
        waitUntil { main.destination() == R.id.main_news_news_detail_fragment && main.shownHtml()?.contains(html) == true }
        AppDriver.settle()
    }

    private fun backToTheList(main: MainActivity) {
        // Goes through the activity's OnBackPressedDispatcher, so callbacks registered by the
        // fragments get the event before the default back handling.
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.destination() == R.id.main_news_news_list_fragment && main.rows().isNotEmpty() }
        AppDriver.settle()
    }

    private fun showDocuments(main: MainActivity) {
        // The item must be visible before the click. clickMenuItem reports whether the selection
        // was handled, so the second assert fails if nothing consumed it.
        assertTrue(main.menuItem(R.id.news_documents_show_documents).isVisible)
        assertTrue(shadowOf(main).clickMenuItem(R.id.news_documents_show_documents))
        AppDriver.settle()
    }

    private fun addViewer(name: String, mimeType: String) {
        // A fake activity in a package called name. Its filter matches ACTION_VIEW with the
        // default category and the given MIME type, which is what an implicit view intent from an
        // activity needs in order to resolve.
        val component = ComponentName(name, "Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType(mimeType)
        })
    }

    /** Removes the list of news from the data file, or (with [replacement]) puts that JSON in its place. */
    private fun replaceNews(data: String, replacement: String = "[]"): String =
        data.replace(Regex("\"news\": \\[.*?\\n      \\],", RegexOption.DOT_MATCHES_ALL), "\"news\": $replacement,")

    /** The user comes back from the viewer app: the activity (and its fragments) pause and resume. */
    private fun returnFromTheViewer(main: MainActivity) {
        // performPause and performResume are not public Activity API, so they are reached through
        // ReflectionHelpers. The resume call takes a boolean and a reason string, passed here as
        // false and "back".
        ReflectionHelpers.callInstanceMethod<Unit>(main, "performPause")
        ReflectionHelpers.callInstanceMethod<Unit>(main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        AppDriver.settle()
    }

    @Test
    fun theListShowsACardPerNewsWithDateTitleLeadAndCategory() {
        val main = openNews()

        // The three cards must appear in the server's order, and each is compared against its full
        // list of visible texts.
        assertEquals(listOf(firstNews, secondNews, thirdNews), main.rows().map { visibleTexts(it) })
        // Only the first news has an image. The other cards hide the image view with GONE, not
        // INVISIBLE, so it takes no space.
        val images = main.rows().map { it.findViewById<View>(R.id.news_list_element_image_view)!!.visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), images)
        assertFalse(main.findViewById<View>(R.id.news_list_no_data_layout)!!.isShown)
        assertNull(lastToast())
    }

    @Test
    fun anEmptyListShowsTheNoDataView() {
        server.restart { replaceNews(it) }

        val main = openNews()

        // Empty data is not an error: the outcome is the no-data view, with no rows and no toast.
        waitUntil { main.findViewById<View>(R.id.news_list_no_data_layout)!!.isShown }
        assertTrue(main.rows().isEmpty())
        assertNull(lastToast())
    }

    @Test
    fun aFailedOrUnreadableListShowsItsToast() {
        // Each edit starts from the server's data text. Renaming the key takes the news away from
        // the server entirely, while the second edit keeps them but serves an item without its
        // date and other fields. Both must end the same way.
        for (edit in listOf<(String) -> String>(
            { it.replace("\"news\": [", "\"no_news\": [") },                 // 404
            { replaceNews(it, "[{\"id\": 1, \"title\": \"ohne Datum\"}]") },  // JSON without the required fields
        )) {
            // Reset at the start of each round, so the toast checked below belongs to this round
            // and not the previous one.
            ShadowToast.reset()
            server.restart(edit)

            val main = openNews()

            assertEquals(app.getString(R.string.news_news_can_not_be_loaded), lastToast())
            assertTrue(main.rows().isEmpty())
            assertTrue(main.findViewById<View>(R.id.news_list_no_data_layout)!!.isShown)
        }
    }

    @Test
    fun aListThatCantBeReachedShowsItsToast() {
        // This test is built by hand instead of using openNews, because the server must stop after
        // the login (which needs it) but before the news are requested.
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        server.server.stop()
        ShadowToast.reset()

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_news)

        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.news_news_can_not_be_loaded), lastToast())
        assertTrue(main.rows().isEmpty())
    }

    @Test
    fun openingANewsShowsItsTextWithTheLocalStyleAndTheTitle() {
        val main = openNews()

        openItem(main, "Neues Personalrestaurant", "<h2>Neues Personalrestaurant</h2>")
        // lastLoadDataWithBaseURL records the arguments of the last loadDataWithBaseURL call. The
        // base URL comes from a template filled with the tenant string, and the HTML embeds the
        // local CSS in a style tag ahead of the news text.
        val shown = shadowOf(main.webView()).lastLoadDataWithBaseURL!!
        assertEquals(app.getString(R.string.base_url_template, "northwind"), shown.baseUrl)
        assertTrue(shown.data.contains("<style> " + app.getString(R.string.default_local_css) + "</style>"))
        assertTrue(shown.data.contains("täglich von 11:30 bis 13:30"))
        // The action bar shows one fixed title string for every news, not the news' own title; the
        // second item opened below checks the same thing.
        assertEquals(app.getString(R.string.news_detail_title_text), main.supportActionBar!!.title)

        backToTheList(main)
        openItem(main, "Willkommen im Team", "<h2>Willkommen im Team</h2>")
        assertEquals(app.getString(R.string.news_detail_title_text), main.supportActionBar!!.title)
    }

    @Test
    fun aNewsThatCantBeLoadedShowsItsToast() {
        val main = openNews()
        // The server is stopped only after the list has loaded, so only the detail request fails.
        server.server.stop()
        ShadowToast.reset()

        main.rows().first { "Wartung der Server" in visibleTexts(it) }.performClick()

        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.news_detail_content_can_not_be_loaded), lastToast())
        // On failure the detail screen stays open without loaded HTML, and its loading screen must
        // still go away.
        assertEquals(R.id.main_news_news_detail_fragment, main.destination())
        assertNull(main.shownHtml())
        waitUntil { !main.loadingScreenShown() }
    }

    @Test
    fun aNewsThatIsMissingOrUnreadableShowsItsToast() {
        // the second news comes without its text
        server.restart { it.replace("\"content\": \"<h2>Wartung der Server", "\"text\": \"<h2>Wartung der Server") }
        // Only the second news loses its content key; the list itself still loads.
        val main = openNews()

        main.rows().first { "Wartung der Server" in visibleTexts(it) }.performClick()

        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.news_detail_content_can_not_be_loaded), lastToast())
        assertNull(main.shownHtml())

        // a notification of a news the server doesn't have
        ShadowToast.reset()
        // openNotification must report that it handled the payload. Handling it starts a new
        // activity, which is taken from nextStartedActivity and run through AppDriver.start.
        assertTrue(OneSignal.openNotification("{\"type\":\"news_posts\",\"id\":99}"))
        val notified = AppDriver.start(shadowOf(app).nextStartedActivity)

        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.news_detail_content_can_not_be_loaded), lastToast())
        // Id 99 is not in the data, so the detail opens and reports the same load error as a news
        // without text.
        assertEquals(R.id.main_news_news_detail_fragment, notified.destination())
        assertNull(notified.shownHtml())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningTheList() {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        // a new server knows none of the old tokens: every call answers 401, which the app reads as a deactivated user
        server.restart { it }

        // Selects the drawer's news item directly through the NavigationView's menu.
        main.findViewById<NavigationView>(R.id.main_nav_view)!!.menu.performIdentifierAction(R.id.main_nav_graph_news, 0)

        // The 401 sends the app back to the login screen, and checkIsLoggedInLocal must then
        // report false, meaning the local login was cleared.
        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningANews() {
        val main = openNews()
        // a new server knows none of the old tokens: every call answers 401, which the app reads as a deactivated user
        server.restart { it }

        // The list was loaded under the old server, so only the detail request meets the 401.
        main.rows().first { "Wartung der Server" in visibleTexts(it) }.performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aTappedNotificationOpensItsNews() {
        AppDriver.startLoggedIn()

        // Notification ids 3 and 1 belong to the third and first news. Each round starts a fresh
        // activity from the intent the notification produced.
        for ((id, html, title) in listOf(
            Triple(3, "<h2>Willkommen im Team</h2>", thirdNews[1]),
            Triple(1, "<h2>Neues Personalrestaurant</h2>", firstNews[1]),
        )) {
            assertTrue(OneSignal.openNotification("{\"type\":\"news_posts\",\"id\":$id}"))
            val restart = shadowOf(app).nextStartedActivity

            val main = AppDriver.start(restart)

            waitUntil { main.destination() == R.id.main_news_news_detail_fragment && main.shownHtml()?.contains(html) == true }
            // Back leads to the list of all news
            AppDriver.settle()
            backToTheList(main)
            // After Back, the list holds all three news, including the notified one, so the detail
            // was stacked on top of the list.
            assertTrue(main.rows().any { title in visibleTexts(it) })
            assertEquals(3, main.rows().size)
        }
    }

    @Test
    fun theMenuSwitchesBetweenTheTextAndItsDocumentsAndUpAndBackReturnToTheText() {
        val main = openNews()

        openItem(main, "Neues Personalrestaurant", "<h2>Neues Personalrestaurant</h2>")
        assertTrue(main.webView().isShown)
        // Before the switch only the show-documents item is visible; the two items swap visibility
        // along with the view.
        assertFalse(main.menuItem(R.id.news_documents_show_news).isVisible)

        showDocuments(main)
        assertFalse(main.webView().isShown)
        // Each document row shows its name, a size label and an optional description. The second
        // document has no description, so it yields two texts.
        assertEquals(
            listOf(listOf("hausordnung.pdf", "210 B", "Regeln für das Restaurant"), listOf("menueplan.txt", "54 B")),
            main.documentRows().map { visibleTexts(it) })
        assertFalse(main.menuItem(R.id.news_documents_show_documents).isVisible)
        assertTrue(main.menuItem(R.id.news_documents_show_news).isVisible)

        // the menu's other item returns to the text
        assertTrue(shadowOf(main).clickMenuItem(R.id.news_documents_show_news))
        AppDriver.settle()
        assertTrue(main.webView().isShown)
        assertFalse(main.documentList().isShown)

        // Up returns to the text, not to the list of news
        showDocuments(main)
        // android.R.id.home is the menu id of the Up button.
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home))
        AppDriver.settle()
        assertEquals(R.id.main_news_news_detail_fragment, main.destination())
        assertTrue(main.webView().isShown)

        // and so does Back
        showDocuments(main)
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle()
        assertEquals(R.id.main_news_news_detail_fragment, main.destination())
        assertTrue(main.webView().isShown)

        // a news without documents has no menu
        backToTheList(main)
        openItem(main, "Willkommen im Team", "<h2>Willkommen im Team</h2>")
        // For a news without documents, the toolbar menu has no documents item at all, so findItem
        // returns null.
        assertNull(main.menuItem(R.id.news_documents_show_documents))
    }

    @Test
    fun aDocumentOpensInAViewerApp() {
        addViewer("pdf", "application/pdf")
        addViewer("text", "text/plain")
        val main = openNews()
        openItem(main, "Neues Personalrestaurant", "<h2>Neues Personalrestaurant</h2>")
        showDocuments(main)
        // The app's external documents directory, where the downloaded copies are expected.
        val documents = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!

        for ((index, name, type, start) in listOf(
            Quad(0, "hausordnung.pdf", "application/pdf", "%PDF-1.4"),
            Quad(1, "menueplan.txt", "text/plain", "Menüplan Januar"),
        )) {
            // index follows the order of the list: the PDF first, then the text file.
            main.documentRows()[index].performClick()

            // The wait ends on either the viewer's start or an error toast, so a failure shows up
            // at the assertNull below instead of as a timeout.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null || lastToast() != null }
            assertNull(lastToast())
            val viewer = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, viewer.action)
            assertEquals(type, viewer.type)
            assertEquals("content", viewer.data!!.scheme)
            // assertEquals compares the whole flags value, so the read grant must be the only flag
            // set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, viewer.flags)
            val file = File(documents, name)
            // The download is identified by its first characters.
            assertTrue(file.readText().startsWith(start))

            // the downloaded copy is removed when the user comes back
            returnFromTheViewer(main)
            assertFalse(file.exists())
        }
        assertNull(lastToast())
    }

    @Test
    fun aDocumentThatCantBeOpenedShowsItsToast() {
        // no viewer app for PDFs; the text file can't be downloaded
        server.restart { it.replace(", \"fileContent\": \"Menüplan", ", \"noFile\": \"Menüplan") }
        // Only a text viewer is registered, so the PDF has nowhere to open.
        addViewer("text", "text/plain")
        val main = openNews()
        openItem(main, "Neues Personalrestaurant", "<h2>Neues Personalrestaurant</h2>")
        showDocuments(main)

        // Index 0 fails for lack of a PDF viewer and index 1 because its file cannot be
        // downloaded. Both must show the same toast and start no activity.
        for (index in 0..1) {
            ShadowToast.reset()

            main.documentRows()[index].performClick()

            waitUntil { lastToast() != null }
            assertEquals(app.getString(R.string.news_detail_error_cant_open_file), lastToast())
            assertNull(shadowOf(main).nextStartedActivity)
        }
    }

    /**
     * A four-field holder that the document loop destructures, since the standard library's tuples
     * stop at Triple.
     */
    private data class Quad(val index: Int, val name: String, val type: String, val start: String)
}
