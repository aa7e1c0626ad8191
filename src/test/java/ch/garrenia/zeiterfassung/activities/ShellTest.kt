/*
 * Exercises the app shell end to end under Robolectric with a ServerRule test server. It covers
 * the start screen when logged out, login through the form and its failures, and the
 * forgot-password link. It also covers profile and logout, the drawer badges, the update check on
 * the splash screen, tapped notifications and the login deep link. State is read through the
 * navigation controller's current destination, the drawer menu's item visibility and
 * repositoryManager's local login check. Tests needing other data call server.restart with a text
 * replacement before starting an activity, so the app sees the changed data from its first
 * request.
 */
package ch.garrenia.zeiterfassung.activities

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.splashScreen.SplashScreenActivity
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.google.android.material.navigation.NavigationView
import com.onesignal.OneSignal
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShellTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Items are looked up on the NavigationView's menu, so isVisible reflects which modules the
     * drawer offers, not whether the drawer is open.
     */
    private fun MainActivity.menuItem(id: Int) = findViewById<NavigationView>(R.id.main_nav_view)!!.menu.findItem(id)

    private fun MainActivity.destination() = navController.currentDestination?.id

    /**
     * Fills the three fields and taps login, then waits until navigation has left the login
     * fragment or the login button is enabled again. Callers can therefore assert right after it
     * returns, whether the attempt succeeded or not.
     */
    private fun logInWithTheForm(main: MainActivity, customer: String, username: String, password: String) {
        main.findViewById<EditText>(R.id.login_customer_text_input_edit_text)!!.setText(customer)
        main.findViewById<EditText>(R.id.login_username_text_input_edit_text)!!.setText(username)
        main.findViewById<EditText>(R.id.login_password_text_input_edit_text)!!.setText(password)
        main.findViewById<Button>(R.id.login_button)!!.performClick()
        AppDriver.settle()
        waitUntil { main.destination() != R.id.main_login_login_fragment || main.findViewById<Button>(R.id.login_button)?.isEnabled == true }
    }

    @Test
    fun loggedOutTheAppStartsAtTheLoginScreen() {
        val main = AppDriver.start()

        assertEquals(R.id.main_login_login_fragment, main.destination())
        assertTrue(main.menuItem(R.id.main_nav_graph_login).isVisible)
        assertFalse(main.menuItem(R.id.main_nav_graph_news).isVisible)
    }

    @Test
    fun loggingInOpensTheFirstModuleWithTheServersModulesInTheDrawer() {
        val main = AppDriver.start()

        logInWithTheForm(main, "northwind", "anna", "secret1")

        assertTrue(app.repositoryManager.checkIsLoggedInLocal())
        // Navigation happens after the local login is stored, so the destination is awaited rather
        // than read at once.
        waitUntil { main.destination() == R.id.main_news_news_list_fragment }
        assertTrue(main.menuItem(R.id.main_nav_graph_news).isVisible)
        assertTrue(main.menuItem(R.id.main_nav_graph_profile).isVisible)
        assertFalse(main.menuItem(R.id.main_nav_graph_login).isVisible)
    }

    @Test
    fun aWrongPasswordAnUnknownCustomerAnEmptyFieldAndADeactivatedUserKeepTheLoginScreen() {
        val main = AppDriver.start()

        // The same activity is reused for all four attempts: a wrong password, an unknown
        // customer, an empty username and a second user the test expects to be refused. Each
        // attempt must leave the app on the login fragment and not logged in locally.
        for ((customer, username, password) in listOf(
            Triple("northwind", "anna", "wrong"),
            Triple("nobody", "anna", "secret1"),
            Triple("northwind", "", "secret1"),
            Triple("northwind", "bruno", "secret2"),
        )) {
            logInWithTheForm(main, customer, username, password)
            assertEquals(R.id.main_login_login_fragment, main.destination())
            assertFalse(app.repositoryManager.checkIsLoggedInLocal())
        }
    }

    @Test
    fun forgotPasswordOpensTheBrowserAtTheConfiguredUrl() {
        // Registers a fake activity that answers http VIEW intents, so the click resolves to a
        // handler and is recorded as a started activity.
        val browser = ComponentName("browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT) })
        val main = AppDriver.start()

        main.findViewById<Button>(R.id.login_forgot_password_button)!!.performClick()

        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The expected address is the base URL template filled with northwind, followed by the
        // forgot-password path.
        assertEquals(
            app.getString(R.string.base_url_template, "northwind") + app.getString(R.string.forgot_password_url_path),
            opened.data.toString())
    }

    @Test
    fun theProfileShowsTheUserAndLogoutReturnsToTheLoggedOutModules() {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_profile)

        assertTrue(AppDriver.visibleTexts(main).any { it.contains("anna") })

        main.findViewById<Button>(R.id.profile_logout_button)!!.performClick()
        waitUntil { main.destination() == R.id.main_login_login_fragment }
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
        assertFalse(main.menuItem(R.id.main_nav_graph_news).isVisible)
    }

    @Test
    fun theDrawerBadgesShowTheServersCountsAndHideAtZero() {
        val main = AppDriver.startLoggedIn()

        // The badges are the drawer items' action views. The news badge is awaited because counts
        // arrive asynchronously; it must then read 2, while the enrollments badge stays GONE.
        val news = main.menuItem(R.id.main_nav_graph_news).actionView as TextView
        val enrollments = main.menuItem(R.id.main_nav_graph_enrollments).actionView as TextView
        waitUntil { news.visibility == View.VISIBLE }
        assertEquals("2", news.text.toString())
        assertEquals(View.GONE, enrollments.visibility)
    }

    @Test
    fun aForcedUpdateShowsItsDialogAndTheStoreCantBeOpened() {
        // Raising the served versionCode 14000 to 99999 makes the check report a forced update.
        // The test expects the positive button's attempt to open the store to fail with a toast
        // and to start no activity.
        server.restart { it.replace("\"versionCode\": 14000", "\"versionCode\": 99999") }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()

        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle()

        assertEquals(app.getString(R.string.app_update_failed_to_open_store), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun anOptionalUpdateShowsOnceAndCanBeDismissed() {
        // A different literal, 14448, is raised here for the optional update. Dismissing it lets
        // the splash screen go on and start the next activity. ShadowDialog.reset clears the
        // record, so a later start that shows no dialog proves the dialog appears only once.
        server.restart { it.replace("\"versionCode\": 14448", "\"versionCode\": 99999") }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        waitUntil { shadowOf(splash.get()).nextStartedActivity != null }
        ShadowDialog.reset()
        AppDriver.start()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aFailedUpdateCheckLetsTheAppGoOn() {
        // Renaming the appUpdate key removes that entry from the served data, so the check fails;
        // the app must still reach the login screen.
        server.restart { it.replace("\"appUpdate\"", "\"noAppUpdate\"") }

        val main = AppDriver.start()

        assertEquals(R.id.main_login_login_fragment, main.destination())
    }

    @Test
    fun aTappedNotificationRestartsAtTheSplashScreenWithItsData() {
        AppDriver.startLoggedIn()

        // The payload has type news_posts and id 2, and the call must return true. The app then
        // restarts at SplashScreenActivity, carrying the data as non-empty extras.
        assertTrue(OneSignal.openNotification("{\"type\":\"news_posts\",\"id\":2}"))

        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, restart.component?.className)
        assertTrue(restart.extras!!.keySet().isNotEmpty())
    }

    @Test
    fun theLoginDeepLinkOpensTheLoginScreen() {
        val main = AppDriver.start(Intent(Intent.ACTION_VIEW, Uri.parse("garrenia-intranet://login")))

        assertEquals(R.id.main_login_login_fragment, main.destination())
    }
}
