/*
 * Runs the absence module under Robolectric against a test server whose data has the vacation
 * balance set to null and the absenceReasons key renamed, so the response carries no entry under
 * that key. Each test logs in, opens the absence entry from the drawer and waits for the first
 * rows before checking anything. One test expects the balance group to be hidden; the other
 * expects the create form to report the failed type load, leave its spinner empty and refuse to
 * send.
 */
package ch.garrenia.zeiterfassung.absence

import android.view.View
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The same module against a server whose user has no vacation balance and which serves no absence types. */
@RunWith(RobolectricTestRunner::class)
class AbsenceWithoutBalanceOrTypesTest {

    /**
     * The lambda rewrites the server's data text before it is served. If the data changes so these
     * exact literals no longer match, replace leaves the text as it is and the tests run against
     * the ordinary data.
     */
    @get:Rule
    val server = ServerRule { data ->
        data.replace("\"vacation_balance\": 12.5", "\"vacation_balance\": null")
            .replace("\"absenceReasons\":", "\"retiredAbsenceReasons\":")
    }

    @Test
    fun theVacationBalanceIsHiddenWhenTheUserHasNone() {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_absence)
        // Waiting for rows ensures the overview has loaded before visibility is checked, so the
        // assertions cannot pass just because nothing has been bound yet.
        waitUntil { main.rows(0).isNotEmpty() }

        assertFalse(visibleTexts(main).contains("Ferienguthaben:"))
        // Both the label text and the group's visibility are checked, and the group must be GONE,
        // not just INVISIBLE.
        assertEquals(View.GONE, main.findViewById<View>(R.id.absence_overview_vacation_balance_group)!!.visibility)
    }

    @Test
    fun withoutAbsenceTypesTheFormSaysSoAndSendsNothing() {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_absence)
        waitUntil { main.rows(0).isNotEmpty() }
        main.findViewById<FloatingActionButton>(R.id.absence_overview_fab)!!.performClick()

        // The toast only appears once the form's attempt to load types has finished, so the
        // spinner count is meaningful only after it.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.absence_create_error_failed_to_load_absence_types) }
        assertEquals(0, main.spinner().count)
        main.edit(R.id.absence_create_title_text_input_edit_text).setText("Umzug")
        // With a title but no type, the expected toast, the destination staying on the create
        // fragment and no POST to absences for northwind together show that nothing was sent.
        main.submit()

        assertEquals(app.getString(R.string.absence_create_error_no_absence_type_selected), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.main_absence_create_fragment, main.destination())
        assertTrue(server.server.posted("northwind", "absences").isEmpty())
    }
}
