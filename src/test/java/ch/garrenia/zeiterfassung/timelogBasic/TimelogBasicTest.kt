/*
 * Drives the basic time log screens of a logged-in MainActivity under Robolectric, against the
 * stub server that ServerRule starts before each test and stops after it. A test may restart that
 * server on edited JSON or stop it outright, then opens the overview through AppDriver. It waits
 * on navigation destinations, recycler child counts or the latest toast instead of fixed delays.
 * Helpers chain the add button, customer list, date and time pickers and the enter button into the
 * summary screen. A saved entry is checked both in the overview and in what the server records as
 * posted for "northwind".
 */
package ch.garrenia.zeiterfassung.timelogBasic

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Time log (basic): anna's own entries (three, on two pages of the server replacement), deleting one,
 * and a new entry by customer with date and times (or duration), checked and saved.
 */
@RunWith(RobolectricTestRunner::class)
class TimelogBasicTest {

    /**
     * Restarted or stopped by single tests through `server.restart` and `server.server.stop()`;
     * the rule itself stops it after each test.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * Null while the controller has no current destination, so the `waitUntil` checks simply stay
     * false until navigation lands.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    /**
     * The `!!` makes a test fail at once if the list is not part of the current screen's layout.
     */
    private fun MainActivity.recycler(id: Int) = findViewById<RecyclerView>(id)!!

    /** The rows' texts of the list [id], top to bottom. */
    private fun MainActivity.rows(id: Int): List<List<String>> {
        val recycler = recycler(id)
        // Reads only the child views the RecyclerView has laid out, so a list longer than the
        // screen would show fewer rows than its adapter holds.
        return (0 until recycler.childCount).map { AppDriver.visibleTexts(recycler.getChildAt(it)) }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * `settle` runs after the click so that navigation and posted UI work happen before the caller
     * looks at the screen.
     */
    private fun MainActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        AppDriver.settle()
    }

    private fun openTimelog(): MainActivity {
        // Logs in through AppDriver first; the drawer item then starts the overview, which loads
        // the entries from the stub server.
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_basic)
        waitUntil { main.destination() == R.id.main_timelog_basic_overview_fragment }
        return main
    }

    /**
     * The default of 3 is the number of anna's own entries in the unedited server data, spread
     * over two pages.
     */
    private fun openTimelogWithEntries(count: Int = 3): MainActivity {
        val main = openTimelog()
        waitUntil { main.recycler(R.id.overview_recycler_view).childCount == count }
        return main
    }

    /** From the overview: the add button, then waits for the customers. */
    private fun openCustomers(main: MainActivity, count: Int = 3) {
        main.click(R.id.overview_add_new_button)
        waitUntil { main.destination() == R.id.main_timelog_basic_customer_list_fragment }
        // Waits for the loaded list, not just the fragment, because the customers arrive from the
        // server after the screen opens.
        waitUntil { main.recycler(R.id.customer_list_recycler_view).childCount == count }
    }

    /**
     * Finds the row by its visible text, not by position, so the order of the list does not
     * matter.
     */
    private fun pickCustomer(main: MainActivity, name: String) {
        val recycler = main.recycler(R.id.customer_list_recycler_view)
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { name in AppDriver.visibleTexts(it) }
        row.performClick()
        AppDriver.settle()
    }

    /** Taps the field, sets the picker it opens and confirms. */
    private fun pickTime(main: MainActivity, field: Int, hour: Int, minute: Int) {
        main.click(field)
        // The cast fails the test if the click opened no time picker but some other dialog.
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(dialog.isShowing)
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
    }

    private fun pickDate(main: MainActivity, field: Int, year: Int, month: Int, day: Int) {
        main.click(field)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertTrue(dialog.isShowing)
        // Android's DatePickerDialog counts months from 0, so 1 (January) is passed as 0.
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
    }

    /** From the overview to the summary: customer, date 2023-01-25, 13:15 to 15:45. */
    private fun enterNewEntry(main: MainActivity, customer: String = "Labor Huber", date: Triple<Int, Int, Int> = Triple(2023, 1, 25),
                              start: Pair<Int, Int> = 13 to 15, end: Pair<Int, Int> = 15 to 45) {
        openCustomers(main)
        pickCustomer(main, customer)
        // The customer tap has to land on the time screen before its fields exist to be clicked.
        waitUntil { main.destination() == R.id.main_timelog_basic_enter_time_fragment }
        pickDate(main, R.id.enter_time_date_edit_text, date.first, date.second, date.third)
        pickTime(main, R.id.enter_time_start_time_edit_text, start.first, start.second)
        pickTime(main, R.id.enter_time_end_time_edit_text, end.first, end.second)
        main.click(R.id.enter_time_button)
        waitUntil { main.destination() == R.id.main_timelog_basic_check_entry_fragment }
    }

    /**
     * R.bool.timelog_basic_enter_timespan as true from here on: the app's resources answer true for it (the build has
     * it false, so the customer leads to start and end time).
     */
    private fun enterDuration(main: MainActivity) {
        // The new Resources object shares the activity's assets, metrics and configuration, so
        // every other lookup answers as before.
        val base = main.resources
        @Suppress("DEPRECATION")
        val resources = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // Only this one id is forced to true; any other boolean still comes from `super`.
            override fun getBoolean(id: Int) = id == R.bool.timelog_basic_enter_timespan || super.getBoolean(id)
        }
        // Swaps the resources held in AppCompatActivity's private `mResources` field by
        // reflection, so that `main.resources` hands out the object above from now on.
        androidx.appcompat.app.AppCompatActivity::class.java.getDeclaredField("mResources")
            .apply { isAccessible = true }.set(main, resources)
    }

    @Test
    fun theOverviewListsTheOwnEntriesOfAllPagesNewestFirst() {
        val main = openTimelogWithEntries()

        // Newest first across both server pages: the 18th, then the 17th, then the 16th. Durations
        // are formatted as hours and minutes and leave out a zero minute part ("8h").
        assertEquals(
            listOf(
                listOf("18.01.2023", "Muster AG", "3h 45min"),
                listOf("17.01.2023", "Beispiel GmbH", "8h"),
                listOf("16.01.2023", "Muster AG", "8h 30min")
            ),
            main.rows(R.id.overview_recycler_view)
        )
        assertEquals(View.GONE, main.findViewById<View>(R.id.overview_no_data_layout)!!.visibility)
    }

    @Test
    fun withoutOwnEntriesTheOverviewShowsNoData() {
        // Java's replacement reads "$12" as group 1 followed by "2", because the pattern has no
        // group 12. So `"id": 11, "user_id": 1` becomes `"id": 11, "user_id": 2`, and the same
        // happens for ids 12 and 13, leaving the user none of them.
        server.restart { it.replace(Regex("(\"id\": 1[123], \"user_id\": )1"), "$12") }
        val main = openTimelog()

        waitUntil { main.findViewById<View>(R.id.overview_no_data_layout)?.visibility == View.VISIBLE }
        assertEquals(0, main.recycler(R.id.overview_recycler_view).childCount)
    }

    @Test
    fun withoutTheServerTheOverviewSaysSoAndStaysEmpty() {
        val main = AppDriver.startLoggedIn()
        // Stopped after login, so the login succeeds and only the request for the entries finds no
        // server.
        server.server.stop()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_basic)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_no_connection) }
        assertEquals(0, main.recycler(R.id.overview_recycler_view).childCount)
    }

    @Test
    fun anEntryWithoutStartIsInvalidData() {
        // Removes the start of the 17.01.2023 entry only; as checked below, the overview then
        // shows none of the entries, not just the other two.
        server.restart { it.replace("\"start\": \"2023-01-17 07:45:00\", ", "") }
        val main = openTimelog()

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_invalid_data) }
        assertEquals(0, main.recycler(R.id.overview_recycler_view).childCount)
    }

    @Test
    fun aDeactivatedUserIsLoggedOut() {
        val main = AppDriver.startLoggedIn()
        // Deactivated on the server after the login, so the app only learns of it on the next
        // request, the overview's.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_basic)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        // The local login state is cleared as well, not just the screen changed.
        assertTrue(!app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun swipingARowAndTappingDeleteRemovesTheEntry() {
        val main = openTimelogWithEntries()

        // Index 1 is the middle row, the 17.01.2023 entry for "Beispiel GmbH".
        AppDriver.swipeAndTapDelete(main.recycler(R.id.overview_recycler_view), 1)

        waitUntil { main.recycler(R.id.overview_recycler_view).childCount == 2 }
        assertEquals(
            listOf(listOf("18.01.2023", "Muster AG", "3h 45min"), listOf("16.01.2023", "Muster AG", "8h 30min")),
            main.rows(R.id.overview_recycler_view)
        )
        // After the first delete, index 0 is the 18.01.2023 row, so only the 16th remains.
        AppDriver.swipeAndTapDelete(main.recycler(R.id.overview_recycler_view), 0)
        waitUntil { main.rows(R.id.overview_recycler_view) == listOf(listOf("16.01.2023", "Muster AG", "8h 30min")) }
    }

    @Test
    fun withoutTheServerADeleteSaysSoAndKeepsTheRows() {
        val main = openTimelogWithEntries()
        // Stopped after the list is loaded, so the rows exist and only the delete request fails.
        server.server.stop()

        AppDriver.swipeAndTapDelete(main.recycler(R.id.overview_recycler_view), 0)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_deleting_entry) }
        // All three rows are still there, because a failed delete removes none.
        assertEquals(3, main.rows(R.id.overview_recycler_view).size)
    }

    // jobs 3 and 4

    @Test
    fun theAddButtonOpensTheCustomersAndTheSearchFiltersThemByName() {
        val main = openTimelogWithEntries()

        openCustomers(main)
        assertEquals(
            listOf(listOf("Beispiel GmbH"), listOf("Labor Huber"), listOf("Muster AG")),
            main.rows(R.id.customer_list_recycler_view)
        )

        // The filter matches text inside the name without regard to case: "AB" is found in "Labor
        // Huber" only, not in "Beispiel GmbH" or "Muster AG".
        main.findViewById<EditText>(R.id.customer_list_search_text_input_edit_text)!!.setText("AB")
        AppDriver.settle()
        assertEquals(listOf(listOf("Labor Huber")), main.rows(R.id.customer_list_recycler_view))

        // "g" matches the "G" in "GmbH" and in "AG", but nothing in "Labor Huber".
        main.findViewById<EditText>(R.id.customer_list_search_text_input_edit_text)!!.setText("g")
        AppDriver.settle()
        assertEquals(listOf(listOf("Beispiel GmbH"), listOf("Muster AG")), main.rows(R.id.customer_list_recycler_view))
    }

    @Test
    fun aRowTappedBeforeTheSearchedListIsLaidOutIsPassedOver() {
        val main = openTimelogWithEntries()
        openCustomers(main)
        // Holds on to a view and its holder from the unfiltered list so that they can be tapped
        // after the data has changed.
        val row = main.recycler(R.id.customer_list_recycler_view).getChildAt(0)
        val holder = main.recycler(R.id.customer_list_recycler_view).getChildViewHolder(row)

        main.findViewById<EditText>(R.id.customer_list_search_text_input_edit_text)!!.setText("g")
        // the filtered list reaches the adapter; the frame that lays it out comes later
        repeat(20) { if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals(RecyclerView.NO_POSITION, holder.bindingAdapterPosition)
        // A tap on a holder without a position must not open the time screen.
        row.performClick()
        AppDriver.settle()

        assertEquals(R.id.main_timelog_basic_customer_list_fragment, main.destination())
        // the laid-out rows take taps again
        pickCustomer(main, "Muster AG")
        waitUntil { main.destination() == R.id.main_timelog_basic_enter_time_fragment }
    }

    @Test
    fun withoutCustomersTheListShowsNoData() {
        // The pattern stops at the first `]`, so it empties the customer array as long as that
        // array holds no nested brackets.
        server.restart { it.replace(Regex("\"timelog_customers\": \\[[^\\]]*\\]"), "\"timelog_customers\": []") }
        val main = openTimelogWithEntries()

        main.click(R.id.overview_add_new_button)
        waitUntil { main.findViewById<View>(R.id.customer_list_no_data_layout)?.visibility == View.VISIBLE }
    }

    @Test
    fun whenTheCustomersCantBeHadTheListSaysSo() {
        // Renames the key, so the server data holds no `timelog_customers` and the customer list
        // can't be loaded.
        server.restart { it.replace("\"timelog_customers\"", "\"no_timelog_customers\"") }
        val main = openTimelogWithEntries()

        main.click(R.id.overview_add_new_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.customer_list_could_not_load_customers) }
        assertEquals(0, main.recycler(R.id.customer_list_recycler_view).childCount)
    }

    @Test
    fun theTimesScreenStartsAtTodayAndTheNextHourAndShowsTheDuration() {
        val main = openTimelogWithEntries()
        openCustomers(main)
        pickCustomer(main, "Beispiel GmbH")
        waitUntil { main.destination() == R.id.main_timelog_basic_enter_time_fragment }

        // The date field starts at the device's current day, formatted as dd.MM.yyyy.
        assertEquals(SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(Date()), main.text(R.id.enter_time_date_edit_text))
        // Start at the next full hour and end one hour after it give the "1h" shown before any
        // pick.
        assertEquals("1h", main.text(R.id.enter_time_timespan_result_text_view))

        pickTime(main, R.id.enter_time_start_time_edit_text, 8, 0)
        pickTime(main, R.id.enter_time_end_time_edit_text, 9, 30)
        assertEquals("08:00", main.text(R.id.enter_time_start_time_edit_text))
        assertEquals("09:30", main.text(R.id.enter_time_end_time_edit_text))
        // 08:00 to 09:30 gives 90 minutes, shown as "1h 30min".
        assertEquals("1h 30min", main.text(R.id.enter_time_timespan_result_text_view))
    }

    @Test
    fun anEndBeforeTheStartIsTakenAsTheNextDay() {
        val main = openTimelogWithEntries()
        openCustomers(main)
        pickCustomer(main, "Muster AG")
        waitUntil { main.destination() == R.id.main_timelog_basic_enter_time_fragment }

        pickTime(main, R.id.enter_time_start_time_edit_text, 22, 0)
        pickTime(main, R.id.enter_time_end_time_edit_text, 6, 15)

        // 22:00 to 24:00 is 2h, plus 00:00 to 06:15 is 6h 15min, which makes 8h 15min.
        assertEquals("8h 15min", main.text(R.id.enter_time_timespan_result_text_view))
    }

    @Test
    fun theDurationScreenTakesTheDateAndADuration() {
        val main = openTimelogWithEntries()
        openCustomers(main)
        enterDuration(main)
        pickCustomer(main, "Labor Huber")
        waitUntil { main.destination() == R.id.main_timelog_basic_enter_timespan_fragment }
        assertEquals("1h", main.text(R.id.enter_timespan_duration_edit_text))

        pickDate(main, R.id.enter_timespan_date_edit_text, 2023, 2, 3)
        // The duration field opens a time picker too; hour 2 and minute 45 are read as a length of
        // 2h 45min.
        pickTime(main, R.id.enter_timespan_duration_edit_text, 2, 45)
        assertEquals("03.02.2023", main.text(R.id.enter_timespan_date_edit_text))
        assertEquals("2h 45min", main.text(R.id.enter_timespan_duration_edit_text))

        main.click(R.id.enter_timespan_button)
        waitUntil { main.destination() == R.id.main_timelog_basic_check_entry_fragment }
        assertEquals("03.02.2023", main.text(R.id.check_entry_date_value))
        assertEquals("2h 45min", main.text(R.id.check_entry_time_value))

        main.click(R.id.check_entry_button)
        waitUntil { main.destination() == R.id.main_timelog_basic_overview_fragment }
        val posted = server.server.posted("northwind", "timelog").single()
        // This screen takes no time of day, so the posted start is midnight of the chosen date.
        assertEquals("2023-02-03 00:00:00", posted["start"])
        // The duration is sent in seconds: 2 × 3600 + 45 × 60 = 9900.
        assertEquals(9900L, posted["duration"])
        // The saved entry is the fourth row once the overview reloads.
        waitUntil { main.recycler(R.id.overview_recycler_view).childCount == 4 }
    }

    @Test
    fun theSummaryShowsTheEntryAndSavingAddsItToTheList() {
        val main = openTimelogWithEntries()
        enterNewEntry(main)

        assertEquals("Labor Huber", main.text(R.id.check_entry_customer_name))
        assertEquals("25.01.2023", main.text(R.id.check_entry_date_value))
        // The summary shows start and end with the length: 13:15 to 15:45 is 2h 30min.
        assertEquals("13:15 - 15:45 (2h 30min)", main.text(R.id.check_entry_time_value))

        main.click(R.id.check_entry_button)
        waitUntil { main.destination() == R.id.main_timelog_basic_overview_fragment }
        waitUntil { main.recycler(R.id.overview_recycler_view).childCount == 4 }

        // `single` also checks that exactly one entry was posted.
        val posted = server.server.posted("northwind", "timelog").single()
        assertEquals("2023-01-25 13:15:00", posted["start"])
        // 2h 30min in seconds is 2 × 3600 + 30 × 60 = 9000.
        assertEquals(9000L, posted["duration"])
        // 3 is the id of "Labor Huber" in the server data.
        assertEquals(3L, posted["customer_id"])
        assertTrue(listOf("25.01.2023", "Labor Huber", "2h 30min") in main.rows(R.id.overview_recycler_view))
        // the wizard is popped: nothing of it is left behind the overview
        assertTrue(main.navController.previousBackStackEntry?.destination?.id !in listOf(
            R.id.main_timelog_basic_check_entry_fragment, R.id.main_timelog_basic_enter_time_fragment,
            R.id.main_timelog_basic_customer_list_fragment, R.id.main_timelog_basic_overview_fragment))
    }

    @Test
    fun anEntryOverlappingAnOwnOneIsRefusedWithItsMessage() {
        val main = openTimelogWithEntries()
        // A one-hour entry for Muster AG on 16.01.2023, the day of anna's existing Muster AG
        // entry; the server refuses it as overlapping.
        enterNewEntry(main, customer = "Muster AG", date = Triple(2023, 1, 16), start = 10 to 0, end = 11 to 0)

        main.click(R.id.check_entry_button)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_entry_failed_to_send_overlapping) }
        assertEquals(R.id.main_timelog_basic_check_entry_fragment, main.destination())
        // The save button is enabled again after the refusal, so the user can retry.
        assertTrue(main.findViewById<View>(R.id.check_entry_button)!!.isEnabled)
        // The refused entry is not among the recorded posts.
        assertTrue(server.server.posted("northwind", "timelog").isEmpty())
    }

    @Test
    fun anotherRefusalShowsTheServersMessage() {
        // the app takes no customer id <= 0 and sends 0, which the server doesn't know
        server.restart { it.replace("{ \"id\": 3, \"name\": \"Labor Huber\" }", "{ \"id\": -3, \"name\": \"Labor Huber\" }") }
        val main = openTimelogWithEntries()
        enterNewEntry(main)

        main.click(R.id.check_entry_button)

        // The server's own text is shown as is, not a string from the app's resources.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The selected customer id is invalid." }
        assertEquals(R.id.main_timelog_basic_check_entry_fragment, main.destination())
    }

    @Test
    fun withoutTheServerSavingSaysSoAndStays() {
        val main = openTimelogWithEntries()
        enterNewEntry(main)
        // Stopped only after the summary is reached, so that only the save request fails.
        server.server.stop()

        main.click(R.id.check_entry_button)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_entry_failed_to_send) }
        assertEquals(R.id.main_timelog_basic_check_entry_fragment, main.destination())
        assertTrue(main.findViewById<View>(R.id.check_entry_button)!!.isEnabled)
    }
}
