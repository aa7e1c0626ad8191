/*
 * Runs UI tests for the jobs module through MainActivity under Robolectric, against the local
 * server that ServerRule provides. Helpers walk from the drawer to the list, then to a job's
 * details, then to the application form, and each one waits with waitUntil and settle so the
 * assertions see a finished screen. Tests change the server's data with restart and a text edit,
 * then check the rows, the toasts, the HTML loaded into the WebView and the applications the
 * server recorded. A restarted server knows none of the earlier tokens, and several tests use this
 * to get the 401 that logs the user out. File picking is simulated by building FilePickerActivity
 * from the intercepted intent and handing its result back to the form.
 */
package ch.garrenia.zeiterfassung.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.loadingScreenShown
import ch.garrenia.zeiterfassung.testing.AppDriver.settle
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.textfield.TextInputEditText
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.onesignal.OneSignal
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// tall enough for all rows of the list and the whole application form at once
@Config(qualifiers = "w400dp-h2000dp")
class JobsTest {

    /**
     * JUnit applies this rule around each test. Tests reach the running server through
     * server.server and replace it with restart, passing an edit of its data.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * A row's expected visible texts, in screen order: date, title, category and lead. Index 1,
     * the title, is used to find the row to tap.
     */
    private val bookkeeping = listOf(
        "01. Februar 2023", "Sachbearbeiter/in Buchhaltung 80-100%", "Administration",
        "Sie führen die Kreditoren- und Debitorenbuchhaltung.")
    private val apprenticeship = listOf(
        "01. Januar 2023", "Lernende/r Kauffrau/-mann EFZ", "Administration",
        "Lehrbeginn im August, drei Jahre im Büro in Bern.")
    private val cleaning = listOf(
        "01. März 2023", "Reinigungsfachfrau/-mann 50%", "Reinigung", "Für unsere Kunden in Zürich suchen wir Verstärkung.")

    /**
     * Null while nothing has been navigated to.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    /**
     * Gives only the children currently laid out; the tall screen qualifier above makes every row
     * one of them.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.job_list_recycler_view)!!.rows()

    /**
     * isShown is true only if the view and all its ancestors are visible.
     */
    private fun MainActivity.noDataShown() = findViewById<View>(R.id.job_list_no_data_layout)!!.isShown

    /** The HTML the details screen put into its WebView, or null. */
    private fun MainActivity.shownHtml(): String? =
        findViewById<WebView>(R.id.job_details_webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * The !! fails the test at once if the field is not in the current layout.
     */
    private fun MainActivity.field(id: Int) = findViewById<TextInputEditText>(id)!!

    private fun MainActivity.sendButton() = findViewById<Button>(R.id.job_application_form_send_application_button)!!

    /** The names in the form's list of CVs or of other documents. */
    private fun MainActivity.documents(listId: Int) =
        findViewById<RecyclerView>(listId)!!.rows().map { visibleTexts(it).single() }

    /**
     * Null when no toast has been shown since the last ShadowToast.reset.
     */
    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Read below as a list of maps, one per application the server received for the customer
     * northwind.
     */
    private fun posted() = server.server.posted("northwind", "job_application")

    /** Logs in and opens the jobs through the drawer. */
    private fun openJobs(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_jobs)
        assertEquals(R.id.main_jobs_job_list_fragment, main.destination())
        // Accepts any of three outcomes (rows, a toast or the no-data view), so the failure tests
        // can use the same helper as the success tests.
        waitUntil { main.rows().isNotEmpty() || lastToast() != null || main.noDataShown() }
        settle()
        return main
    }

    private fun openJob(main: MainActivity, title: String, html: String) {
        // first throws if no row shows the title, which fails the test.
        main.rows().first { title in visibleTexts(it) }.performClick()
        // Checking the HTML as well as the destination makes sure this job's content has actually
        // loaded, not just that navigation happened.
        waitUntil { main.destination() == R.id.main_jobs_job_details_fragment && main.shownHtml()?.contains(html) == true }
        settle()
    }

    private fun backToTheList(main: MainActivity) {
        // Goes through the dispatcher, as the system back button would.
        main.onBackPressedDispatcher.onBackPressed()
        // Also waits for rows, because the list loads again after coming back.
        waitUntil { main.destination() == R.id.main_jobs_job_list_fragment && main.rows().isNotEmpty() }
        settle()
    }

    /** Opens the cleaning job's application form. */
    private fun openForm(): MainActivity {
        val main = openJobs()
        // The cleaning job is the job with id 2, which is the job_id the sending test expects.
        openJob(main, cleaning[1], "<h2>Reinigungsfachfrau/-mann</h2>")
        main.findViewById<View>(R.id.job_details_apply_button)!!.performClick()
        waitUntil { main.destination() == R.id.main_jobs_application_form_fragment }
        settle()
        return main
    }

    private fun fillIn(main: MainActivity, firstName: String = "Eva") {
        main.field(R.id.job_application_form_first_name_text_input_edit_text).setText(firstName)
        main.field(R.id.job_application_form_family_name_text_input_edit_text).setText("Meier")
        // Overwrites the date the form shows at first, which is today's date.
        main.field(R.id.job_application_form_birth_date_text_input_edit_text).setText("05.03.1990")
        main.field(R.id.job_application_form_street_text_input_edit_text).setText("Seestrasse 1")
        main.field(R.id.job_application_form_postal_code_text_input_edit_text).setText("8002")
        main.field(R.id.job_application_form_city_text_input_edit_text).setText("Zürich")
        main.field(R.id.job_application_form_phone_number_text_input_edit_text).setText("044 123 45 67")
        main.field(R.id.job_application_form_email_address_text_input_edit_text).setText("eva@example.ch")
    }

    /**
     * Taps the add button [buttonId], which opens the file picker; there the user taps the files [toggle] (checking or
     * unchecking them) and OK, and the picker's answer goes back to the form. Returns the names the picker offered and
     * which of them were checked when it opened.
     */
    private fun pick(main: MainActivity, buttonId: Int, vararg toggle: String): Pair<List<String>, List<String>> {
        // The click starts the picker for a result; Robolectric records the intent instead of
        // launching anything.
        main.findViewById<View>(buttonId)!!.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePickerActivity::class.java.name, request.intent.component!!.className)

        // Building the picker from the recorded intent gives it the same extras the form sent.
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, request.intent).setup().get()
        settle()
        // Relies on the picker's layout: the first child of its content view is the ListView and
        // the second is the OK button.
        val content = picker.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val list = content.getChildAt(0) as ListView
        val offered = (0 until list.count).map { list.getItemAtPosition(it).toString() }
        // Read before any toggling, so it reports what the picker had preselected.
        val checked = offered.filterIndexed { position, _ -> list.isItemChecked(position) }
        for (name in toggle) {
            val position = offered.indexOf(name)
            // performItemClick takes the child view of the visible window, hence position minus
            // firstVisiblePosition. With every item visible, this is child 0 for position 0.
            list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.getItemIdAtPosition(position))
        }
        (content.getChildAt(1) as Button).performClick()
        // OK sets the picker's result and finishes it.
        assertTrue(picker.isFinishing)

        // Delivers the picker's result code and intent to the form, as onActivityResult would on a
        // device.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
        // For example, the first pick below returns three offered names and an empty checked list.
        return offered to checked
    }

    /**
     * The picker in these tests offers the PDFs and pictures from this folder, as the sending test
     * asserts.
     */
    private fun file(name: String, content: String) = File(app.filesDir, name).apply { writeText(content) }

    @Test
    fun theListShowsTheJobsOfAllCategoriesWithDateTitleCategoryAndLead() {
        val main = openJobs()

        // Comparing whole lists checks both the order of the rows and the order of the texts
        // within each row.
        assertEquals(listOf(bookkeeping, apprenticeship, cleaning), main.rows().map { visibleTexts(it) })
        assertFalse(main.noDataShown())
        assertNull(lastToast())
    }

    @Test
    fun anEmptyListShowsTheNoDataView() {
        // DOT_MATCHES_ALL lets the lazy .*? cross lines, so the match ends at the first newline,
        // six spaces and "]," and the whole jobs array becomes empty.
        server.restart { it.replace(Regex("\"jobs\": \\[.*?\\n      \\],", RegexOption.DOT_MATCHES_ALL), "\"jobs\": [],") }

        val main = openJobs()

        waitUntil { main.noDataShown() }
        assertTrue(main.rows().isEmpty())
        assertNull(lastToast())
    }

    @Test
    fun aFailedOrUnreadableListShowsItsToastAndTheNoDataView() {
        // Two server edits, a renamed jobs key and one job without its title. Both must give the
        // same toast and an empty list.
        for (edit in listOf<(String) -> String>(
            { it.replace("\"jobs\": [", "\"no_jobs\": [") },                          // 404
            { it.replace("\"title\": \"Reinigungsfachfrau/-mann 50%\", ", "") },     // a job without its title
        )) {
            // Without a reset, the previous round's toast would already end the wait in openJobs.
            ShadowToast.reset()
            server.restart(edit)

            val main = openJobs()

            assertEquals(app.getString(R.string.job_list_jobs_can_not_be_loaded), lastToast())
            assertTrue(main.rows().isEmpty())
            assertTrue(main.noDataShown())
        }
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningTheJobs() {
        val main = AppDriver.startLoggedIn()
        // a new server knows none of the old tokens: every call answers 401, which the app reads as a deactivated user
        server.restart { it }

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_jobs)

        // A logged-out user ends up on the login screen.
        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun openingAJobShowsItsTextWithTheLocalStyleAndTheApplyButton() {
        val main = openJobs()

        openJob(main, bookkeeping[1], "<h2>Sachbearbeiter/in Buchhaltung</h2>")
        // The shadow records the base URL and data of the last loadDataWithBaseURL call.
        val shown = shadowOf(main.findViewById<WebView>(R.id.job_details_webview)!!).lastLoadDataWithBaseURL!!
        // The base URL is the template filled in with the customer name, here "northwind".
        assertEquals(app.getString(R.string.base_url_template, "northwind"), shown.baseUrl)
        // The local CSS is inlined in a style element with exactly this spacing, so the strings
        // must match character for character.
        assertTrue(shown.data.contains("<style> " + app.getString(R.string.default_local_css) + "</style>"))
        assertTrue(shown.data.contains("<b>Kreditoren- und Debitorenbuchhaltung</b>"))
        assertTrue(main.findViewById<View>(R.id.job_details_apply_button)!!.isShown)
        assertEquals(app.getString(R.string.jobs_detail_title), main.supportActionBar!!.title.toString())

        backToTheList(main)
        // Opening a second job checks that its HTML replaces the first one's.
        openJob(main, cleaning[1], "<h2>Reinigungsfachfrau/-mann</h2>")
        assertTrue(main.shownHtml()!!.contains("Einsätze am Abend"))
    }

    @Test
    fun aJobThatCantBeLoadedOrReadShowsItsToast() {
        // Removes the apprenticeship's content field together with its leading comma. The [^"]*
        // stops at the first quote after "<h2>Lehrstelle".
        server.restart { it.replace(Regex(",\\s*\"content\": \"<h2>Lehrstelle[^\"]*\""), "") }
        val main = openJobs()

        // a job without its text
        main.rows().first { apprenticeship[1] in visibleTexts(it) }.performClick()
        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.jobs_detail_content_can_not_be_loaded), lastToast())
        // The details screen is still reached even though its content failed to load, and nothing
        // is loaded into the WebView.
        assertEquals(R.id.main_jobs_job_details_fragment, main.destination())
        assertNull(main.shownHtml())
        // Lets the loading screen disappear before going back.
        waitUntil { !main.loadingScreenShown() }

        // no server
        backToTheList(main)
        // The rows are already on screen, so only the details request meets the stopped server.
        server.server.stop()
        // Without a reset, the first failure's toast would already satisfy the next wait.
        ShadowToast.reset()
        main.rows().first { cleaning[1] in visibleTexts(it) }.performClick()
        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.jobs_detail_content_can_not_be_loaded), lastToast())
        assertNull(main.shownHtml())
    }

    @Test
    fun aTappedNotificationOpensItsJob() {
        AppDriver.startLoggedIn()

        // Id 2 opens the cleaning job and id 3 the apprenticeship, whose details heading differs
        // from its list title.
        for ((id, html) in listOf(2 to "<h2>Reinigungsfachfrau/-mann</h2>", 3 to "<h2>Lehrstelle Kauffrau/-mann EFZ</h2>")) {
            assertTrue(OneSignal.openNotification("{\"type\":\"jobs\",\"id\":$id}"))
            // Opening the notification starts an activity on the application; the test takes that
            // intent and starts MainActivity with it.
            val restart = shadowOf(app).nextStartedActivity

            val main = AppDriver.start(restart)

            waitUntil { main.destination() == R.id.main_jobs_job_details_fragment && main.shownHtml()?.contains(html) == true }
            // Back leads to the list of all jobs
            backToTheList(main)
            // Back from a job opened by a notification leads to the full list, not out of the app.
            assertEquals(listOf(bookkeeping, apprenticeship, cleaning), main.rows().map { visibleTexts(it) })
        }
    }

    @Test
    fun anApplicationIsSentWithItsFieldsAndThePickedDocuments() {
        file("lebenslauf.pdf", "%PDF-1.4 Lebenslauf")
        file("zeugnis.jpg", "JPEG Zeugnis")
        file("referenz.png", "PNG Referenz")
        // A text file is written too, and the picker must not offer it.
        file("notizen.txt", "not offered")
        val main = openForm()
        // The birth date field starts with today's date in this format, before fillIn replaces it.
        val today = SimpleDateFormat("dd.MM.yyyy").format(Date())
        assertEquals(today, main.field(R.id.job_application_form_birth_date_text_input_edit_text).text.toString())
        fillIn(main)

        // the picker offers the PDFs and pictures of the app's files, none checked
        val (offered, checked) = pick(main, R.id.job_application_form_add_cv_button, "lebenslauf.pdf")
        // The names come back alphabetically, although the files were written in the order
        // lebenslauf, zeugnis, referenz.
        assertEquals(listOf("lebenslauf.pdf", "referenz.png", "zeugnis.jpg"), offered)
        assertEquals(emptyList<String>(), checked)
        assertEquals(listOf("lebenslauf.pdf"), main.documents(R.id.job_application_form_cv_list))

        // opened again, it shows the CV checked, and returns it once
        assertEquals(listOf("lebenslauf.pdf"), pick(main, R.id.job_application_form_add_cv_button).second)
        assertEquals(listOf("lebenslauf.pdf"), main.documents(R.id.job_application_form_cv_list))

        pick(main, R.id.job_application_form_add_other_documents_button, "zeugnis.jpg", "referenz.png")
        // Listed alphabetically, although zeugnis was toggled first.
        assertEquals(listOf("referenz.png", "zeugnis.jpg"), main.documents(R.id.job_application_form_other_documents_list))

        // a picked document is removed with its delete button
        main.findViewById<RecyclerView>(R.id.job_application_form_other_documents_list)!!.rows()
            .first { "referenz.png" in visibleTexts(it) }
            .findViewById<View>(R.id.job_application_form_document_element_delete_button)!!.performClick()
        settle()
        assertEquals(listOf("zeugnis.jpg"), main.documents(R.id.job_application_form_other_documents_list))

        main.sendButton().performClick()

        // After a successful send the app returns to the list and loads it again.
        waitUntil { main.destination() == R.id.main_jobs_job_list_fragment && main.rows().isNotEmpty() }
        assertEquals(app.getString(R.string.job_application_form_application_sent), lastToast())
        val application = posted().single()
        assertEquals(
            mapOf(
                "firstname" to "Eva", "lastname" to "Meier", "birthday" to "05.03.1990", "street" to "Seestrasse 1",
                "postalCode" to "8002", "city" to "Zürich", "phoneNumber" to "044 123 45 67", "email" to "eva@example.ch"),
            application.filterKeys { it !in setOf("id", "job_id", "user_id", "files") })
        // Cast through Number because the parsed JSON number may not come back as a Long.
        assertEquals(2L, (application["job_id"] as Number).toLong())
        @Suppress("UNCHECKED_CAST")
        val files = (application["files"] as List<Map<String, Any?>>).map {
            // Decoding gives back the exact text that file() wrote.
            listOf(it["name"], it["filename"], String(Base64.getDecoder().decode(it["data"] as String)))
        }
        assertEquals(
            listOf(listOf("file0", "lebenslauf.pdf", "%PDF-1.4 Lebenslauf"), listOf("file1", "zeugnis.jpg", "JPEG Zeugnis")),
            files)

        // back on the list, loaded again
        assertEquals(listOf(bookkeeping, apprenticeship, cleaning), main.rows().map { visibleTexts(it) })
    }

    @Test
    fun aCancelledPickerKeepsTheDocuments() {
        file("lebenslauf.pdf", "%PDF-1.4 Lebenslauf")
        val main = openForm()
        pick(main, R.id.job_application_form_add_cv_button, "lebenslauf.pdf")

        main.findViewById<View>(R.id.job_application_form_add_cv_button)!!.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // Simulates leaving the picker without choosing: RESULT_CANCELED and no data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        settle()

        // The earlier CV survives the cancel, and the add button is usable again.
        assertEquals(listOf("lebenslauf.pdf"), main.documents(R.id.job_application_form_cv_list))
        assertTrue(main.findViewById<View>(R.id.job_application_form_add_cv_button)!!.isEnabled)
    }

    @Test
    fun aFailedApplicationShowsItsToastAndCanBeSentAgain() {
        val main = openForm()
        // After each failure the button must show this text again.
        val sendText = app.getString(R.string.job_application_form_send_application_button_text)

        // refused by the server (no first name), then not reachable
        fillIn(main, firstName = "")
        // The first round sends to a running server that refuses the form, the second to a stopped
        // server. Both must leave the form, the button and its text as they were.
        for (stopServer in listOf(false, true)) {
            if (stopServer) server.server.stop()
            ShadowToast.reset()

            main.sendButton().performClick()

            waitUntil { lastToast() != null }
            settle()
            assertEquals(app.getString(R.string.job_application_form_application_failed_to_send), lastToast())
            assertEquals(R.id.main_jobs_application_form_fragment, main.destination())
            assertTrue(main.sendButton().isEnabled)
            assertEquals(sendText, main.sendButton().text.toString())
        }

        // sent again, once the server answers and the form is complete
        server.restart { it }
        // the new server knows no token of the old one
        runBlocking { app.repositoryManager.login("northwind", "anna", "secret1") }
        // Now the form is complete, so the server accepts it.
        main.field(R.id.job_application_form_first_name_text_input_edit_text).setText("Eva")
        main.sendButton().performClick()

        waitUntil { main.destination() == R.id.main_jobs_job_list_fragment }
        // single() holds because the restarted server has received only this application.
        assertEquals("Eva", posted().single()["firstname"])
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSending() {
        val main = openForm()
        fillIn(main)
        // The restarted server knows no token from before, so sending gets the 401 that logs the
        // user out.
        server.restart { it }

        main.sendButton().performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
        // The rejected call leaves nothing recorded as posted.
        assertTrue(posted().isEmpty())
    }
}
