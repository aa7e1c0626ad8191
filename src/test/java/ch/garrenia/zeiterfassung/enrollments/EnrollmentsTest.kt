/*
 * Drives the enrollment list and questionnaire through the shared QuestionnaireScreens helpers,
 * logged in as a user whose data the replacement server holds, and checks what the server
 * receives. A test opens the list from the drawer, opens an enrollment's introduction, starts it,
 * and walks the questions with selectOption, rate, type and confirm. submit then returns to the
 * list. answers() reads the posted bodies back as strings. The badge on the drawer item follows
 * the number of open enrollments. server.restart alone drops the app's tokens, which the app reads
 * as a deactivated user, while restartServer logs in again afterward.
 */
package ch.garrenia.zeiterfassung.enrollments

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.badge
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.completed
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.confirm
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.destination
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.introduction
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.lastToast
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.openItem
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.optionStates
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.pullToRefresh
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.question
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.rate
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.row
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.rowViews
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.rows
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.selectOption
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.shown
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.start
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.submit
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.submitButton
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.text
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.type
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.view
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.waitForCompleted
import ch.garrenia.zeiterfassung.questionnaire.QuestionnaireScreens.waitForIntroduction
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.loadingScreenShown
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.onesignal.OneSignal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Enrollments: carla's list (two open enrollments, one she completed), an enrollment's introduction, its
 * questions of every type and the submitted answers, which the server replacement keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class EnrollmentsTest {

    @get:Rule
    val server = ServerRule()

    /**
     * These destination ids are compared with main.destination() to tell which screen is shown.
     */
    private val list = R.id.main_enrollment_list_fragment
    private val introduction = R.id.main_enrollment_questions_introduction_fragment
    /**
     * The titles as the list shows them. rows()[0] holds the first aid course and rows()[1] the
     * run.
     */
    private val firstAid = "Erste-Hilfe-Kurs"
    private val run = "Firmenlauf"

    /**
     * Every test logs in as the same user, whose id the posted answers carry as user_id=3.
     */
    private fun startAsCarla() = AppDriver.startLoggedIn("carla", "secret3")

    private fun openEnrollments(main: MainActivity = startAsCarla()): MainActivity {
        QuestionnaireScreens.openList(main, R.id.main_nav_graph_enrollments, list)
        return main
    }

    /** The server on other data: its tokens are gone, so the app logs in again, as the login screen would. */
    private fun restartServer(edit: (String) -> String = { it }) {
        // With the default identity edit the data stays unchanged. Only the sessions are lost, and
        // the new login replaces them.
        server.restart(edit)
        runBlocking { app.repositoryManager.login("northwind", "carla", "secret3") }
    }

    /**
     * The posted bodies are compared through their toString form, as the expected strings in the
     * tests show.
     */
    private fun answers() = server.server.posted("northwind", "enrollment_answers").map { it.toString() }

    /** The company run up to its completed screen. */
    private fun answerTheRun(main: MainActivity) {
        // Option 1 of the first question and the text M produce the posted selection_index=1 and
        // answer=M. The final confirm reaches the completed screen.
        openItem(main, run, introduction)
        start(main, "Welche Strecke laufen Sie?")
        selectOption(main, 1)
        confirm(main, "T-Shirt-Grösse")
        type(main, "M")
        confirm(main)
    }

    @Test
    fun theListShowsOpenAndCompletedEnrollmentsAndOnlyOpenOnesOpen() {
        val main = openEnrollments()

        // Open enrollments show their deadline, and the completed one shows only its state.
        assertEquals(listOf(
            listOf(firstAid, "Anmeldung bis", "31.03.2030"),
            listOf(run, "Anmeldung bis", "15.05.2030"),
            listOf("Sommerfest 2022", "Angemeldet")), main.rows())
        // Two open enrollments give the badge text 2.
        assertEquals("2", main.badge(R.id.main_nav_graph_enrollments))

        // a completed enrollment can't be opened
        main.row("Sommerfest 2022").performClick()
        AppDriver.settle()
        // The destination is still the list: tapping the completed row doesn't navigate.
        assertEquals(list, main.destination())
    }

    @Test
    fun pullingTheListDownLoadsItAgain() {
        val main = openEnrollments()
        // meanwhile carla enrolled for the run elsewhere
        runBlocking { app.repositoryManager.sendEnrollmentAnswers(2, emptyList()) }

        // The helper pulls the list and waits until the run's row shows as completed, which needs
        // fresh data from the server. That leaves one open enrollment for the badge.
        pullToRefresh(main) { main.rows()[1] == listOf(run, "Angemeldet") }

        waitUntil { main.badge(R.id.main_nav_graph_enrollments) == "1" }
    }

    @Test
    fun anEmptyListShowsTheNoDataView() {
        // The edit empties the enrollments array and moves its old contents under another key, so
        // the list loads without error but has no entries.
        server.restart { it.replace("\"enrollments\": [", "\"enrollments\": [], \"old_enrollments\": [") }

        val main = openEnrollments()

        assertTrue(main.shown(R.id.general_overview_list_no_data_layout))
        assertTrue(main.rowViews().isEmpty())
        // An empty list is not a failure, so no toast appears.
        assertEquals(null, lastToast())
    }

    @Test
    fun aListThatFailsOrIsUnreadableShowsItsToast() {
        for (edit in listOf<(String) -> String>(
            { it.replace("\"enrollments\": [", "\"no_enrollments\": [") },       // 404
            { it.replace("\"end_date\": \"2030-05-15\"", "\"ends\": \"2030-05-15\"") }, // without an end date
        )) {
            // Toasts are cleared in each round, so lastToast reflects only the current edit.
            ShadowToast.reset()
            server.restart(edit)

            val main = openEnrollments()

            assertEquals(app.getString(R.string.enrollment_list_enrollments_can_not_be_loaded), lastToast())
            assertTrue(main.rowViews().isEmpty())
        }

        // the server can't be reached
        val main = startAsCarla()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        server.server.stop()
        ShadowToast.reset()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_enrollments)
        // The failed connection finishes asynchronously, so the test waits for any toast before
        // comparing its text.
        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.enrollment_list_enrollments_can_not_be_loaded), lastToast())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningTheList() {
        val main = startAsCarla()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        // a new server knows none of the old tokens: every call answers 401, which the app reads as a deactivated user
        server.restart { it }

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_enrollments)

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun openingAnEnrollmentShowsItsIntroductionAndBackReturnsToTheList() {
        val main = openEnrollments()

        openItem(main, firstAid, introduction)
        // The introduction shows the name, the description and the start button.
        assertEquals(listOf(firstAid, "Zweitägiger Kurs im Schulungsraum, mit Zertifikat.", "Anmeldung starten"),
            introduction(main))
        assertEquals(app.getString(R.string.enrollment_questions_title), main.supportActionBar!!.title.toString())

        main.onBackPressedDispatcher.onBackPressed()
        // Waiting for three rows makes sure the list has reloaded before the next item is tapped.
        // The settle then lets pending work finish.
        waitUntil { main.destination() == list && main.rowViews().size == 3 }
        AppDriver.settle()

        // no description: only the name
        openItem(main, run, introduction)
        assertEquals(listOf(run, "Anmeldung starten"), introduction(main))
    }

    @Test
    fun anEnrollmentThatCantBeLoadedShowsTheErrorScreenAndRefreshLoadsItAgain() {
        val main = openEnrollments()
        // The server stops after the list has loaded, so only the enrollment's own request fails.
        server.server.stop()

        main.row(run).performClick()

        // The disabled loading screen and the enabled refresh button show that the failed load has
        // finished, not merely that the destination changed.
        waitUntil { main.destination() == R.id.main_enrollment_questions_error_fragment && !main.loadingScreenShown() &&
            main.view(R.id.questions_error_refresh_button).isEnabled }
        assertEquals(app.getString(R.string.enrollment_questions_error_text), main.text(R.id.questions_error_text_view))

        // A new server and a fresh login are needed before the refresh can succeed.
        restartServer()
        main.view(R.id.questions_error_refresh_button).performClick()

        waitForIntroduction(main, run, introduction)
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.destination() == list }
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningAnEnrollment() {
        val main = openEnrollments()
        server.restart { it }

        main.row(firstAid).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aTappedNotificationOpensItsEnrollment() {
        startAsCarla()

        for ((id, name) in listOf(2 to run, 1 to firstAid)) {
            // openNotification takes the notification's JSON payload and must report true. The
            // activity it starts is taken from Robolectric's queue and launched by AppDriver.
            assertTrue(OneSignal.openNotification("{\"type\":\"enrollments\",\"id\":$id}"))
            val main = AppDriver.start(shadowOf(app).nextStartedActivity)

            waitForIntroduction(main, name, introduction)
            // Back leads to the list of all enrollments
            main.onBackPressedDispatcher.onBackPressed()
            waitUntil { main.destination() == list && main.rowViews().size == 3 }
        }

        // an enrollment the server doesn't have: the error screen
        assertTrue(OneSignal.openNotification("{\"type\":\"enrollments\",\"id\":99}"))
        val main = AppDriver.start(shadowOf(app).nextStartedActivity)
        waitUntil { main.destination() == R.id.main_enrollment_questions_error_fragment && !main.loadingScreenShown() &&
            main.shown(R.id.questions_error_text_view) }
        assertEquals(app.getString(R.string.enrollment_questions_error_text), main.text(R.id.questions_error_text_view))
    }

    @Test
    fun everyQuestionTypeIsAnsweredAndTheAnswersAreSent() {
        val main = openEnrollments()
        openItem(main, firstAid, introduction)

        // single choice with an exit option, not chosen
        start(main, "Haben Sie bereits einen gültigen Ausweis?")
        // The progress text counts answered questions: 0/4 at the first question, 2/4 at the
        // third, 4/4 on the completed screen.
        assertEquals(listOf("0/4", "Haben Sie bereits einen gültigen Ausweis?", "Dann ist keine Anmeldung nötig.",
            "Nein", "Ja, ich habe schon einen", "Weiter"), question(main))
        selectOption(main, 0)
        // optionStates marks chosen options with a leading asterisk. Choosing option 0 leaves the
        // other option unmarked.
        assertEquals(listOf("*Nein", "Ja, ich habe schon einen"), main.optionStates())

        // multiple choice
        confirm(main, "Welche Daten passen Ihnen?")
        assertTrue(main.shown(R.id.question_instruction))
        selectOption(main, 0)
        selectOption(main, 2)
        // Picking options 0 and 2 keeps both marked, so a multiple-choice pick doesn't clear
        // earlier ones.
        assertEquals(listOf("*13./14. März", "20./21. März", "*27./28. März"), main.optionStates())

        // star rating
        confirm(main, "Wie schätzen Sie Ihre Vorkenntnisse ein?")
        assertEquals(listOf("2/4", "Wie schätzen Sie Ihre Vorkenntnisse ein?", "Weiter"), question(main))
        assertTrue(main.shown(R.id.question_rating_bar))
        // A rating of 3f reaches the server as rating=3.
        rate(main, 3f)

        // free text
        confirm(main, "Bemerkungen")
        assertTrue(main.shown(R.id.question_text_input_layout))
        type(main, "Vegetarisches Mittagessen")

        confirm(main)
        assertEquals(listOf("4/4", app.getString(R.string.enrollment_questions_completed_title_text), "Anmeldung senden"),
            completed(main))
        submit(main, list)

        // No toast and a row reading Angemeldet show that the submit succeeded.
        assertEquals(null, lastToast())
        assertEquals(listOf(firstAid, "Angemeldet"), main.rows()[0])
        // One open enrollment is left, so the badge reads 1.
        waitUntil { main.badge(R.id.main_nav_graph_enrollments) == "1" }

        // and the second one
        answerTheRun(main)
        submit(main, list)

        // Both posts arrive in order, with question ids 41 to 44 and 51 to 52. Each answer carries
        // the field of its type: selection_index, selection_indices, rating or answer.
        assertEquals(listOf(
            "{enrollment_id=1, user_id=3, answers=[{id=41, type=SingleChoiceExit, selection_index=0}, " +
                "{id=42, type=MultipleChoice, selection_indices=[0, 2]}, {id=43, type=StarRating, rating=3}, " +
                "{id=44, type=FreeText, answer=Vegetarisches Mittagessen}], id=1}",
            "{enrollment_id=2, user_id=3, answers=[{id=51, type=SingleChoice, selection_index=1}, " +
                "{id=52, type=FreeText, answer=M}], id=2}"), answers())
        assertEquals(listOf(run, "Angemeldet"), main.rows()[1])
        // no open enrollment left: the badge hides
        waitUntil { main.badge(R.id.main_nav_graph_enrollments) == "" }
    }

    @Test
    fun theExitOptionSkipsTheRemainingQuestions() {
        val main = openEnrollments()
        openItem(main, firstAid, introduction)
        start(main, "Haben Sie bereits einen gültigen Ausweis?")
        // Option 1 of the exit question ends the questionnaire.
        selectOption(main, 1)

        // Confirming jumps straight to the completed screen, which still shows 4/4.
        confirm(main)
        assertEquals(listOf("4/4", app.getString(R.string.enrollment_questions_completed_title_text), "Anmeldung senden"),
            completed(main))
        submit(main, list)

        // The skipped questions are still sent, each with only its id and type.
        assertEquals(listOf("{enrollment_id=1, user_id=3, answers=[{id=41, type=SingleChoiceExit, selection_index=1}, " +
            "{id=42, type=MultipleChoice}, {id=43, type=StarRating}, {id=44, type=FreeText}], id=1}"), answers())
    }

    @Test
    fun aSubmitThatFailsShowsItsToastAndCanBeSentAgain() {
        val main = openEnrollments()
        answerTheRun(main)
        // Stopping the server after answering makes only the submit fail.
        server.server.stop()

        submit(main, list)

        assertEquals(app.getString(R.string.enrollment_questions_questions_can_not_be_sent), lastToast())
        // The button is enabled again with its label, and the completed screen stays, so the
        // answers can be sent once more.
        waitUntil { main.submitButton().isEnabled }
        assertEquals("Anmeldung senden", main.submitButton().text.toString())
        assertEquals(R.id.main_enrollment_questions_completed_fragment, main.destination())

        restartServer()
        submit(main, list)

        assertEquals(null, lastToast())
        // Exactly one post arrives, because the failed attempt left nothing on the server.
        assertEquals(1, answers().size)
        assertEquals(list, main.destination())
    }

    @Test
    fun aSubmitTheServerRejectsShowsItsToast() {
        val main = openEnrollments()
        answerTheRun(main)
        // the server no longer knows the enrollment's last question: it answers 422
        restartServer { it.replace("{\"id\": 52, \"type\": \"FreeText\"", "{\"id\": 53, \"type\": \"FreeText\"") }

        submit(main, list)

        assertEquals(app.getString(R.string.enrollment_questions_questions_can_not_be_sent), lastToast())
        waitForCompleted(main)
        // The rejected answers are not recorded among the posts.
        assertTrue(answers().isEmpty())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSubmitting() {
        val main = openEnrollments()
        answerTheRun(main)
        // Restarting with unchanged data drops the tokens, so the submit meets a rejected session.
        server.restart { it }

        // The button is clicked directly, and the test then waits for the login screen instead of
        // the list.
        main.submitButton().performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
