/*
 * Robolectric tests open the time log and survey web modules from the drawer of a logged-in
 * MainActivity. They check the URL the module's WebView loads, the action bar title, the WebView
 * setup and the page that ServerRule serves. The failure tests rewrite the server's setup text
 * before the activity starts. A failed first answer or one without a url must show a toast and
 * leave the WebView with no loaded URL. A revoked token must end on the login screen.
 */
package ch.garrenia.zeiterfassung.webviews

import android.webkit.WebView
import ch.garrenia.zeiterfassung.CustomWebViewClient
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.squareup.moshi.Moshi
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewModulesTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Expected URLs are this base plus the module path, for example "$baseUrl/web/timelog".
     */
    private val baseUrl get() = app.getString(R.string.base_url_template, "northwind")


    /**
     * The !! makes the test fail at once when the current screen has no module WebView.
     */
    private fun MainActivity.webView(): WebView = findViewById(R.id.web_view_module_web_view)!!

    /** Opens the module and waits until its WebView got a page to load; returns that URL. */
    private fun open(main: MainActivity, module: Int, destination: Int): String {
        AppDriver.openDrawerItem(main, module)
        assertEquals(destination, main.navController.currentDestination?.id)
        var url: String? = null
        // The page load comes some time after navigation, so this polls until the shadow records a
        // URL and keeps the first non-null value.
        waitUntil { url = shadowOf(main.webView()).lastLoadedUrl; url != null }
        return url!!
    }

    private fun awaitToast(text: Int) {
        // Only the latest toast is compared, so a later toast with other text keeps this waiting.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(text) }
    }

    @Test
    fun theTimeLogOpensItsPageWithItsTitle() {
        val main = AppDriver.startLoggedIn()

        val url = open(main, R.id.main_nav_graph_timelog_wv, R.id.main_timelog_wv_start_fragment)

        assertEquals("$baseUrl/web/timelog", url)
        waitUntil { main.supportActionBar!!.title == "Zeiterfassung Web" }
        assertTrue(main.webView().settings.javaScriptEnabled)
        assertTrue(shadowOf(main.webView()).webViewClient is CustomWebViewClient)
        // The page is read straight from the server, not through the WebView.
        assertTrue(URL(url).readText().contains("<h1>Zeiterfassung</h1>"))
    }

    @Test
    fun theSurveysOpenTheirPageWithTheirTitle() {
        val main = AppDriver.startLoggedIn()

        val url = open(main, R.id.main_nav_graph_surveys_wv, R.id.main_surveys_wv_start_fragment)

        assertEquals("$baseUrl/web/surveys", url)
        waitUntil { main.supportActionBar!!.title == "Umfragen Web" }
        assertTrue(URL(url).readText().contains("<h1>Umfragen</h1>"))
    }

    @Test
    fun aFailedLoadShowsTheErrorAndOpeningTheModuleAgainLoadsIt() {
        // the server answers the first request for each URL with 503
        server.restart { it.replace("\"url\": \"/web/", "\"failFirst\": 1, \"url\": \"/web/") }
        val main = AppDriver.startLoggedIn()

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_wv)
        awaitToast(R.string.timelog_wv_start_error_couldnt_load_url)
        assertNull(shadowOf(main.webView()).lastLoadedUrl)

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_surveys_wv)
        awaitToast(R.string.surveys_wv_start_error_couldnt_load_url)
        assertNull(shadowOf(main.webView()).lastLoadedUrl)

        // With failFirst set to 1, only the first request per URL fails, so the second opening of
        // each module loads its page; for the time log, request one shows the toast and request
        // two loads.
        assertEquals("$baseUrl/web/timelog", open(main, R.id.main_nav_graph_timelog_wv, R.id.main_timelog_wv_start_fragment))
        assertEquals("$baseUrl/web/surveys", open(main, R.id.main_nav_graph_surveys_wv, R.id.main_surveys_wv_start_fragment))
    }

    @Test
    fun anAnswerWithoutUrlShowsTheError() {
        // Only the time log entry loses its url; the surveys entry is left as it was.
        server.restart { it.replace("\"url\": \"/web/timelog\", ", "") }
        val main = AppDriver.startLoggedIn()

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_wv)

        awaitToast(R.string.timelog_wv_start_error_couldnt_load_url)
        assertNull(shadowOf(main.webView()).lastLoadedUrl)
    }

    @Test
    fun aRejectedTokenLogsTheUserOut() {
        val main = AppDriver.startLoggedIn()
        // The stored token is replaced after login, with an expiry an hour ahead (3_600_000 ms),
        // so the app still sends it instead of treating it as expired.
        SharedPreferencesManager(app, Moshi.Builder().build())
            .saveAuthToken(AuthToken("revoked", "revoked", System.currentTimeMillis() + 3_600_000, "Bearer"))

        AppDriver.openDrawerItem(main, R.id.main_nav_graph_surveys_wv)

        waitUntil { main.navController.currentDestination?.id == R.id.main_login_login_fragment }
        // Checks that local login state was cleared, not only that the login screen is shown.
        assertFalse(app.repositoryManager.checkIsLoggedInLocal())
    }
}
