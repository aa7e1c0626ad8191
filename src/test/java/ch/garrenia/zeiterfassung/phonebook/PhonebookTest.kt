/*
 * Checks the phonebook module under Robolectric against the ServerRule server: the entry list and
 * its search, the detail screen of an entry, mail and dial intents from its rows, and the empty,
 * failed and deactivated cases. openPhonebook logs in, opens the drawer item and waits for names.
 * openEntry taps a row by its visible text and waits for the entry destination, and detailRow then
 * finds a detail row by its label. Apps that handle mailto and tel intents are registered through
 * addApp before an entry is opened; the test without them expects toasts instead.
 */
package ch.garrenia.zeiterfassung.phonebook

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// Tall enough for every row of an entry to be laid out.
@Config(qualifiers = "w360dp-h1200dp")
class PhonebookTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Id of the current navigation destination, or null.
     */
    private fun MainActivity.destination() = navController.currentDestination?.id

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.phonebook_entries_recycler_view)!!

    /** The names the phonebook list shows, top to bottom. */
    private fun MainActivity.names(): List<String> =
        list().let { rv -> (0 until rv.childCount).flatMap { visibleTexts(rv.getChildAt(it)) } }

    private fun openPhonebook(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_phonebook)
        // Returns once at least one name is shown. The empty and failed cases therefore open the
        // drawer themselves instead of using this helper.
        waitUntil { main.names().isNotEmpty() }
        return main
    }

    private fun openEntry(main: MainActivity, name: String) {
        val rv = main.list()
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in visibleTexts(it) }.performClick()
        waitUntil { main.destination() == R.id.main_phonebook_entry_fragment }
        AppDriver.settle()
    }

    /** The entry screen's row whose label is [label]. */
    private fun detailRow(main: MainActivity, label: String): View {
        val rv = main.findViewById<RecyclerView>(R.id.phonebook_entry_recycler_view)!!
        // A row matches only when its first visible text is the label, so a value that happens to
        // equal another label does not match.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { visibleTexts(it).firstOrNull() == label }
    }

    private fun addApp(component: ComponentName, filter: IntentFilter) {
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        // apply adds the default category to the caller's filter itself. Implicit intents started
        // from an activity only resolve to activities that declare this category.
        shadowOf(app.packageManager).addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun thePhonebookListsTheEntriesByNameAndTheSearchFiltersAsTheUserTypes() {
        val main = openPhonebook()
        assertEquals(listOf("Anna Meier", "Beat Keller", "Claudia Brunner"), main.names())
        val search = main.findViewById<EditText>(R.id.phonebook_entries_search_text_input_edit_text)!!

        // The search is case-insensitive and matches any part of the name: "KEL" finds one entry,
        // "n" finds two, "zzz" finds none, and empty text shows all three again.
        search.setText("KEL")
        AppDriver.settle()
        assertEquals(listOf("Beat Keller"), main.names())

        search.setText("n")
        AppDriver.settle()
        assertEquals(listOf("Anna Meier", "Claudia Brunner"), main.names())

        search.setText("zzz")
        AppDriver.settle()
        assertEquals(emptyList<String>(), main.names())

        search.setText("")
        AppDriver.settle()
        assertEquals(3, main.names().size)
    }

    @Test
    fun anEntryShowsItsPictureNameAndDetails() {
        val main = openPhonebook()

        openEntry(main, "Anna Meier")
        val texts = visibleTexts(main.findViewById<View>(R.id.phonebook_entry_recycler_view)!!)
        // Detail rows alternate label and value, after the name.
        assertEquals(
            listOf("Anna Meier",
                "E-Mail", "anna.meier@northwind.example",
                "Telefon", "+41 44 123 45 67",
                "Mobil", "+41 79 123 45 67",
                "Arbeitsort", "Zürich",
                "Beruf", "Projektleiterin",
                "Kostenstelle", "1000"),
            texts)
        // The picture view must hold a drawable once the entry is shown.
        assertNotNull(main.findViewById<ImageView>(R.id.phonebook_entry_profile_picture_element_image_view)!!.drawable)

        // Back must return to the list before the next entry can be tapped.
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.destination() == R.id.main_phonebook_entries_fragment }
        AppDriver.settle()
        openEntry(main, "Claudia Brunner")
        // The second entry shows only the rows it has data for, including an emergency number that
        // the first entry lacks.
        assertEquals(
            listOf("Claudia Brunner",
                "Mobil", "+41 78 555 66 77",
                "Notfall", "+41 78 555 00 00",
                "Beruf", "Buchhalterin",
                "Kostenstelle", "2000"),
            visibleTexts(main.findViewById<View>(R.id.phonebook_entry_recycler_view)!!))
    }

    @Test
    fun tappingTheEmailRowWritesAMail() {
        addApp(ComponentName("mail", "Mail"), IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        val main = openPhonebook()
        openEntry(main, "Beat Keller")

        detailRow(main, "E-Mail").performClick()

        // The mail intent leaves its data as the bare mailto: scheme and carries the address in
        // EXTRA_EMAIL.
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto:", sent.data.toString())
        assertArrayEquals(arrayOf("beat.keller@northwind.example"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun tappingAPhoneRowDialsTheNumber() {
        addApp(ComponentName("dialer", "Dialer"), IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") })
        val main = openPhonebook()
        openEntry(main, "Claudia Brunner")

        detailRow(main, "Notfall").performClick()

        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number goes into the tel URI as stored, spaces included.
        assertEquals("tel:+41 78 555 00 00", dial.data.toString())
    }

    @Test
    fun withoutAnAppForMailOrCallsTheEntryShowsAMessage() {
        val main = openPhonebook()
        openEntry(main, "Anna Meier")

        // With no handling app registered, each tap shows its own toast. A row that is neither
        // mail nor phone (Beruf) starts nothing either, which the final assertNull covers.
        detailRow(main, "E-Mail").performClick()
        assertEquals(app.getString(R.string.phonebook_entry_cannot_send_email), ShadowToast.getTextOfLatestToast())
        detailRow(main, "Mobil").performClick()
        assertEquals(app.getString(R.string.phonebook_entry_cannot_dial_phone_number), ShadowToast.getTextOfLatestToast())
        detailRow(main, "Beruf").performClick()

        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun anEmptyPhonebookShowsTheNoDataView() {
        // The original array is renamed and an empty phonebook array is put in front of it, which
        // gives a successful but empty answer.
        server.restart { it.replace("\"phonebook\": [", "\"phonebook\": [], \"unused_phonebook\": [") }
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_phonebook)

        waitUntil { main.findViewById<View>(R.id.phonebook_entries_no_data_layout)!!.isShown }
        assertEquals(emptyList<String>(), main.names())
    }

    @Test
    fun aFailedLoadShowsAMessageAndTheNoDataView() {
        // The key is renamed without a replacement, so the phonebook cannot be loaded.
        server.restart { it.replace("\"phonebook\": [", "\"no_phonebook\": [") }
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_phonebook)

        // Both the error toast and the no-data view must appear.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.phonebook_entries_could_not_load_entries) }
        waitUntil { main.findViewById<View>(R.id.phonebook_entries_no_data_layout)!!.isShown }
    }

    @Test
    fun aDeactivatedUserIsLoggedOut() {
        val main = AppDriver.startLoggedIn()
        // The user is marked inactive after the login, so opening the phonebook is the first
        // request to see it.
        server.restart { it.replace("\"active\": 1", "\"active\": 0") }

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_phonebook)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
