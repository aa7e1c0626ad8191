package ch.garrenia.zeiterfassung.questionnaire

import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.loadingScreenShown
import ch.garrenia.zeiterfassung.testing.AppDriver.visibleTexts
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import org.robolectric.shadows.ShadowToast

/**
 * The screens surveys and enrollments share (list, error, introduction, question, completed), read and
 * used as a user would; for SurveysTest and EnrollmentsTest.
 */
internal object QuestionnaireScreens {

    fun MainActivity.destination() = navController.currentDestination?.id

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun MainActivity.view(id: Int): View = findViewById<View>(id)!!

    fun MainActivity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    fun MainActivity.shown(id: Int): Boolean = findViewById<View>(id)?.isShown == true

    fun MainActivity.list() = findViewById<RecyclerView>(R.id.general_overview_list_recycler_view)!!

    fun MainActivity.rowViews(): List<View> = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /** The rows' texts, top to bottom. */
    fun MainActivity.rows(): List<List<String>> = rowViews().map { visibleTexts(it) }

    fun MainActivity.row(name: String): View = rowViews().first { name in visibleTexts(it) }

    /** The drawer badge of [itemId], or "" when it is hidden. */
    fun MainActivity.badge(itemId: Int): String {
        val badge = findViewById<NavigationView>(R.id.main_nav_view)!!.menu.findItem(itemId).actionView as TextView
        return if (badge.visibility == View.VISIBLE) badge.text.toString() else ""
    }

    /** Opens the list through the drawer (from the profile, so it is a fresh one) and waits until it has loaded. */
    fun openList(main: MainActivity, drawerItem: Int, listDestination: Int) {
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)
        AppDriver.openDrawerItem(main, drawerItem)
        waitUntil { main.destination() == listDestination }
        waitForTheList(main)
    }

    fun waitForTheList(main: MainActivity) {
        waitUntil {
            main.rowViews().isNotEmpty() || lastToast() != null || main.shown(R.id.general_overview_list_no_data_layout)
        }
        AppDriver.settle()
    }

    /** Pulls the list down far enough to refresh it, and waits until [loaded]. */
    fun pullToRefresh(main: MainActivity, loaded: () -> Boolean) {
        val layout = main.findViewById<SwipeRefreshLayout>(R.id.general_overview_list_swipe_refresh_layout)!!
        AppDriver.pullToRefresh(layout)
        waitUntil { !layout.isRefreshing && loaded() }
        AppDriver.settle()
    }

    /** Taps the row of [name] and waits for its introduction. */
    fun openItem(main: MainActivity, name: String, introduction: Int) {
        main.row(name).performClick()
        waitForIntroduction(main, name, introduction)
    }

    fun waitForIntroduction(main: MainActivity, name: String, introduction: Int) {
        waitUntil { main.destination() == introduction && main.shown(R.id.questions_introduction_name) &&
            main.text(R.id.questions_introduction_name) == name && !main.loadingScreenShown() }
        AppDriver.settle()
    }

    /** The introduction: name, description (if shown) and the start button's text. */
    fun introduction(main: MainActivity): List<String> = visibleTexts(main.view(R.id.questions_introduction_name).parent as View)

    fun start(main: MainActivity, firstQuestion: String) {
        main.view(R.id.questions_introduction_start_questions_button).performClick()
        waitForQuestion(main, firstQuestion)
    }

    fun waitForQuestion(main: MainActivity, title: String) {
        waitUntil { main.shown(R.id.question_title_text_view) && main.text(R.id.question_title_text_view) == title }
        AppDriver.settle()
    }

    /** What the question screen shows: progress, title, description, instruction, options, ... */
    fun question(main: MainActivity): List<String> = visibleTexts(main.view(R.id.question_title_text_view).parent as View)

    fun MainActivity.options(): List<TextView> {
        val rv = findViewById<RecyclerView>(R.id.question_recycler_view)!!
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.question_option_text_view)!! }
    }

    fun selectOption(main: MainActivity, index: Int) {
        (main.options()[index].parent.parent as View).performClick()
        AppDriver.settle()
    }

    /** The options' texts with the selected ones marked "*". */
    fun MainActivity.optionStates(): List<String> {
        val selected = getColor(R.color.question_option_text_view_selected_text_color)
        return options().map { (if (it.currentTextColor == selected) "*" else "") + it.text }
    }

    fun type(main: MainActivity, text: String) {
        main.findViewById<TextInputEditText>(R.id.question_text_input_edit_text)!!.setText(text)
        AppDriver.settle()
    }

    fun rate(main: MainActivity, stars: Float) {
        main.findViewById<RatingBar>(R.id.question_rating_bar)!!.rating = stars
        AppDriver.settle()
    }

    /** Confirms the question and waits for the next one ([next] its title) or, without [next], the completed screen. */
    fun confirm(main: MainActivity, next: String? = null) {
        main.view(R.id.question_confirm_button).performClick()
        if (next != null) waitForQuestion(main, next) else waitForCompleted(main)
    }

    fun waitForCompleted(main: MainActivity) {
        waitUntil { main.shown(R.id.questions_completed_submit_button) }
        AppDriver.settle()
    }

    /** The completed screen: progress, title and the submit button's text. */
    fun completed(main: MainActivity): List<String> =
        visibleTexts(main.view(R.id.questions_completed_submit_button).parent as View)

    fun MainActivity.submitButton() = findViewById<Button>(R.id.questions_completed_submit_button)!!

    /** Taps submit and waits until the list is back or a toast shows. */
    fun submit(main: MainActivity, list: Int) {
        ShadowToast.reset()
        main.submitButton().performClick()
        waitUntil { lastToast() != null || (main.destination() == list && main.rowViews().isNotEmpty()) }
        AppDriver.settle()
    }
}
