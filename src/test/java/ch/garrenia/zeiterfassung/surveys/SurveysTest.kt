/*
 * Drives the surveys screens as a user would: a user logs in, opens the survey list through the
 * drawer, opens surveys, answers their questions and submits, while the test server is stopped,
 * restarted on edited data or read for what it received. The shared QuestionnaireScreens helpers
 * do the tapping and waiting. This class adds the login, a server restart followed by a new login,
 * and reading the posted answers. The helpers read only views the RecyclerViews have attached, so
 * the screen size set here decides how many rows and options they can see.
 */
package ch.garrenia.zeiterfassung.surveys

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
 * Surveys: carla's list (two open surveys, one she completed), a survey's introduction, its questions of
 * every type and the submitted answers, which the server replacement keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SurveysTest {

    /**
     * A fresh server with unedited data for each test; tests call restart with an edit to change
     * the data partway through.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * Navigation destination ids, compared with the current destination to tell which screen is
     * showing.
     */
    private val list = R.id.main_survey_list_fragment
    private val introduction = R.id.main_survey_questions_introduction_fragment
    /**
     * Survey names exactly as the rows and the introduction show them; row() finds a row by an
     * exact text match.
     */
    private val satisfaction = "Zufriedenheit am Arbeitsplatz"
    private val christmas = "Weihnachtsessen"

    /**
     * Logs in and returns the started main activity.
     */
    private fun startAsCarla() = AppDriver.startLoggedIn("carla", "secret3")

    /**
     * The default argument starts a new logged-in activity; a test that has already started one
     * can pass it in.
     */
    private fun openSurveys(main: MainActivity = startAsCarla()): MainActivity {
        QuestionnaireScreens.openList(main, R.id.main_nav_graph_surveys, list)
        return main
    }

    /** The server on other data: its tokens are gone, so the app logs in again, as the login screen would. */
    private fun restartServer(edit: (String) -> String = { it }) {
        // The login runs blocking, so it completes before the test's next tap makes a call.
        server.restart(edit)
        runBlocking { app.repositoryManager.login("northwind", "carla", "secret3") }
    }

    /**
     * The server's records for this customer's survey_answers, each turned into its map toString,
     * so the expected strings depend on the key order of those maps.
     */
    private fun answers() = server.server.posted("northwind", "survey_answers").map { it.toString() }

    /** Survey 2 up to its completed screen: the exit option of its first question skips the others. */
    private fun answerChristmasWithTheExitOption(main: MainActivity) {
        // The introduction must show this survey's name before start is tapped.
        openItem(main, christmas, introduction)
        start(main, "Nehmen Sie am Weihnachtsessen teil?")
        // Option index 1 of the first question is the exit option.
        selectOption(main, 1)
        // With no next title, confirm waits for the completed screen rather than for another
        // question.
        confirm(main)
    }

    @Test
    fun theListShowsOpenAndCompletedSurveysAndOnlyOpenOnesOpen() {
        // Starts a new activity and waits until the list has rows, a toast or the no-data view.
        val main = openSurveys()

        // Open surveys show "Offen bis" and their deadline; the completed one shows only
        // "Abgeschlossen", and it comes after the open ones.
        assertEquals(listOf(
            listOf(satisfaction, "Offen bis", "30.06.2030"),
            listOf(christmas, "Offen bis", "30.11.2030"),
            listOf("Kantinenumfrage 2022", "Abgeschlossen")), main.rows())
        // The badge counts only the two open surveys, not the completed one.
        assertEquals("2", main.badge(R.id.main_nav_graph_surveys))
        assertFalse(main.shown(R.id.general_overview_list_no_data_layout))

        // a completed survey can't be opened
        main.row("Kantinenumfrage 2022").performClick()
        // The tap is given time to navigate, so the unchanged destination shows that it really did
        // not.
        AppDriver.settle()
        assertEquals(list, main.destination())
    }

    @Test
    fun pullingTheListDownLoadsItAgain() {
        val main = openSurveys()
        // meanwhile carla answered the Christmas dinner survey elsewhere
        runBlocking { app.repositoryManager.sendSurveyAnswers(2, emptyList()) }

        // The wait ends once the second row turns completed, which also requires the refresh
        // spinner to have stopped.
        pullToRefresh(main) { main.rows()[1] == listOf(christmas, "Abgeschlossen") }

        // After the refresh the badge drops from 2 to 1.
        assertEquals("1", main.badge(R.id.main_nav_graph_surveys))
    }

    @Test
    fun anEmptyListShowsTheNoDataView() {
        // The surveys array becomes empty and its former entries move under another key.
        server.restart { it.replace("\"surveys\": [", "\"surveys\": [], \"old_surveys\": [") }

        val main = openSurveys()

        assertTrue(main.shown(R.id.general_overview_list_no_data_layout))
        assertTrue(main.rowViews().isEmpty())
        // An empty list is not an error, so no toast appears.
        assertEquals(null, lastToast())
    }

    @Test
    fun aListThatFailsOrIsUnreadableShowsItsToast() {
        // Each edit restarts the server and opens a new activity; the toast is reset first so a
        // toast from the previous pass cannot satisfy the assertion.
        for (edit in listOf<(String) -> String>(
            { it.replace("\"surveys\": [", "\"no_surveys\": [") },                         // 404
            { it.replace("\"name\": \"Weihnachtsessen\"", "\"title\": \"Weihnachtsessen\"") }, // without a name
        )) {
            ShadowToast.reset()
            server.restart(edit)

            val main = openSurveys()

            // Both a missing list and an entry without a name end in the same toast, with no rows.
            assertEquals(app.getString(R.string.survey_list_surveys_can_not_be_loaded), lastToast())
            assertTrue(main.rowViews().isEmpty())
        }

        // the server can't be reached
        val main = startAsCarla()
        // The profile is opened while the server is still up, so choosing surveys afterwards opens
        // a new list, whose request fails.
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        // Stopping the server makes the connection itself fail, rather than the server answering
        // with an error.
        server.server.stop()
        ShadowToast.reset()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_surveys)
        // No list will appear in this case, so only the toast is waited for.
        waitUntil { lastToast() != null }
        assertEquals(app.getString(R.string.survey_list_surveys_can_not_be_loaded), lastToast())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningTheList() {
        val main = startAsCarla()
        // The profile is opened first, so the surveys item below navigates to a new list after the
        // restart.
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        // a new server knows none of the old tokens: every call answers 401, which the app reads as a deactivated user
        server.restart { it }

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_surveys)

        // A 401 on the list sends the app to the login screen and clears the local login.
        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun openingASurveyShowsItsIntroductionAndBackReturnsToTheList() {
        val main = openSurveys()

        // The introduction shows the name, the description and a start button whose text marks the
        // survey as anonymous.
        openItem(main, satisfaction, introduction)
        assertEquals(listOf(satisfaction,
            "Ihre Meinung hilft uns, den Arbeitsalltag zu verbessern. Die Umfrage dauert etwa fünf Minuten.",
            "Anonyme Umfrage starten"), introduction(main))
        // The action bar carries the questions' title, not the survey's name.
        assertEquals(app.getString(R.string.survey_questions_title), main.supportActionBar!!.title.toString())

        main.onBackPressedDispatcher.onBackPressed()
        // The wait is for all three rows, so the list is fully back before the next row is tapped.
        waitUntil { main.destination() == list && main.rowViews().size == 3 }
        AppDriver.settle()

        // no description: only the name; not anonymized
        openItem(main, christmas, introduction)
        // Without a description there are just two texts, and the button text has no "Anonyme".
        assertEquals(listOf(christmas, "Umfrage starten"), introduction(main))
    }

    @Test
    fun aSurveyThatCantBeLoadedShowsTheErrorScreenAndRefreshLoadsItAgain() {
        val main = openSurveys()
        // The server is stopped after the list has loaded, so only loading the single survey
        // fails.
        server.server.stop()

        main.row(christmas).performClick()

        // The wait covers the error screen, the end of the loading screen and an enabled refresh
        // button, so the screen is ready for a second try.
        waitUntil { main.destination() == R.id.main_survey_questions_error_fragment && !main.loadingScreenShown() &&
            main.view(R.id.questions_error_refresh_button).isEnabled }
        assertEquals(app.getString(R.string.survey_questions_error_text), main.text(R.id.questions_error_text_view))

        // restartServer logs in again, because the new server does not know the old tokens.
        restartServer()
        main.view(R.id.questions_error_refresh_button).performClick()

        // A successful refresh moves on to the survey's introduction.
        waitForIntroduction(main, christmas, introduction)
        // the error screen is gone: Back returns to the list
        main.onBackPressedDispatcher.onBackPressed()
        // Back goes straight to the list, which shows the error screen did not stay behind the
        // introduction.
        waitUntil { main.destination() == list }
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenOpeningASurvey() {
        val main = openSurveys()
        // Same data, but without restartServer's new login the app still holds tokens the new
        // server rejects.
        server.restart { it }

        // Tapping the row loads the survey, and that call is the one that meets the rejected
        // token.
        main.row(satisfaction).performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }

    @Test
    fun aTappedNotificationOpensItsSurvey() {
        startAsCarla()

        // Survey 2 first, then 1; each pass reads the activity the notification handler started
        // and starts it.
        for ((id, name) in listOf(2 to christmas, 1 to satisfaction)) {
            // The payload names the module and the survey id; the assertion requires the call to
            // report that it handled the notification.
            assertTrue(OneSignal.openNotification("{\"type\":\"surveys\",\"id\":$id}"))
            // Starts the activity the app asked to launch when the notification was opened.
            val main = AppDriver.start(shadowOf(app).nextStartedActivity)

            waitForIntroduction(main, name, introduction)
            // Back leads to the list of all surveys
            main.onBackPressedDispatcher.onBackPressed()
            // Back leads to the list of all three surveys, even though the app was entered at a
            // single survey.
            waitUntil { main.destination() == list && main.rowViews().size == 3 }
        }

        // a survey the server doesn't have: the error screen
        assertTrue(OneSignal.openNotification("{\"type\":\"surveys\",\"id\":99}"))
        // An id the server lacks still starts the activity, and it ends on the error screen.
        val main = AppDriver.start(shadowOf(app).nextStartedActivity)
        // The error text must be shown, not just the destination reached, before its text is
        // compared.
        waitUntil { main.destination() == R.id.main_survey_questions_error_fragment && !main.loadingScreenShown() &&
            main.shown(R.id.questions_error_text_view) }
        assertEquals(app.getString(R.string.survey_questions_error_text), main.text(R.id.questions_error_text_view))
    }

    @Test
    fun everyQuestionTypeIsAnsweredAndTheAnswersAreSent() {
        val main = openSurveys()
        openItem(main, satisfaction, introduction)

        // single choice
        start(main, "Wie zufrieden sind Sie insgesamt?")
        // Progress counts the questions already answered against the total: 0/4 on the first
        // question, 3/4 on the fourth and 4/4 on the completed screen.
        assertEquals(listOf("0/4", "Wie zufrieden sind Sie insgesamt?", "Sehr zufrieden", "Zufrieden", "Unzufrieden",
            "Weiter"), question(main))
        selectOption(main, 0)
        // A second tap on a single-choice question moves the mark instead of adding a second one.
        selectOption(main, 1)
        // optionStates marks selected options with "*", judged by their text colour.
        assertEquals(listOf("Sehr zufrieden", "*Zufrieden", "Unzufrieden"), main.optionStates())

        // multiple choice, with its instruction
        confirm(main, "Was schätzen Sie besonders?")
        // This question adds its description and an instruction between the title and the options.
        assertEquals(listOf("1/4", "Was schätzen Sie besonders?", "Zum Beispiel Team oder Arbeitszeiten.",
            "Mehrere Antworten möglich", "Team", "Arbeitszeiten", "Weiterbildung", "Lohn", "Weiter"), question(main))
        selectOption(main, 0)
        selectOption(main, 2)
        // Multiple choice keeps both taps selected.
        assertEquals(listOf("*Team", "Arbeitszeiten", "*Weiterbildung", "Lohn"), main.optionStates())

        // free text
        confirm(main, "Was sollten wir verbessern?")
        // A free-text question shows an input field and hides the options list.
        assertTrue(main.shown(R.id.question_text_input_layout))
        assertFalse(main.shown(R.id.question_recycler_view))
        type(main, "Mehr Parkplätze")

        // star rating
        confirm(main, "Wie bewerten Sie die Kantine?")
        // A star rating shows no options, only its title, its description and the button.
        assertEquals(listOf("3/4", "Wie bewerten Sie die Kantine?", "Ein bis fünf Sterne.", "Weiter"), question(main))
        assertTrue(main.shown(R.id.question_rating_bar))
        // 4 stars is sent as rating=4.
        rate(main, 4f)

        // The last question's confirm leads to the completed screen.
        confirm(main)
        assertEquals(listOf("4/4", app.getString(R.string.survey_questions_completed_title_text), "Umfrage senden"),
            completed(main))

        // submit resets toasts first, then waits for a toast or for the list to come back with
        // rows.
        submit(main, list)

        assertEquals(null, lastToast())
        // The expected record sends each answer by its type: the chosen index for single choice,
        // the list of indexes for multiple choice, the text for free text and the number of stars
        // for a rating.
        assertEquals(listOf("{survey_id=1, user_id=3, answers=[" +
            "{question_id=11, type=SingleChoice, answer=1}, {question_id=12, type=MultipleChoice, answers=[0, 2]}, " +
            "{question_id=13, type=FreeText, text=Mehr Parkplätze}, {question_id=14, type=StarRating, rating=4}], id=1}"),
            answers())
        // back at a fresh list: the survey is completed, the badge counts one open survey
        assertEquals(listOf(satisfaction, "Abgeschlossen"), main.rows()[0])
        // The badge updates after the list, so its value is waited for rather than asserted at
        // once.
        waitUntil { main.badge(R.id.main_nav_graph_surveys) == "1" }
    }

    @Test
    fun theExitOptionSkipsTheRemainingQuestions() {
        val main = openSurveys()

        answerChristmasWithTheExitOption(main)
        // The exit option counts every question as done: 3/3, though only one question was
        // answered.
        assertEquals(listOf("3/3", app.getString(R.string.survey_questions_completed_title_text), "Umfrage senden"),
            completed(main))

        submit(main, list)

        // The skipped questions are still sent, each with its id and type but no answer field.
        assertEquals(listOf("{survey_id=2, user_id=3, answers=[" +
            "{question_id=21, type=SingleChoiceExit, answer=1}, {question_id=22, type=SingleChoice}, " +
            "{question_id=23, type=FreeText}], id=1}"), answers())
        // The Christmas survey, the list's second row, is now completed.
        assertEquals(listOf(christmas, "Abgeschlossen"), main.rows()[1])
    }

    @Test
    fun aSubmitThatFailsShowsItsToastAndCanBeSentAgain() {
        val main = openSurveys()
        answerChristmasWithTheExitOption(main)
        // The server is stopped once the completed screen is showing, so only the submit fails.
        server.server.stop()

        // With the server stopped, submit returns on the toast rather than on the list.
        submit(main, list)

        assertEquals(app.getString(R.string.survey_questions_questions_can_not_be_sent), lastToast())
        // The button is disabled while sending and enabled again after the failure, keeping its
        // original text.
        waitUntil { main.submitButton().isEnabled }
        assertEquals("Umfrage senden", main.submitButton().text.toString())
        assertEquals(R.id.main_survey_questions_completed_fragment, main.destination())

        // A new server with the same data plus a new login, so the second submit can succeed.
        restartServer()
        submit(main, list)

        assertEquals(null, lastToast())
        // Exactly one record on the new server: the failed attempt stored nothing there.
        assertEquals(1, answers().size)
        assertEquals(list, main.destination())
    }

    @Test
    fun aSubmitTheServerRejectsShowsItsToast() {
        val main = openSurveys()
        answerChristmasWithTheExitOption(main)
        // the server no longer knows the survey's last question: it answers 422
        restartServer { it.replace("{\"id\": 23, \"type\": \"FreeText\"", "{\"id\": 24, \"type\": \"FreeText\"") }

        // The server rejects the answers, so the same toast appears as when it cannot be reached.
        submit(main, list)

        assertEquals(app.getString(R.string.survey_questions_questions_can_not_be_sent), lastToast())
        // The app stays on the completed screen.
        waitForCompleted(main)
        // The rejected answers were not stored.
        assertTrue(answers().isEmpty())
    }

    @Test
    fun aDeactivatedUserIsLoggedOutWhenSubmitting() {
        val main = openSurveys()
        answerChristmasWithTheExitOption(main)
        // The same data, but the app's tokens are now unknown to the server.
        server.restart { it }

        // A plain click instead of submit(), since neither a toast nor the list is expected, only
        // the login screen.
        main.submitButton().performClick()

        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
