/*
 * Robolectric tests that drive the absence module of MainActivity against the server replacement
 * run by ServerRule. Each test logs in through AppDriver, opens the module from the drawer and
 * checks what the user sees: the rows of the overview tabs, the edit form, toasts and dialogs. It
 * also checks the bodies the server recorded under posted("northwind", "absences"). The extension
 * functions at the end find the current screen through the nav host and the tab pages by fragment
 * tag, and most of them end in settle or waitUntil so the next step meets a finished screen.
 */
package ch.garrenia.zeiterfassung.absence

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.garrenia.zeiterfassung.CustomNotificationOpenedHandler
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.loadingScreenShown
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.onesignal.OneSignal
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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

/** Drives the absence module from the launcher activity against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class AbsenceTest {

    /**
     * The rule's own server object is reached as server.server, either to stop it or to read the
     * bodies it recorded.
     */
    @get:Rule
    val server = ServerRule()

    @Test
    fun theTabsListTheUsersAbsencesByStateAndPullingRefreshesThem() {
        val main = openAbsences()
        // Each row is given as its visible texts: the title, the start date, then the end date for
        // a whole-day absence or a time span for one within a day.
        assertEquals(
            listOf(listOf("Sommerferien", "10.07.2023", "21.07.2023"), listOf("Arzttermin", "14.03.2023", "08:00 - 10:30")),
            main.rows(0))

        main.selectTab(1)
        assertEquals(
            listOf(listOf("Kurs Erste Hilfe", "06.02.2023", "07.02.2023"), listOf("WK", "03.10.2022", "21.10.2022")),
            main.rows(1))

        main.selectTab(2)
        // a blank title is shown as "Ohne Titel"; deleted absences and other users' ones appear nowhere
        assertEquals(
            listOf(listOf("Skiferien", "20.02.2023", "24.02.2023"), listOf("Ohne Titel", "11.04.2023", "13:00 - 17:00")),
            main.rows(2))

        main.selectTab(0)
        // Added behind the app's back; the next assertion shows that the list does not change
        // until it is refreshed.
        postAsAnotherDevice("""{"title":"Umzug","reason_id":1,"start_time":"2023-09-04T00:00:00","end_time":"2023-09-04T23:59:00","all_day":true,"state":"open"}""")
        assertEquals(2, main.rows(0).size)
        AppDriver.pullToRefresh(main.page(0).requireView().findViewById<SwipeRefreshLayout>(R.id.general_overview_list_swipe_refresh_layout)!!)
        // The new row is appended after the two loaded ones, at index 2.
        waitUntil { main.rows(0).size == 3 }
        assertEquals(listOf("Umzug", "04.09.2023", "04.09.2023"), main.rows(0)[2])
    }

    @Test
    fun aListThatCantBeLoadedSaysSo() {
        val main = AppDriver.startLoggedIn()
        // Stopped before the module is opened, so the first list request fails.
        server.server.stop()

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_absence)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.absence_overview_list_fragment_error_failed_to_load) }
        // After the failed load, the first tab stays empty.
        assertEquals(emptyList<List<String>>(), main.rows(0))
    }

    @Test
    fun theOverviewShowsTheVacationBalance() {
        val main = openAbsences()

        val texts = visibleTexts(main)
        // Passing texts.toString() as the message shows every visible text when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Ferienguthaben:", "12.5 Tage")))
    }

    @Test
    fun anOpenAbsenceCanBeEditedOthersShowTheirStateCommentAndProcessor() {
        val main = openAbsences()

        main.openRow(0, "Sommerferien")
        // The form fills after loading, so the test waits on the spinner before reading the other
        // fields.
        waitUntil { main.spinner().selectedItem == "Ferien" }
        assertEquals("Sommerferien", main.text(R.id.absence_create_title_text_input_edit_text))
        assertEquals("Familienferien", main.text(R.id.absence_create_message_text_input_edit_text))
        assertTrue(main.switch().isChecked)
        // Only the end of the date texts is compared, since they may hold more than the date.
        assertTrue(main.text(R.id.absence_create_start_date).endsWith("10.07.2023"))
        assertTrue(main.text(R.id.absence_create_end_date).endsWith("21.07.2023"))
        assertEquals("Offen", main.text(R.id.absence_create_state_text))
        assertTrue(main.view(R.id.absence_create_title_text_input_edit_text).isEnabled)
        assertTrue(main.view(R.id.absence_create_submit_button).isShown)
        // An open absence hides the comment and processor fields.
        assertFalse(main.view(R.id.absence_create_comment_text).isShown)
        assertFalse(main.view(R.id.absence_create_processed_by_text).isShown)

        main.onBackPressedDispatcher.onBackPressed()
        // Back on the overview, the rows are loaded again before the tab can be switched.
        waitUntil { main.destination() == R.id.main_absence_overview_fragment && main.rows(0).isNotEmpty() }
        main.selectTab(1)
        main.openRow(1, "WK")
        // its type is deleted, but still shown for this absence
        waitUntil { main.spinner().selectedItem == "Militärdienst" }
        assertEquals("WK", main.text(R.id.absence_create_title_text_input_edit_text))
        assertEquals("Bewilligt", main.text(R.id.absence_create_state_text))
        assertEquals("Bewilligt.", main.text(R.id.absence_create_comment_text))
        assertEquals("Petra Chef", main.text(R.id.absence_create_processed_by_text))
        assertTrue(main.view(R.id.absence_create_comment_text).isShown)
        // A processed absence is shown read-only: the title and type are disabled and submit is
        // hidden, but delete is still offered.
        assertFalse(main.view(R.id.absence_create_title_text_input_edit_text).isEnabled)
        assertFalse(main.spinner().isEnabled)
        assertFalse(main.view(R.id.absence_create_submit_button).isShown)
        assertTrue(main.view(R.id.absence_create_delete_button).isShown)
    }

    @Test
    fun aNewAbsenceIsCheckedConfirmedSentAndAppearsInTheOpenTab() {
        val main = openAbsences()
        main.findViewById<FloatingActionButton>(R.id.absence_overview_fab)!!.performClick()
        // Waits for the three offered types, since the spinner fills after the screen appears.
        waitUntil { main.destination() == R.id.main_absence_create_fragment && main.spinner().count == 3 }
        // the deleted type is not offered
        assertEquals(listOf("Ferien", "Krankheit", "Weiterbildung"), (0 until 3).map { main.spinner().getItemAtPosition(it) })

        // An empty form is first refused because it lacks a title.
        main.submit()
        assertEquals(app.getString(R.string.absence_create_error_no_title), ShadowToast.getTextOfLatestToast())

        main.edit(R.id.absence_create_title_text_input_edit_text).setText("Umzug")
        main.spinner().setSelection(2)
        // An end date of 1 January 2020 lies before the start, which is refused as negative time.
        main.pickDate(R.id.absence_create_end_date, 2020, 0, 1)
        main.submit()
        assertEquals(app.getString(R.string.absence_create_error_negative_time), ShadowToast.getTextOfLatestToast())

        // The click turns the whole-day switch on, as the all_day true sent later confirms.
        main.switch().performClick()
        // Months count from 0, so month 8 gives 4 September 2023, shown as 04.09.2023.
        main.pickDate(R.id.absence_create_start_date, 2023, 8, 4)
        main.pickDate(R.id.absence_create_end_date, 2023, 8, 5)
        main.edit(R.id.absence_create_message_text_input_edit_text).setText("Neue Wohnung")
        main.submit()
        // Nothing is sent until the confirmation dialog is answered.
        main.answerDialog(app.getString(R.string.absence_create_submit_dialog_title_text), AlertDialog.BUTTON_POSITIVE)

        waitUntil { main.destination() == R.id.main_absence_overview_fragment && main.rows(0).size == 3 }
        assertEquals(listOf("Umzug", "04.09.2023", "05.09.2023"), main.rows(0)[2])
        val sent = server.server.posted("northwind", "absences").last()
        assertEquals("Umzug", sent["title"])
        // Weiterbildung, at spinner position 2, goes out as reason_id 3.
        assertEquals(3L, sent["reason_id"])
        assertEquals("2023-09-04 00:00:00", sent["start_time"])
        // A whole-day range runs from 00:00:00 on the start date to 23:59:59 on the end date.
        assertEquals("2023-09-05 23:59:59", sent["end_time"])
        assertEquals(true, sent["all_day"])
        assertEquals("open", sent["state"])
        assertEquals("Neue Wohnung", sent["comment"])
    }

    @Test
    fun anOpenAbsenceIsEditedAndSentAgain() {
        val main = openAbsences()
        main.openRow(0, "Arzttermin")
        waitUntil { main.spinner().selectedItem == "Krankheit" }

        main.edit(R.id.absence_create_title_text_input_edit_text).setText("Arzttermin Zahnarzt")
        main.edit(R.id.absence_create_message_text_input_edit_text).setText("Kontrolle")
        main.submit()
        main.answerDialog(app.getString(R.string.absence_create_submit_dialog_title_text), AlertDialog.BUTTON_POSITIVE)

        waitUntil { main.destination() == R.id.main_absence_overview_fragment && main.rows(0).size == 2 }
        assertEquals(listOf("Arzttermin Zahnarzt", "14.03.2023", "08:00 - 10:30"), main.rows(0)[1])
        val sent = server.server.posted("northwind", "absences").last()
        // The edit is sent with the existing id 2 and the absence's unchanged times.
        assertEquals(2L, sent["id"])
        assertEquals("open", sent["state"])
        assertEquals("Kontrolle", sent["comment"])
        assertEquals("2023-03-14 08:00:00", sent["start_time"])
        assertEquals("2023-03-14 10:30:00", sent["end_time"])
    }

    @Test
    fun aFailedSendShowsItsMessageAndTheFormCanBeSentAgain() {
        val main = openAbsences()
        main.openRow(0, "Arzttermin")
        waitUntil { main.spinner().selectedItem == "Krankheit" }
        // meanwhile the absence was deleted on another device, so the server refuses the edit
        call("DELETE", "/api/absence/2", null)

        main.submit()
        main.answerDialog(app.getString(R.string.absence_create_submit_dialog_title_text), AlertDialog.BUTTON_POSITIVE)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.absence_create_error_cant_send_absence_data) }
        AppDriver.settle()
        // After the refused send, the form stays open and its submit button is enabled again.
        assertEquals(R.id.main_absence_create_fragment, main.destination())
        assertTrue(main.view(R.id.absence_create_submit_button).isEnabled)
    }

    @Test
    fun anAbsenceIsDeletedFromItsScreenAfterConfirming() {
        val main = openAbsences()
        main.openRow(0, "Sommerferien")
        waitUntil { main.spinner().selectedItem == "Ferien" }

        main.view(R.id.absence_create_delete_button).performClick()
        main.answerDialog(app.getString(R.string.absence_create_delete_dialog_title_text), AlertDialog.BUTTON_POSITIVE)

        waitUntil { main.destination() == R.id.main_absence_overview_fragment && main.rows(0).isNotEmpty() }
        assertEquals(listOf("Arzttermin"), main.rows(0).map { it[0] })
        val sent = server.server.posted("northwind", "absences").last()
        // Deleting is sent as the absence with state deleted.
        assertEquals(1L, sent["id"])
        assertEquals("deleted", sent["state"])

        main.selectTab(1)
        main.openRow(1, "Kurs Erste Hilfe")
        waitUntil { main.spinner().selectedItem == "Weiterbildung" }
        main.view(R.id.absence_create_delete_button).performClick()
        main.answerDialog(app.getString(R.string.absence_create_delete_dialog_title_text), AlertDialog.BUTTON_POSITIVE)
        // Back on the overview, tab 0 is shown, so tab 1 is selected again before checking it.
        waitUntil { main.destination() == R.id.main_absence_overview_fragment && main.rows(0).isNotEmpty() }
        main.selectTab(1)
        assertEquals(listOf("WK"), main.rows(1).map { it[0] })
    }

    @Test
    fun deletingOnTheNewAbsenceScreenSaysThereIsNothingToDelete() {
        val main = openAbsences()
        main.findViewById<FloatingActionButton>(R.id.absence_overview_fab)!!.performClick()
        // Waits only for the new, empty form; the delete is tried on an absence that does not
        // exist yet.
        waitUntil { main.destination() == R.id.main_absence_create_fragment }

        main.view(R.id.absence_create_delete_button).performClick()

        assertEquals(app.getString(R.string.absence_create_error_cant_delete_absence), ShadowToast.getTextOfLatestToast())
        // The delete button stays enabled after the refusal.
        assertTrue(main.view(R.id.absence_create_delete_button).isEnabled)
    }

    @Test
    fun aSwipedRowIsDeletedAfterConfirmingAndStaysWhenCancelled() {
        val main = openAbsences()

        main.swipeAndTapDelete(0, "Sommerferien")
        // Cancelling the dialog keeps both rows in their order.
        main.answerDialog(app.getString(R.string.absence_overview_delete_dialog_title_text), AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("Sommerferien", "Arzttermin"), main.rows(0).map { it[0] })

        main.swipeAndTapDelete(0, "Arzttermin")
        main.answerDialog(app.getString(R.string.absence_overview_delete_dialog_title_text), AlertDialog.BUTTON_POSITIVE)
        waitUntil { main.rows(0).size == 1 }
        assertEquals(listOf("Sommerferien"), main.rows(0).map { it[0] })
        val sent = server.server.posted("northwind", "absences").last()
        assertEquals(2L, sent["id"])
        assertEquals("deleted", sent["state"])
    }

    @Test
    fun aRowConfirmedWhileAnotherDeleteIsUnderwayIsTheOneRemoved() {
        val main = openAbsences()
        val title = app.getString(R.string.absence_overview_delete_dialog_title_text)

        // the server answers the first delete only once the second row's dialog is open
        synchronized(server.server) {
            // Inside the block the first delete stays unanswered, so the second row is swiped
            // while the list still shows both rows.
            main.swipeAndTapDelete(0, "Sommerferien")
            main.answerDialog(title, AlertDialog.BUTTON_POSITIVE)
            main.swipeAndTapDelete(0, "Arzttermin")
        }
        // Once the first delete is answered, the list shrinks to the second row, whose dialog is
        // still open.
        waitUntil { main.rows(0).map { it[0] } == listOf("Arzttermin") }
        main.answerDialog(title, AlertDialog.BUTTON_POSITIVE)

        waitUntil { main.rows(0).isEmpty() }
        // Two bodies were sent in order, ids 1 then 2, so the later confirmation removed the row
        // its dialog was opened for and not whatever row now sits at its old position.
        assertEquals(listOf(1L, 2L), server.server.posted("northwind", "absences").map { it["id"] })
    }

    @Test
    fun aSwipeDeleteThatCantReachTheServerSaysSoAndKeepsTheRow() {
        val main = openAbsences()
        // Stopped after the list loaded, so only the delete request fails.
        server.server.stop()

        main.swipeAndTapDelete(0, "Arzttermin")
        main.answerDialog(app.getString(R.string.absence_overview_delete_dialog_title_text), AlertDialog.BUTTON_POSITIVE)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.absence_overview_error_failed_to_delete) }
        assertEquals(listOf("Sommerferien", "Arzttermin"), main.rows(0).map { it[0] })
    }

    @Test
    fun aTappedAbsenceNotificationOpensThatAbsence() {
        // The notification names absence 3, which opens as Kurs Erste Hilfe with its comment.
        val main = startFromNotification(3)

        waitUntil { main.destination() == R.id.main_absence_create_fragment && main.spinner().selectedItem == "Weiterbildung" }
        assertEquals("Kurs Erste Hilfe", main.text(R.id.absence_create_title_text_input_edit_text))
        assertEquals("Gute Weiterbildung, bewilligt.", main.text(R.id.absence_create_comment_text))
    }

    @Test
    fun aNotificationOfAnUnknownAbsenceSaysItCantBeLoaded() {
        val main = startFromNotification(99)

        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.absence_create_error_failed_to_load_absence_details) }
        assertEquals(R.id.main_absence_create_fragment, main.destination())
        // The loading screen goes away even after the failure.
        waitUntil { !main.loadingScreenShown() }
    }

    // ---------------------------------------------------------------------------------------------

    private fun openAbsences(): MainActivity {
        // Waits for rows in the first tab, so each caller starts from a loaded list.
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_absence)
        waitUntil { main.rows(0).isNotEmpty() }
        return main
    }

    private fun startFromNotification(id: Long): MainActivity {
        // Logs in through the repository instead of the login screen, before any activity starts.
        runBlocking { app.repositoryManager.login("northwind", "anna", "secret1") }
        AppDriver.start()
        // The payload carries the absence type and the id; the call must report that it handled
        // the notification.
        assertTrue(OneSignal.openNotification("""{"type":"absence","id":$id}"""))
        // The handler starts an activity; its intent is taken from the application's shadow,
        // checked for the ABSENCE type extra and then started.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(CustomNotificationOpenedHandler.NotificationType.ABSENCE, restart.getSerializableExtra("type"))
        return AppDriver.start(restart)
    }
}

/**
 * Null while the nav controller has no current destination.
 */
internal fun MainActivity.destination() = navController.currentDestination?.id

/**
 * The screen currently shown in the nav host; the double bang fails the test when there is none.
 */
private fun MainActivity.navFragment(): Fragment =
    supportFragmentManager.findFragmentById(R.id.main_nav_host)!!.childFragmentManager.primaryNavigationFragment!!

/** The overview's page of tab [position] (FragmentStateAdapter tags its pages "f<id>"). */
internal fun MainActivity.page(position: Int): Fragment =
    navFragment().childFragmentManager.findFragmentByTag("f$position")!!

/**
 * Any failure to find the page or its list yields null instead of an exception, so callers can
 * poll until the page exists.
 */
private fun MainActivity.list(position: Int): RecyclerView? =
    runCatching { page(position).view?.findViewById<RecyclerView>(R.id.general_overview_list_recycler_view) }.getOrNull()

/** The texts of the rows of tab [position], top to bottom; empty while the page isn't there. */
internal fun MainActivity.rows(position: Int): List<List<String>> {
    // Empty on any other screen, so a wait on rows also implies that the overview is shown.
    if (destination() != R.id.main_absence_overview_fragment) return emptyList()
    val rv = list(position) ?: return emptyList()
    // Only rows currently laid out as children count, not every item of the adapter.
    return (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }
}

internal fun MainActivity.selectTab(position: Int) {
    findViewById<TabLayout>(R.id.absence_overview_tab_layout)!!.getTabAt(position)!!.select()
    // Waits until that tab's list exists and shows rows.
    AppDriver.waitForPage({ list(position) }) { rows(position).isNotEmpty() }
}

internal fun MainActivity.openRow(position: Int, title: String) {
    // Throws, and so fails the test, when no laid-out row starts with the title.
    val rv = list(position)!!
    (0 until rv.childCount).map { rv.getChildAt(it) }.first { visibleTexts(it).firstOrNull() == title }.performClick()
    waitUntil { destination() == R.id.main_absence_create_fragment }
    // Settles after arriving so that pending work of the new screen runs.
    AppDriver.settle()
}

/**
 * Looked up in the current screen's view, so ids that belong to other screens fail here.
 */
internal fun MainActivity.view(id: Int): View = navFragment().requireView().findViewById(id)!!
internal fun MainActivity.text(id: Int): String = (view(id) as TextView).text.toString()
internal fun MainActivity.edit(id: Int): EditText = view(id) as EditText
internal fun MainActivity.spinner(): Spinner = view(R.id.absence_create_absence_type_spinner) as Spinner
internal fun MainActivity.switch(): SwitchMaterial = view(R.id.absence_create_complete_day_switch) as SwitchMaterial

internal fun MainActivity.submit() {
    (view(R.id.absence_create_submit_button) as Button).performClick()
    // Settles so that toasts and dialogs caused by the click exist when the caller checks.
    AppDriver.settle()
}

/** Taps the date [id] and sets the date in the picker that opens (month from 0). */
internal fun MainActivity.pickDate(id: Int, year: Int, month: Int, day: Int) {
    view(id).performClick()
    // The click must open a DatePickerDialog; any other latest dialog fails the cast.
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(year, month, day)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    AppDriver.settle()
}

internal fun answerDialogOf(title: String, button: Int) {
    // Waits until the newest dialog is a showing AlertDialog with this title, so a stale or
    // different dialog is not answered.
    waitUntil {
        (ShadowDialog.getLatestDialog() as? AlertDialog)
            ?.let { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title } == true
    }
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    AppDriver.settle()
}

internal fun MainActivity.answerDialog(title: String, button: Int) = answerDialogOf(title, button)

/** Swipes the row [title] of tab [position] to the left and taps the button it reveals. */
internal fun MainActivity.swipeAndTapDelete(position: Int, title: String) {
    val rv = list(position)!!
    // Passes the index of the first laid-out child whose first text is the title.
    AppDriver.swipeAndTapDelete(rv, (0 until rv.childCount).first { visibleTexts(rv.getChildAt(it)).firstOrNull() == title })
}

/** A call to the server as anna on another device (its own login). */
internal fun call(method: String, path: String, json: String?): String {
    // Builds the server address from the app's template with northwind.
    val base = app.getString(R.string.base_url_template, "northwind")
    val client = OkHttpClient()
    // A fresh client logs in as anna with a form body and reads access_token from the JSON reply,
    // independent of the app's own session.
    val login = client.newCall(Request.Builder().url("$base/api/login")
        .post(FormBody.Builder().add("username", "anna").add("password", "secret1").build()).build()).execute()
    val token = JSONObject(login.body!!.string()).getString("access_token")
    // Without json the request has no body, as for the DELETE in the tests above.
    val body = json?.toRequestBody("application/json".toMediaType())
    val response = client.newCall(Request.Builder().url("$base$path").header("Authorization", "Bearer $token")
        .method(method, body).build()).execute()
    // Any unsuccessful answer fails the test, with the response as the message.
    assertTrue(response.toString(), response.isSuccessful)
    return response.body!!.string()
}

internal fun postAsAnotherDevice(json: String) {
    // Adds the absence given as JSON through the app's add endpoint.
    call("POST", "/api/app/absences/add", json)
}
