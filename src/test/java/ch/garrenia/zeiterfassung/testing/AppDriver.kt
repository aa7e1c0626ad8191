package ch.garrenia.zeiterfassung.testing

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.splashScreen.SplashScreenActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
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

    /** [main] waits in the background while another app runs, then gets its [result] and comes back. */
    fun returnFromOtherApp(main: MainActivity, result: () -> Unit = {}) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnPause(main)
            instrumentation.callActivityOnStop(main)
        }
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnRestart(main)
            instrumentation.callActivityOnStart(main)
            result()
            instrumentation.callActivityOnResume(main)
            // the fragments are resumed after the activity, in its onPostResume
            ReflectionHelpers.callInstanceMethod<Unit>(main, "onPostResume")
        }
        settle()
    }

    fun MainActivity.loadingScreenShown() = findViewById<View>(R.id.main_loading_screen)?.isShown == true

    /** Answers the permission request that [main] made last, for [permission] alone: denied. */
    fun denyRequestedPermission(main: MainActivity, permission: String) {
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
    }

    /** Pulls [layout]'s content down far enough to refresh it, as a finger would. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val x = layout.width / 2f
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, dt: Long) {
            val event = MotionEvent.obtain(t, t + dt, action, x, y, 0)
            layout.dispatchTouchEvent(event)
            event.recycle()
            settle(20)
        }
        send(MotionEvent.ACTION_DOWN, 10f, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + i * 40f, i * 30L)
        send(MotionEvent.ACTION_UP, 410f, 330)
        assertTrue(layout.isRefreshing)
        // The layout calls its listener when the spinner's animation has ended; Robolectric draws nothing, so the
        // animation never runs: the listener is called as the layout would.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Swipes the row at [position] to the left, then taps the button it reveals on its right. */
    fun swipeAndTapDelete(recycler: RecyclerView, position: Int) {
        val row = recycler.getChildAt(position)
        val y = row.top + row.height / 2f
        val right = recycler.width - 4f
        var down = SystemClock.uptimeMillis()
        touch(recycler, MotionEvent.ACTION_DOWN, right, y, down)
        for (step in 1..10) touch(recycler, MotionEvent.ACTION_MOVE, right - step * recycler.width / 10f, y, down)
        touch(recycler, MotionEvent.ACTION_UP, 4f, y, down)
        // frames, as a device draws them while the row slides (the ItemTouchHelper moves its rows in onDraw)
        val canvas = Canvas(Bitmap.createBitmap(recycler.width, recycler.height, Bitmap.Config.ARGB_8888))
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            recycler.draw(canvas)
        }
        settle()
        down = SystemClock.uptimeMillis()
        touch(recycler, MotionEvent.ACTION_DOWN, right, y, down)
        touch(recycler, MotionEvent.ACTION_UP, right, y, down)
        settle()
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
        forgetFileProviderRoots()
        intent.setClass(app, SplashScreenActivity::class.java)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup()
        var next: Intent? = null
        waitUntil { next = shadowOf(splash.get()).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { main.navController.currentDestination != null }
        settle()
        return main
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, and the tests share the classes while each gets new
     * app directories; so the cache is emptied whenever the app starts.
     */
    private fun forgetFileProviderRoots() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        synchronized(FileProvider::class.java) { (cache.get(null) as MutableMap<*, *>).clear() }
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
