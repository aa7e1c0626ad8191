/*
 * Drives the quality report module end to end. It covers syncing checklist templates into the
 * customer and checklist choices, making reports from them (including checklists that need a
 * location fix), rating tasks, follow-up tasks, saving, deleting and submitting, and the closed
 * tab of submitted reports with their PDFs. The navigation helpers chain together: openQuality
 * reaches the overview, openCustomers and openChecklists lead through the choices, newReport ends
 * on the task list, and openTask and rateNotOk work inside a task's details. Results are checked
 * on screen through the RecyclerViews' visible texts, in storage through repositoryManager
 * (localReports, localCustomers), and on the server through server.server.posted.
 */
package ch.garrenia.zeiterfassung.quality

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.searchableDialog.SearchableSingleChoiceDialog
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Quality reports: the checklist templates of the server replacement (customers Bäckerei Huber with
 * "Hygiene Backstube" and the located "Verkaufsladen", Garage Meier with "Werkstatt" and "Waschanlage", Hotel
 * Alpenblick without checklists), anna's two submitted reports, and reports made, rated and submitted in the app.
 */
@RunWith(RobolectricTestRunner::class)
class QualityReportTest {

    @get:Rule
    val server = ServerRule()

    /**
     * A getter, not a stored value, so it is formatted at each use with the same pattern the rows
     * show; e.g. a report saved during the test is expected with this date.
     */
    private val today: String get() = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(Date())

    private fun MainActivity.destination() = navController.currentDestination?.id

    /**
     * The !! fails the test at once when the current screen lacks the list.
     */
    private fun MainActivity.recycler(id: Int) = findViewById<RecyclerView>(id)!!

    /** The rows' texts of the list [id], top to bottom. */
    private fun MainActivity.rows(id: Int): List<List<String>> {
        val recycler = recycler(id)
        return (0 until recycler.childCount).map { AppDriver.visibleTexts(recycler.getChildAt(it)) }
    }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        AppDriver.settle()
    }

    /**
     * A view that is absent counts as not visible, because findViewById returns null and the
     * comparison is then false. This lets tests poll it across destinations without throwing.
     */
    private fun MainActivity.visible(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /** Taps the row of the list [id] that shows [text]. */
    private fun MainActivity.tapRow(id: Int, text: String) {
        val recycler = recycler(id)
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { text in AppDriver.visibleTexts(it) }
        row.performClick()
        AppDriver.settle()
    }

    /**
     * Casts to the AppCompat AlertDialog, so the latest dialog must be of that type or the cast
     * throws.
     */
    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogTexts() = AppDriver.visibleTexts(latestDialog().window!!.decorView)

    /** The server replacement on other data; its tokens are new, so the app logs in again (as startLoggedIn does). */
    private fun restartLoggedIn(edit: (String) -> String) {
        // The data is swapped first. The login then runs inside runBlocking, so it finishes before
        // the test makes its next request.
        server.restart(edit)
        runBlocking { app.repositoryManager.login("northwind", "anna", "secret1") }
    }

    /**
     * Compares only with the latest toast; an earlier matching toast that has since been replaced
     * does not count.
     */
    private fun toast(id: Int) = ShadowToast.getTextOfLatestToast() == app.getString(id)

    private fun openQuality(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_quality_report)
        // Ends once the overview is the destination, not once its lists are filled; tests wait for
        // rows themselves.
        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        return main
    }

    private fun selectTab(main: MainActivity, position: Int) {
        main.findViewById<TabLayout>(R.id.quality_report_overview_tab_layout)!!.getTabAt(position)!!.select()
        AppDriver.settle()
        // (a logout may have left the overview already)
        waitUntil { main.findViewById<ViewPager2>(R.id.quality_report_overview_view_pager)?.currentItem.let { it == null || it == position } }
    }

    /** From the overview: the add button, then waits for the customers (synced from the templates). */
    private fun openCustomers(main: MainActivity, count: Int = 3) {
        // count defaults to 3, the number of customers in the full templates; the test that
        // removes a customer passes 2.
        main.click(R.id.quality_report_overview_fab)
        waitUntil { main.destination() == R.id.main_quality_report_customer_list_fragment }
        waitUntil { main.recycler(R.id.quality_report_customer_list_recycler_view).childCount == count }
    }

    private fun openChecklists(main: MainActivity, customer: String, count: Int) {
        main.tapRow(R.id.quality_report_customer_list_recycler_view, customer)
        waitUntil { main.destination() == R.id.main_quality_report_checklist_fragment }
        // count is the number of checklists expected for the customer. A customer without
        // checklists needs its own wait for the no-data view.
        waitUntil { main.recycler(R.id.quality_report_checklist_recycler_view).childCount == count }
    }

    /** A new report from the overview: customer, then a checklist without a location; waits for its tasks. */
    private fun newReport(main: MainActivity, customer: String = "Bäckerei Huber", checklist: String = "Hygiene Backstube",
                          checklists: Int = 2) {
        // checklists defaults to 2, the checklist count of the customers used with this helper.
        openCustomers(main)
        openChecklists(main, customer, checklists)
        main.tapRow(R.id.quality_report_checklist_recycler_view, checklist)
        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        // Any row counts as loaded, since the list starts with the "Offen" header row above the
        // tasks.
        waitUntil { main.recycler(R.id.quality_report_task_list_recycler_view).childCount > 0 }
    }

    private fun taskRows(main: MainActivity) = main.rows(R.id.quality_report_task_list_recycler_view)

    /** The rows of the open tab once it shows [count] reports. */
    private fun openRows(main: MainActivity, count: Int): List<List<String>> {
        waitUntil { main.recycler(R.id.quality_report_overview_open_recycler_view).childCount == count }
        return main.rows(R.id.quality_report_overview_open_recycler_view)
    }

    /** The local (unsent) reports, as stored. */
    private fun localReports() = runBlocking {
        // first() takes the current overview list, and each report id is expanded to its stored
        // report with flatMap.
        app.repositoryManager.loadQualityOverviewReportsLocalObservable().first()
            .flatMap { app.repositoryManager.loadSelectedQualityReportLocal(it.reportId) }
    }

    private fun localCustomers() = runBlocking { app.repositoryManager.loadQualityCustomersLocalObservable().first() }

    /** The row of the task details whose switch reads [name]. */
    private fun detailRow(main: MainActivity, name: String): View {
        val recycler = main.recycler(R.id.task_details_details_recycler_view)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<SwitchCompat>(R.id.task_details_element_switch)?.text?.toString() == name }
    }

    private fun openTask(main: MainActivity, task: String) {
        main.tapRow(R.id.quality_report_task_list_recycler_view, task)
        waitUntil { main.destination() == R.id.main_quality_report_task_details_fragment }
        // The wait requires more than two detail rows before the task is used.
        waitUntil { main.recycler(R.id.task_details_details_recycler_view).childCount > 2 }
    }

    /** Rates the task's detail [detail] not OK with [comment] and saves the task. */
    private fun rateNotOk(main: MainActivity, task: String, detail: String, comment: String) {
        openTask(main, task)
        val row = detailRow(main, detail)
        // An OK detail has its switch on, so one tap marks it not OK, and the comment field then
        // takes the text.
        row.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.performClick()
        row.findViewById<EditText>(R.id.task_details_element_comment_edit_text)!!.setText(comment)
        AppDriver.settle()
        main.click(R.id.task_details_save_button)
        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        // "Erledigt" is the done section's header, which the list shows once a task has been
        // rated.
        waitUntil { "Erledigt" in taskRows(main).flatten() }
    }

    /** The icon of the task row [task]. */
    private fun taskIcon(main: MainActivity, task: String): Int {
        val recycler = main.recycler(R.id.quality_report_task_list_recycler_view)
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { task in AppDriver.visibleTexts(it) }
        val icon = row.findViewById<ImageView>(R.id.quality_report_task_list_task_element_end_icon)!!
        // createdFromResId returns the drawable resource the icon was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(icon.drawable).createdFromResId
    }

    /**
     * time and elapsedRealtimeNanos are both set to now; Android treats a Location without them as
     * incomplete.
     */
    private fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** The file behind the content URI of [viewer], which the FileProvider serves from the external files. */
    private fun sharedFile(viewer: Intent): File {
        val uri = viewer.data!!
        // These two checks tie the URI to the app's FileProvider and its external_files path. The
        // remaining segments are the file's path relative to the external files directory.
        assertEquals("ch.garrenia.zweifel_intranet", uri.authority)
        assertEquals("external_files", uri.pathSegments[0])
        return File(app.getExternalFilesDir(null), uri.pathSegments.drop(1).joinToString("/"))
    }

    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    // the tasks module's form

    private fun MainActivity.navFragment(): Fragment =
        supportFragmentManager.findFragmentById(R.id.main_nav_host)!!.childFragmentManager.primaryNavigationFragment!!

    private fun MainActivity.formText(id: Int) = navFragment().requireView().findViewById<TextView>(id)!!.text.toString()

    /**
     * Null when no dialog with that tag is attached; pick uses this to wait for the dialog to
     * close.
     */
    private fun MainActivity.searchableDialog(tag: String): SearchableSingleChoiceDialog? =
        navFragment().childFragmentManager.findFragmentByTag(tag) as? SearchableSingleChoiceDialog

    /** Taps the form's picker [buttonId] and the choice [choice] of the searchable dialog [tag] it opens. */
    private fun MainActivity.pick(buttonId: Int, tag: String, choice: String) {
        navFragment().requireView().findViewById<View>(buttonId)!!.performClick()
        // Waits for the dialog's list to fill. The ?: 0 makes an absent dialog or list count as
        // empty.
        waitUntil { searchableDialog(tag)?.view?.findViewById<RecyclerView>(R.id.searchable_dialog_recycler_view)?.childCount ?: 0 > 0 }
        val rv = searchableDialog(tag)!!.requireView().findViewById<RecyclerView>(R.id.searchable_dialog_recycler_view)!!
        val choiceView = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.searchable_dialog_single_choice_element_text_view)!! }
            .first { it.text.toString() == choice }
        (choiceView.parent as View).performClick()
        waitUntil { searchableDialog(tag) == null }
    }

    /** Taps the follow-up task button of the detail row [row] and answers the dialog with [button]. */
    private fun createTask(main: MainActivity, row: String, button: Int) {
        detailRow(main, row).findViewById<View>(R.id.task_details_element_create_task_button)!!.performClick()
        AppDriver.settle()
        // The dialog must be the follow-up task question. The tests answer it with POSITIVE, which
        // saves the rating first, or NEUTRAL, which leaves it unsaved.
        assertTrue(app.getString(R.string.task_details_create_task_dialog_message) in dialogTexts())
        latestDialog().getButton(button).performClick()
        waitUntil { main.destination() == R.id.main_quality_report_task_create_fragment }
        AppDriver.settle()
    }

    /** Fills in assignee and category and sends the form; it leads back to the task's details. */
    private fun sendTask(main: MainActivity) {
        // Both choices must exist in the form's loaded lists; the send then returns to the task's
        // details.
        main.pick(R.id.task_form_assignee, "AssigneeDialog", "Anna Muster")
        main.pick(R.id.task_form_category, "CategoryDialog", "Unterhalt")
        main.navFragment().requireView().findViewById<View>(R.id.task_form_send_button)!!.performClick()
        waitUntil { main.destination() == R.id.main_quality_report_task_details_fragment }
        AppDriver.settle()
    }

    @Test
    fun theOverviewSyncsTheTemplatesIntoTheCustomerAndChecklistChoice() {
        val main = openQuality()

        openCustomers(main)
        // Customers appear in the templates' order, each row showing only its name.
        assertEquals(
            listOf(listOf("Bäckerei Huber"), listOf("Garage Meier"), listOf("Hotel Alpenblick")),
            main.rows(R.id.quality_report_customer_list_recycler_view)
        )
        openChecklists(main, "Garage Meier", 2)
        assertEquals(listOf(listOf("Werkstatt"), listOf("Waschanlage")), main.rows(R.id.quality_report_checklist_recycler_view))
    }

    @Test
    fun templatesTheServerNoLongerSendsAreRemovedAndAFailedSyncKeepsTheOldOnes() {
        openQuality()
        waitUntil { localCustomers().size == 3 }

        // Garage Meier is gone from the templates
        server.restart { it.replace(Regex("\\{\"id\": 2, \"name\": \"Garage Meier\", \"checklists\": \\[.*?\n        ]},\n", RegexOption.DOT_MATCHES_ALL), "") }
        var main = openQuality()
        openCustomers(main, 2)
        assertEquals(listOf(listOf("Bäckerei Huber"), listOf("Hotel Alpenblick")), main.rows(R.id.quality_report_customer_list_recycler_view))

        // no templates at all (404): the local ones stay
        server.restart { it.replace("\"quality_templates\"", "\"no_quality_templates\"") }
        main = openQuality()
        // Gives the failed sync time to run before the check that the two local customers remain.
        AppDriver.settle(1000)
        openCustomers(main, 2)
    }

    @Test
    fun anInstallAtDatabaseVersion3IsUpgradedAndSyncsTheTemplates() {
        // the customer table and report items that migrations 1 to 3 leave behind
        val file = app.getDatabasePath(app.getString(R.string.database_file_name)).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE quality_customer (customerId INTEGER PRIMARY KEY, customerName TEXT, cardId TEXT, typeId INTEGER, propertyId INTEGER, expirationDate INTEGER)")
            execSQL("CREATE TABLE ReportItem (reportId INTEGER PRIMARY KEY, customerId INTEGER, reportText TEXT)")
            execSQL("CREATE VIEW ReportItemCustomer AS SELECT rr.reportId, cc.customerName FROM ReportItem AS rr LEFT JOIN quality_customer AS cc ON rr.customerId = cc.customerId")
            execSQL("INSERT INTO quality_customer (customerId, customerName) VALUES (9, 'Alte Kundschaft')")
            // Stamping version 3 makes the app's database migrations run from 3 upward. The old
            // customer row 9 must not show among the synced customers afterwards.
            version = 3
            close()
        }
        val main = openQuality()

        openCustomers(main)
        assertEquals(
            listOf(listOf("Bäckerei Huber"), listOf("Garage Meier"), listOf("Hotel Alpenblick")),
            main.rows(R.id.quality_report_customer_list_recycler_view)
        )
    }

    @Test
    fun withoutTemplatesTheCustomerChoiceShowsNoData() {
        server.restart { it.replace("\"quality_templates\"", "\"no_quality_templates\"") }
        val main = openQuality()

        main.click(R.id.quality_report_overview_fab)
        waitUntil { main.visible(R.id.quality_report_customer_list_no_data_layout) }
        assertEquals(0, main.recycler(R.id.quality_report_customer_list_recycler_view).childCount)
    }

    @Test
    fun theOpenTabListsTheLocalReportsNewestFirst() {
        val main = openQuality()
        // The open tab starts empty.
        waitUntil { main.visible(R.id.quality_report_overview_open_no_data_layout) }

        newReport(main)
        main.click(R.id.quality_report_task_list_save_button)
        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        assertEquals(listOf(listOf("Bäckerei Huber", "Hygiene Backstube", today)), openRows(main, 1))
        // A pause between the two saves, so the second report gets a later time and sorts first.
        AppDriver.settle(1100)

        newReport(main, "Garage Meier", "Werkstatt")
        main.click(R.id.quality_report_task_list_save_button)
        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        assertEquals(
            listOf(listOf("Garage Meier", "Werkstatt", today), listOf("Bäckerei Huber", "Hygiene Backstube", today)),
            openRows(main, 2)
        )
        assertFalse(main.visible(R.id.quality_report_overview_open_no_data_layout))
    }

    @Test
    fun tappingAnOpenReportResumesItWithItsRatings() {
        val main = openQuality()
        newReport(main)
        rateNotOk(main, "Böden", "Trocken", "Nass")
        main.click(R.id.quality_report_task_list_save_button)
        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        openRows(main, 1)

        main.tapRow(R.id.quality_report_overview_open_recycler_view, "Hygiene Backstube")

        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        waitUntil { taskRows(main).size == 5 }
        // A rated task moves below the "Erledigt" header, and the resumed report keeps that order.
        assertEquals(listOf(listOf("Offen"), listOf("Kühlraum"), listOf("Abfall"), listOf("Erledigt"), listOf("Böden")), taskRows(main))
        assertEquals("Hygiene Backstube", main.supportActionBar!!.title)
        openTask(main, "Böden")
        val row = detailRow(main, "Trocken")
        assertFalse(row.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.isChecked)
        assertEquals("Nass", row.findViewById<EditText>(R.id.task_details_element_comment_edit_text)!!.text.toString())
    }

    @Test
    fun swipingAnOpenReportAndConfirmingDeletesIt() {
        val main = openQuality()
        newReport(main)
        main.click(R.id.quality_report_task_list_save_button)
        AppDriver.settle(1100)
        newReport(main, "Garage Meier", "Werkstatt")
        main.click(R.id.quality_report_task_list_save_button)
        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        openRows(main, 2)

        // cancelled: the report stays
        AppDriver.swipeAndTapDelete(main.recycler(R.id.quality_report_overview_open_recycler_view), 1)
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.settle()
        assertEquals(2, localReports().size)

        AppDriver.swipeAndTapDelete(main.recycler(R.id.quality_report_overview_open_recycler_view), 1)
        assertTrue(app.getString(R.string.quality_report_overview_delete_dialog_title) in dialogTexts())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming removes the older report both from the tab and from storage.
        assertEquals(listOf(listOf("Garage Meier", "Werkstatt", today)), openRows(main, 1))
        assertEquals(listOf("Werkstatt"), localReports().map { it.name })
    }

    @Test
    fun theClosedTabListsTheOwnSubmittedReportsNewestFirst() {
        val main = openQuality()
        selectTab(main, 1)

        // Only the logged-in user's submissions are listed, newest first by date.
        waitUntil { main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount == 2 }
        assertEquals(
            listOf(listOf("Garage Meier", "Werkstatt", "16.01.2023"), listOf("Bäckerei Huber", "Hygiene Backstube", "12.01.2023")),
            main.rows(R.id.quality_report_overview_closed_recycler_view)
        )
        assertFalse(main.visible(R.id.quality_report_overview_closed_no_data_layout))
    }

    @Test
    fun withoutSubmittedReportsTheClosedTabShowsNoData() {
        // Moving the submissions to user 2 leaves the logged-in user with none.
        server.restart { it.replace(Regex("\"user_id\": 1, \"filename\""), "\"user_id\": 2, \"filename\"") }
        val main = openQuality()
        selectTab(main, 1)

        waitUntil { main.visible(R.id.quality_report_overview_closed_no_data_layout) }
        assertEquals(0, main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount)
    }

    @Test
    fun whenTheSubmittedReportsCantBeHadTheClosedTabSaysSo() {
        val main = openQuality()
        // Stopped after the overview has opened, so only the submissions request fails.
        server.server.stop()
        selectTab(main, 1)

        waitUntil { toast(R.string.quality_report_overview_closed_could_not_load_submissions) }
        assertEquals(0, main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount)
    }

    @Test
    fun aDeactivatedUserIsLoggedOutFromTheClosedTab() {
        val main = openQuality()
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }
        selectTab(main, 1)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun tappingASubmittedReportOpensItsPdfInAViewer() {
        val main = openQuality()
        selectTab(main, 1)
        waitUntil { main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount == 2 }

        main.tapRow(R.id.quality_report_overview_closed_recycler_view, "Werkstatt")

        var viewer: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the result is kept in viewer
        // inside the wait.
        waitUntil { viewer = shadowOf(main).nextStartedActivity; viewer != null }
        assertEquals(Intent.ACTION_VIEW, viewer!!.action)
        assertEquals("application/pdf", viewer!!.type)
        assertEquals("content", viewer!!.data!!.scheme)
        // Only the read-grant bit is tested here, so other flags may be set as well.
        assertTrue(viewer!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4\n% Garage Meier: Werkstatt\n%%EOF\n", sharedFile(viewer!!).readText())

        // the tab shown again (as after the viewer): its temporary file is deleted, and the next report opens
        selectTab(main, 0)
        selectTab(main, 1)
        // listFiles()!! requires the directory to exist, and a size of 0 shows the earlier PDF was
        // removed.
        assertEquals(0, main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.listFiles()!!.size)
        main.tapRow(R.id.quality_report_overview_closed_recycler_view, "Hygiene Backstube")
        waitUntil { viewer = shadowOf(main).nextStartedActivity; viewer != null }
        assertEquals("%PDF-1.4\n% Bäckerei Huber: Hygiene Backstube\n%%EOF\n", sharedFile(viewer!!).readText())
    }

    @Test
    fun withoutAPdfViewerOpeningSaysSo() {
        val main = openQuality()
        selectTab(main, 1)
        waitUntil { main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount == 2 }
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws. The finally block restores the default for the tests that follow.
        shadowOf(app).checkActivities(true)
        try {
            main.tapRow(R.id.quality_report_overview_closed_recycler_view, "Werkstatt")

            waitUntil { toast(R.string.quality_report_overview_closed_could_not_open_submission) }
        } finally {
            shadowOf(app).checkActivities(false)
        }
    }

    @Test
    fun whenThePdfCantBeHadOpeningSaysSo() {
        // Only the first submission's pdf key is renamed.
        server.restart { it.replace("\"pdf\": \"%PDF-1.4\\n% Garage Meier", "\"no_pdf\": \"%PDF-1.4\\n% Garage Meier") }
        val main = openQuality()
        selectTab(main, 1)
        waitUntil { main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount == 2 }

        main.tapRow(R.id.quality_report_overview_closed_recycler_view, "Werkstatt")

        waitUntil { toast(R.string.quality_report_overview_closed_could_not_open_submission) }
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aNewReportIsMadeFromTheSearchedCustomerAndAChecklist() {
        val main = openQuality()
        openCustomers(main)

        val search = main.findViewById<EditText>(R.id.quality_report_customer_list_search_text_input_edit_text)!!
        // The customer search is case-insensitive and matches any part of the name: "ER" keeps two
        // customers, "meier" keeps one.
        search.setText("ER")
        AppDriver.settle()
        assertEquals(listOf(listOf("Bäckerei Huber"), listOf("Garage Meier")), main.rows(R.id.quality_report_customer_list_recycler_view))
        search.setText("meier")
        AppDriver.settle()
        assertEquals(listOf(listOf("Garage Meier")), main.rows(R.id.quality_report_customer_list_recycler_view))

        openChecklists(main, "Garage Meier", 2)
        main.tapRow(R.id.quality_report_checklist_recycler_view, "Waschanlage")

        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        waitUntil { taskRows(main) == listOf(listOf("Offen"), listOf("Düsen")) }
        assertEquals(listOf("Waschanlage"), localReports().map { it.name })
        // The stored report keeps the template ids of the chosen customer and checklist, 2 and 22.
        assertEquals(2L, localReports().single().customerId)
        assertEquals(22L, localReports().single().checklistId)
        // customer and checklist choice are left behind: back leads to the overview
        main.onBackPressed()
        AppDriver.settle()
        assertEquals(R.id.main_quality_report_overview_fragment, main.destination())
    }

    @Test
    fun aCustomerWithoutChecklistsShowsNoData() {
        val main = openQuality()
        openCustomers(main)

        main.tapRow(R.id.quality_report_customer_list_recycler_view, "Hotel Alpenblick")

        waitUntil { main.destination() == R.id.main_quality_report_checklist_fragment }
        waitUntil { main.visible(R.id.quality_report_checklist_no_data_layout) }
    }

    @Test
    fun aLocatedChecklistOpensNearItsPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openQuality()
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        // The checklist has a position, so the report waits for a location fix.
        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        // 50 m from the shop, within its 100 m
        shadowOf(locationManager).simulateLocation(location(47.37735, 8.5417))

        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        waitUntil { taskRows(main) == listOf(listOf("Offen"), listOf("Theke")) }
        assertEquals(listOf("Verkaufsladen"), localReports().map { it.name })
    }

    @Test
    fun aLocatedChecklistIsRefusedFarFromItsPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openQuality()
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        // 150 m away
        shadowOf(locationManager).simulateLocation(location(47.37825, 8.5417))

        // A refused checklist leaves the user on the checklist screen and stores no report.
        waitUntil { toast(R.string.quality_report_gps_error_too_far_away) }
        assertEquals(R.id.main_quality_report_checklist_fragment, main.destination())
        assertTrue(localReports().isEmpty())
    }

    @Test
    fun withLocationSwitchedOffALocatedChecklistSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The GPS provider is disabled, so no fix can come.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = openQuality()
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")

        waitUntil { toast(R.string.quality_report_gps_error_couldnt_get_location) }
        assertEquals(R.id.main_quality_report_checklist_fragment, main.destination())
        assertTrue(localReports().isEmpty())
    }

    @Test
    fun aSlowLocationIsToldAfterFiveSeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openQuality()
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        // (the wait runs on the coroutines' clock, not the main looper's)
        AppDriver.settle(3500)
        // The slow-location toast must not have appeared yet after this first pause; the wait
        // below then expects it.
        assertFalse(toast(R.string.quality_report_gps_error_location_request_slow))

        waitUntil { toast(R.string.quality_report_gps_error_location_request_slow) }
        assertEquals(R.id.main_quality_report_checklist_fragment, main.destination())
        // the fix that comes later still opens the report
        shadowOf(locationManager).simulateLocation(location(47.3769, 8.5417))
        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
    }

    @Test
    fun withoutTheLocationPermissionALocatedChecklistIsRefused() {
        val main = openQuality()
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        // AppDriver answers the location permission request with a denial.
        AppDriver.denyRequestedPermission(main, Manifest.permission.ACCESS_FINE_LOCATION)

        // Checked without a wait, so the toast must already be shown once the denial has been
        // handled.
        assertTrue(toast(R.string.quality_report_gps_error_location_permission_denied))
        assertEquals(R.id.main_quality_report_checklist_fragment, main.destination())
    }

    @Test
    fun theLocationRationaleCanBeDeclined() {
        val main = openQuality()
        // Makes the app show its rationale dialog before it requests the permission.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        assertTrue(app.getString(R.string.quality_report_gps_location_permission_rationale_title) in dialogTexts())
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.settle()

        assertTrue(toast(R.string.quality_report_gps_error_location_permission_denied))
        // Declining the rationale ends with the denial toast and no permission request at all.
        assertEquals(null, shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun theLocationRationaleLeadsToThePermissionRequest() {
        val main = openQuality()
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        openCustomers(main)
        openChecklists(main, "Bäckerei Huber", 2)

        main.tapRow(R.id.quality_report_checklist_recycler_view, "Verkaufsladen")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is delivered by hand with the recorded request code; 0 is
        // PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        AppDriver.settle()
        shadowOf(locationManager).simulateLocation(location(47.3769, 8.5417))

        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
    }

    @Test
    fun ratingATaskMovesItFromOpenToDone() {
        val main = openQuality()
        newReport(main)
        // A new report lists every task under the "Offen" header, in template order.
        assertEquals(listOf(listOf("Offen"), listOf("Böden"), listOf("Kühlraum"), listOf("Abfall")), taskRows(main))

        openTask(main, "Böden")
        assertEquals("Böden", main.supportActionBar!!.title)
        val trocken = detailRow(main, "Trocken")
        assertTrue(trocken.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.isChecked)
        // a detail that is OK has no comment
        assertFalse(trocken.findViewById<View>(R.id.task_details_element_comment_layout)!!.isShown)
        main.onBackPressed()
        AppDriver.settle()

        rateNotOk(main, "Böden", "Trocken", "Nass")
        assertEquals(listOf(listOf("Offen"), listOf("Kühlraum"), listOf("Abfall"), listOf("Erledigt"), listOf("Böden")), taskRows(main))
        // End icons by state: the declined icon for a task with a not-OK detail, and the chevron
        // for a task still open.
        assertEquals(R.drawable.ic_declined, taskIcon(main, "Böden"))
        assertEquals(R.drawable.baseline_chevron_right_black_24, taskIcon(main, "Abfall"))

        // all details OK
        openTask(main, "Abfall")
        main.click(R.id.task_details_save_button)
        // Saving a task whose details are all OK also moves it into the done section, where it is
        // now last.
        waitUntil { taskRows(main).size == 5 && listOf("Abfall") == taskRows(main).last() }
        assertEquals(R.drawable.ic_green_check_mark, taskIcon(main, "Abfall"))

        // tasks is stored JSON text, so ratings are checked by their serialized fields; the first
        // argument of assertTrue is the message shown on failure.
        val tasks = localReports().single().tasks
        assertTrue(tasks, tasks.contains("\"comment\":\"Nass\""))
        assertTrue(tasks, tasks.contains("\"local_rating_state\":\"NOTOK\""))
    }

    @Test
    fun aTemplateTaskWithoutANameIsLeftOutAndTheRatingsStayWithTheirTasks() {
        // A null name for task 101 drops it from the task list.
        server.restart { it.replace("{\"id\": 101, \"name\": \"Böden\"", "{\"id\": 101, \"name\": null") }
        val main = openQuality()
        newReport(main)
        assertEquals(listOf(listOf("Offen"), listOf("Kühlraum"), listOf("Abfall")), taskRows(main))

        rateNotOk(main, "Abfall", "Getrennt", "Gemischt")

        assertEquals(listOf(listOf("Offen"), listOf("Kühlraum"), listOf("Erledigt"), listOf("Abfall")), taskRows(main))
        val tasks = localReports().single().tasks
        // [^}]* cannot leave the JSON object that holds 1004, so the comment must be stored in
        // that same object even after a task was dropped.
        assertTrue(tasks, Regex("1004[^}]*\"comment\":\"Gemischt\"").containsMatchIn(tasks))
    }

    @Test
    fun anUnrateableTaskIsDoneWithItsComment() {
        val main = openQuality()
        newReport(main)
        openTask(main, "Kühlraum")

        // The unrateable row is found by its label string from the resources.
        val unrateable = detailRow(main, app.getString(R.string.task_details_unratable_name))
        unrateable.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.performClick()
        AppDriver.settle()
        unrateable.findViewById<EditText>(R.id.task_details_element_comment_edit_text)!!.setText("Kein Zugang")
        // the details can't be rated while the task is unrateable
        assertFalse(detailRow(main, "Unter 5 °C").findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.isEnabled)
        main.click(R.id.task_details_save_button)

        waitUntil { main.destination() == R.id.main_quality_report_task_list_fragment }
        waitUntil { taskRows(main).size == 5 }
        assertEquals(listOf(listOf("Offen"), listOf("Böden"), listOf("Abfall"), listOf("Erledigt"), listOf("Kühlraum")), taskRows(main))
        // The unrateable task moves to the done section with its own grey crossed icon.
        assertEquals(R.drawable.ic_grey_circle_crossed, taskIcon(main, "Kühlraum"))
        val tasks = localReports().single().tasks
        assertTrue(tasks, tasks.contains("\"comment\":\"Kein Zugang\""))
        assertTrue(tasks, tasks.contains("\"local_rating_state\":\"UNDECIDEABLE\""))
    }

    @Test
    fun aFollowUpTaskFromANotOkDetailIsPrefilledAndSent() {
        val main = openQuality()
        newReport(main)
        openTask(main, "Böden")
        val trocken = detailRow(main, "Trocken")
        trocken.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.performClick()
        trocken.findViewById<EditText>(R.id.task_details_element_comment_edit_text)!!.setText("Nass")
        AppDriver.settle()

        // save first, then the form
        createTask(main, "Trocken", DialogInterface.BUTTON_POSITIVE)
        // the customer is picked once the form's lists are loaded
        waitUntil { main.formText(R.id.task_form_customer) == "Bäckerei Huber" }
        assertEquals("Hygiene Backstube / Böden / Trocken", main.formText(R.id.task_form_title_text_input_edit_text))
        assertEquals("Nass", main.formText(R.id.task_form_description_text_input_edit_text))
        sendTask(main)

        // posted returns the request bodies the server received for the tenant and path; single
        // requires exactly one.
        val sent = server.server.posted("northwind", "tasks").single()
        assertEquals(listOf("Hygiene Backstube / Böden / Trocken", "Nass"), listOf(sent["title"], sent["description"]))
        // JSON numbers are read back as Long.
        assertEquals(1L, (sent["customer"] as Map<*, *>)["id"])
        // the rating was saved before: Böden is done
        assertTrue(localReports().single().tasks.contains("\"comment\":\"Nass\""))
        main.onBackPressed()
        AppDriver.settle()
        waitUntil { taskRows(main).size == 5 }
        assertEquals(listOf("Böden"), taskRows(main).last())
    }

    @Test
    fun aFollowUpTaskFromTheUnrateableRowWithoutSavingKeepsTheTaskOpen() {
        val main = openQuality()
        newReport(main, "Garage Meier", "Werkstatt")
        openTask(main, "Notausgang")
        val unrateable = detailRow(main, app.getString(R.string.task_details_unratable_name))
        unrateable.findViewById<SwitchCompat>(R.id.task_details_element_switch)!!.performClick()
        unrateable.findViewById<EditText>(R.id.task_details_element_comment_edit_text)!!.setText("Verstellt")
        AppDriver.settle()

        // NEUTRAL opens the form without saving, so the task stays open and its comment is not
        // stored.
        createTask(main, app.getString(R.string.task_details_unratable_name), DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Werkstatt / Notausgang", main.formText(R.id.task_form_title_text_input_edit_text))
        assertEquals("Verstellt", main.formText(R.id.task_form_description_text_input_edit_text))
        waitUntil { main.formText(R.id.task_form_customer) == "Garage Meier" }
        sendTask(main)

        val sent = server.server.posted("northwind", "tasks").single()
        assertEquals(listOf("Werkstatt / Notausgang", "Verstellt"), listOf(sent["title"], sent["description"]))
        assertEquals(2L, (sent["customer"] as Map<*, *>)["id"])
        // The comment only went to the follow-up task, not into the report's stored tasks.
        assertFalse(localReports().single().tasks.contains("Verstellt"))
    }

    @Test
    fun submittingAReportSendsItAndMovesItToTheClosedTab() {
        val main = openQuality()
        newReport(main)
        rateNotOk(main, "Böden", "Trocken", "Nass")

        main.click(R.id.quality_report_task_list_submit_button)

        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        val posted = server.server.posted("northwind", "quality_reports").single()
        @Suppress("UNCHECKED_CAST")
        val report = posted["report"] as Map<String, Any?>
        // The report is posted with the template ids of its checklist and customer.
        assertEquals(11L, report["checklist_id"])
        assertEquals(1L, report["customer_id"])
        assertEquals("Hygiene Backstube", report["name"])
        @Suppress("UNCHECKED_CAST")
        val tasks = report["tasks"] as List<Map<String, Any?>>
        assertEquals(listOf(101L, 102L, 103L), tasks.map { it["id"] })
        @Suppress("UNCHECKED_CAST")
        val details = tasks[0]["details"] as List<Map<String, Any?>>
        // Each detail has rating 1 for OK and 0 for not OK, in template order; the second detail
        // carries the not-OK comment.
        assertEquals(listOf(1L, 0L), details.map { it["rating"] })
        assertEquals("Nass", details[1]["comment"])
        assertEquals(0L, tasks[0]["unrateable"])

        waitUntil { main.visible(R.id.quality_report_overview_open_no_data_layout) }
        // A submitted report is removed from local storage and from the open tab.
        assertTrue(localReports().isEmpty())
        selectTab(main, 1)
        waitUntil { main.recycler(R.id.quality_report_overview_closed_recycler_view).childCount == 2 }
        // The new submission is first in the closed tab, dated today.
        assertEquals(listOf("Bäckerei Huber", "Hygiene Backstube", today), main.rows(R.id.quality_report_overview_closed_recycler_view)[0])
    }

    @Test
    fun withoutTheServerSubmittingSaysSoAndKeepsTheReport() {
        val main = openQuality()
        newReport(main)
        server.server.stop()

        main.click(R.id.quality_report_task_list_submit_button)

        waitUntil { toast(R.string.quality_report_task_list_submit_failed_message) }
        assertEquals(R.id.main_quality_report_task_list_fragment, main.destination())
        // The submit button is enabled again after the failure, and the report is kept locally.
        assertTrue(main.findViewById<View>(R.id.quality_report_task_list_submit_button)!!.isEnabled)
        assertEquals(1, localReports().size)
    }

    @Test
    fun aSubmissionTheServerRefusesIsToldAndTheReportKept() {
        val main = openQuality()
        newReport(main, "Garage Meier", "Waschanlage")
        // the checklist is no longer known to the server: 422
        restartLoggedIn { it.replace("{\"id\": 22, \"name\": \"Waschanlage\"", "{\"id\": 23, \"name\": \"Waschanlage\"") }

        main.click(R.id.quality_report_task_list_submit_button)

        waitUntil { toast(R.string.quality_report_task_list_submit_failed_message) }
        assertEquals(R.id.main_quality_report_task_list_fragment, main.destination())
        assertTrue(main.findViewById<View>(R.id.quality_report_task_list_submit_button)!!.isEnabled)
        assertEquals(1, localReports().size)
        // A refused submission is not recorded by posted.
        assertTrue(server.server.posted("northwind", "quality_reports").isEmpty())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSubmitting() {
        val main = openQuality()
        newReport(main)
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        main.click(R.id.quality_report_task_list_submit_button)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun theDeleteButtonDeletesTheCurrentReport() {
        val main = openQuality()
        newReport(main)

        main.click(R.id.quality_report_task_list_delete_button)

        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        waitUntil { main.visible(R.id.quality_report_overview_open_no_data_layout) }
        assertTrue(localReports().isEmpty())
        // Deleting removes the report locally and sends nothing.
        assertTrue(server.server.posted("northwind", "quality_reports").isEmpty())
    }

    @Test
    fun theSaveButtonLeavesTheReportOpenForLater() {
        val main = openQuality()
        newReport(main, "Garage Meier", "Werkstatt")
        rateNotOk(main, "Werkzeug", "Aufgeräumt", "Unordnung")

        main.click(R.id.quality_report_task_list_save_button)

        waitUntil { main.destination() == R.id.main_quality_report_overview_fragment }
        assertEquals(listOf(listOf("Garage Meier", "Werkstatt", today)), openRows(main, 1))
        // Saving keeps the report locally with its rating and posts nothing.
        assertTrue(localReports().single().tasks.contains("\"comment\":\"Unordnung\""))
        assertTrue(server.server.posted("northwind", "quality_reports").isEmpty())
    }
}
