/*
 * Checks the emergency numbers screen under a tall Robolectric configuration. The list loads from
 * the replacement server, is stored locally through the repository, and falls back to that store
 * when loading fails. Tests start logged in, open the screen from the drawer, and read each
 * RecyclerView row as its list of visible texts, comparing them with allNumbers. restartServer
 * swaps the server data and logs in again so the app keeps valid tokens. Tests that need a
 * rejected session call server.restart directly. Tapping a row starts a dial intent, read from
 * Robolectric's started-activity queue.
 */
package ch.garrenia.zeiterfassung.emergency

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// Tall enough for every number to be laid out.
@Config(qualifiers = "w360dp-h1200dp")
class EmergencyNumbersTest {

    @get:Rule
    val server = ServerRule()

    /**
     * One entry per expected row, in order: title, number, and a description only where the server
     * gives one. Index 1 holds the phone number that the local store is compared with.
     */
    private val allNumbers = listOf(
        listOf("Polizei", "117"),
        listOf("Feuerwehr", "118"),
        listOf("Sanität", "144", "Ambulanz und Notarzt"),
        listOf("Betriebsnotfall", "+41 44 123 45 00", "Rund um die Uhr erreichbar"))

    private fun MainActivity.destination() = navController.currentDestination?.id

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.emergency_numbers_list_recycler_view)!!

    /** The texts of each row the list shows, top to bottom. */
    private fun MainActivity.rows(): List<List<String>> =
        list().let { rv -> (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) } }

    private fun MainActivity.noDataShown() = findViewById<View>(R.id.emergency_numbers_list_no_data_layout)!!.isShown

    private fun openEmergencyNumbers(main: MainActivity) {
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_emergency_numbers)
        // Waits for either outcome, so the same helper serves loads that succeed and loads that
        // end with only the no-data view.
        waitUntil { main.rows().isNotEmpty() || main.noDataShown() }
    }

    /** The server on other data: its tokens are gone, so the app logs in again, as the login screen would. */
    private fun restartServer(edit: (String) -> String) {
        server.restart(edit)
        runBlocking { app.repositoryManager.login("northwind", "anna", "secret1") }
    }

    private fun swipeToRefresh(main: MainActivity) =
        AppDriver.pullToRefresh(main.findViewById<SwipeRefreshLayout>(R.id.emergency_numbers_list_swipe_refresh_layout)!!)

    @Test
    fun theEmergencyNumbersAreListedAndStored() {
        val main = AppDriver.startLoggedIn()

        openEmergencyNumbers(main)

        assertEquals(allNumbers, main.rows())
        assertFalse(main.noDataShown())
        // After the first load, the repository's store must hold the same numbers in the same
        // order.
        assertEquals(allNumbers.map { it[1] }, app.repositoryManager.loadEmergencyNumbersLocal()!!.map { it.phoneNumber })
    }

    @Test
    fun whenLoadingFailsTheStoredNumbersShow() {
        val main = AppDriver.startLoggedIn()
        openEmergencyNumbers(main)
        // The first open stored the numbers. After this edit the server no longer returns them.
        restartServer { it.replace("\"emergency_contacts\"", "\"no_emergency_contacts\"") }

        // Leaving for the phonebook and coming back makes the screen load again. This time the
        // load fails and the stored copy shows.
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_phonebook)
        openEmergencyNumbers(main)

        assertEquals(allNumbers, main.rows())
    }

    @Test
    fun whenLoadingFailsWithNothingStoredAMessageAndTheNoDataViewShow() {
        // The edit comes before login, so nothing is ever stored and the failure has no fallback.
        server.restart { it.replace("\"emergency_contacts\"", "\"no_emergency_contacts\"") }
        val main = AppDriver.startLoggedIn()

        openEmergencyNumbers(main)

        waitUntil { main.noDataShown() }
        assertEquals(app.getString(R.string.emergency_numbers_list_error_failed_to_load), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<List<String>>(), main.rows())
    }

    @Test
    fun swipingDownReloadsTheNumbers() {
        val main = AppDriver.startLoggedIn()
        openEmergencyNumbers(main)
        // Removing the Polizei entry together with its comma keeps the data valid and leaves three
        // numbers.
        restartServer { it.replace("{ \"title\": \"Polizei\", \"phoneNumber\": \"117\", \"description\": null },", "") }

        swipeToRefresh(main)

        // The refresh is asynchronous, so the test waits for the row count to drop to three.
        waitUntil { main.rows().size == 3 }
        assertEquals(allNumbers.drop(1), main.rows())
        // The spinner must stop, and the store must now hold exactly the three refreshed numbers.
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.emergency_numbers_list_swipe_refresh_layout)!!.isRefreshing)
        assertEquals(3, app.repositoryManager.loadEmergencyNumbersLocal()!!.size)
    }

    @Test
    fun aFailedRefreshShowsAMessageAndKeepsTheList() {
        val main = AppDriver.startLoggedIn()
        openEmergencyNumbers(main)
        restartServer { it.replace("\"emergency_contacts\"", "\"no_emergency_contacts\"") }

        swipeToRefresh(main)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.emergency_numbers_list_error_failed_to_load) }
        // Settling after the toast lets any late update land before the rows are compared.
        AppDriver.settle()
        assertEquals(allNumbers, main.rows())
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.emergency_numbers_list_swipe_refresh_layout)!!.isRefreshing)
    }

    @Test
    fun tappingANumberDialsIt() {
        val main = AppDriver.startLoggedIn()
        openEmergencyNumbers(main)

        // The indices are child positions: 2 is Sanität and 3 is Betriebsnotfall. The tel: URI
        // keeps the spaces and the plus sign as the number shows them.
        for ((row, number) in listOf(2 to "144", 3 to "+41 44 123 45 00")) {
            main.list().getChildAt(row).performClick()

            val dial = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:$number", dial.data.toString())
        }
    }

    @Test
    fun withoutAnAppToDialTappingANumberShowsAMessage() {
        val main = AppDriver.startLoggedIn()
        openEmergencyNumbers(main)
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, and the app must turn that into the toast.
        shadowOf(app).checkActivities(true)

        main.list().getChildAt(0).performClick()

        assertEquals(app.getString(R.string.emergency_numbers_list_error_intent_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aDeactivatedUserIsLoggedOut() {
        val main = AppDriver.startLoggedIn()
        // Setting the user to inactive in the server data makes the screen's next request report a
        // deactivated user.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_emergency_numbers)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
