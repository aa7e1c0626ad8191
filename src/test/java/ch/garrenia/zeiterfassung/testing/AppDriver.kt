package ch.garrenia.zeiterfassung.testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.splashScreen.SplashScreenActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app under Robolectric as a user would: starts it from its launcher activity against the server replacement
 * (see [ServerRule]), logs in, opens drawer items and reads what the screen shows.
 */
object AppDriver {

    val app: IntranetApplication
        get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [condition] holds; the app's calls run on background threads meanwhile. */
    fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Waits until [condition] holds while a pager scrolls to the selected tab's page and the clock runs on. A [list] that
     * asked for a layout while the pager was scrolling asks again, as the next touch on a device would make it.
     */
    fun waitForPage(list: () -> View?, condition: () -> Boolean) {
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list()?.takeIf { it.isLayoutRequested && !it.isLaidOut }?.let {
                // the pager dropped the request while scrolling: ask again from the page up
                var view: View = it
                while ((view.parent as? View)?.isLayoutRequested == true) view = view.parent as View
                view.requestLayout()
            }
            condition()
        }
    }

    /** Runs the main looper for a while, for work that shows no sign when it is done. */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts the launcher activity with [intent] (its extras and data) and returns the MainActivity it opens. */
    fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        intent.setClass(app, SplashScreenActivity::class.java)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup()
        var next: Intent? = null
        waitUntil { next = shadowOf(splash.get()).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { main.navController.currentDestination != null }
        settle()
        return main
    }

    /** Logs in through the repository, as the login screen does, then starts the app. */
    fun startLoggedIn(username: String = "anna", password: String = "secret1"): MainActivity {
        runBlocking { app.repositoryManager.login("northwind", username, password) }
        return start()
    }

    /** Taps the drawer item [itemId] and waits until the screen changed. */
    fun openDrawerItem(activity: MainActivity, itemId: Int) {
        val before = activity.navController.currentDestination?.id
        val navView = activity.findViewById<NavigationView>(R.id.main_nav_view)!!
        navView.menu.performIdentifierAction(itemId, 0)
        waitUntil { activity.navController.currentDestination?.id != before }
        settle()
    }

    /** The texts of the visible TextViews under [root], in tree order. */
    fun visibleTexts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        val own = (root as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    fun visibleTexts(activity: MainActivity): List<String> = visibleTexts(activity.window.decorView)
}
