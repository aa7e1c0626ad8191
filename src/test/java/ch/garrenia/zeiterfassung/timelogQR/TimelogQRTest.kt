/*
 * Drives the QR time log under Robolectric. Scans are simulated by handing CodeScanner a bitmap
 * rendered from QR text, after a GPS fix has been injected into the shadow LocationManager. Each
 * start or stop scan is stored locally and queued as WorkManager work tagged "timelog_qr", which
 * posts to the stub server once the shadowed network is connected. Before each test, WorkManager's
 * statics are reset to this test's app and the new instance is injected into RepositoryManager;
 * after it, all work is cancelled and the statics are dropped again. The states screen lists that
 * work.
 */
package ch.garrenia.zeiterfassung.timelogQR

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import ch.garrenia.zeiterfassung.testing.AppDriver
import ch.garrenia.zeiterfassung.testing.AppDriver.app
import ch.garrenia.zeiterfassung.testing.AppDriver.waitUntil
import ch.garrenia.zeiterfassung.testing.ServerRule
import com.budiyev.android.codescanner.CodeScanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/**
 * Time log (QR): the timer, started and stopped by scanning a QR code (the camera's frame and the
 * position handed in as the device would), the background upload of each scan and the list of the uploads.
 */
@RunWith(RobolectricTestRunner::class)
class TimelogQRTest {

    @get:Rule
    val server = ServerRule()

    /**
     * One hour in milliseconds.
     */
    private val hour = 3_600_000L
    /**
     * Twelve hours, the length at which a running timer stops itself, as the limit test shows.
     */
    private val limit = 12 * hour

    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun deviceWithCameraPositionAndNetwork() {
        // Both permissions are granted by default; single tests deny location again to reach the
        // permission paths.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // a device names the app's (default) process after the package; WorkManager runs work only in that process
        app.applicationInfo.processName = app.packageName
        // WorkManager keeps its instance in statics, which Robolectric keeps from one test's app to the next
        if (WorkManagerImpl.getInstance()?.applicationContext !== app) {
            // Only when the stored instance belongs to another app object; its statics are cleared
            // so that `getInstance(app)` builds a fresh one for this app.
            forgetWorkManager()
            // RepositoryManager keeps its WorkManager in a private field, so it is replaced by
            // reflection; otherwise the app would queue uploads on the stale instance and
            // `works()` would not see them.
            RepositoryManager::class.java.getDeclaredField("workManager").apply { isAccessible = true }
                .set(app.repositoryManager, WorkManager.getInstance(app))
        }
        // Every test starts online; single tests go offline to keep uploads queued.
        online(true)
    }

    @After
    fun stopUploads() {
        // `result.get()` blocks until the cancellation is done, so no upload runs on into the next
        // test.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        forgetWorkManager()
    }

    /** Drops WorkManager's statics: its instance and the constraint trackers, both bound to one app. */
    private fun forgetWorkManager() {
        // Setting a static field needs `null` as the receiver; all three fields are cleared so
        // that nothing bound to this test's app survives.
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDelegatedInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", Trackers::class.java to "sInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The device's network: a validated Wi-Fi connection, or none. */
    private fun online(connected: Boolean) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The legacy NetworkInfo and the NetworkCapabilities below are both set, so whichever the
        // app reads shows the same state.
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
        // The Wi-Fi transport is always present; only INTERNET and VALIDATED mark the network as
        // usable.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        if (connected) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // Capabilities are attached to the currently active network, the one the NetworkInfo above
        // describes.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // as the platform tells the apps that listen for the default network
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }

    private fun MainActivity.destination() = navController.currentDestination?.id

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Compares only the newest toast; one shown earlier and since replaced no longer counts.
     */
    private fun toast(id: Int) = ShadowToast.getTextOfLatestToast() == app.getString(id)

    private fun openTimer(): MainActivity {
        val main = AppDriver.startLoggedIn()
        AppDriver.openDrawerItem(main, R.id.main_nav_graph_timelog_qr)
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        return main
    }

    /** A camera frame showing the QR code of [text]. */
    private fun frame(text: String): Bitmap {
        // 200 by 200 modules, enough for the scanner to decode the short texts used here.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Pixels are in row-major order: with width 200, index 401 is x = 1, y = 2.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** The device's position: the GPS provider's newest fix. */
    private fun position(latitude: Double, longitude: Double) {
        // An accuracy of 5 m and the current wall and elapsed times make the fix recent and
        // precise.
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The fix becomes the GPS provider's last known position and reaches any active listener.
        shadowOf(locationManager).simulateLocation(location)
    }

    /** From the timer: the scan button, then the camera sees the QR code [qrText]. */
    private fun showCode(main: MainActivity, qrText: String) {
        main.findViewById<View>(R.id.timelog_qr_scan_qr_code_button)!!.performClick()
        waitUntil { main.destination() == R.id.main_timelog_qr_scan_fragment }
        // A frame is decoded only once the preview is active.
        waitUntil { CodeScanner.getLastCreated()?.isPreviewActive == true }
        // The assertion checks that the scanner accepted the frame; a frame without a code returns
        // false, as the failure test shows.
        assertTrue(CodeScanner.getLastCreated()!!.decodeFrame(frame(qrText)))
        AppDriver.settle()
    }

    /** A scan of [qrText] at the given position, back at the timer. */
    private fun scan(main: MainActivity, qrText: String, latitude: Double = 47.3769, longitude: Double = 8.5417) {
        // The fix is set before the code is shown, so the position is already there when the scan
        // asks for it.
        position(latitude, longitude)
        showCode(main, qrText)
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        AppDriver.settle()
    }

    private fun uploads(count: Int): List<Map<String, Any?>> {
        // Waits for exactly `count` posts, then reads them again for the caller.
        waitUntil { server.server.posted("northwind", "timelog_qr").size == count }
        return server.server.posted("northwind", "timelog_qr")
    }

    /** Access tokens that expire at once, so each use renews the token first. */
    private val expiring: (String) -> String = { it.replace("\"accessTokenLifetimeMs\": 3600000", "\"accessTokenLifetimeMs\": 0") }

    /**
     * `get()` blocks on the future, so the list reflects WorkManager's store at the time of the
     * call.
     */
    private fun works(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag("timelog_qr").get()

    /** The timer's options menu: the uploads' states. */
    private fun openStates(main: MainActivity) {
        // Runs the menu action directly instead of opening the overflow menu.
        main.findViewById<Toolbar>(R.id.main_toolbar)!!.menu.performIdentifierAction(R.id.worker_states_option, 0)
        waitUntil { main.destination() == R.id.main_timelog_qr_worker_states_fragment }
        AppDriver.settle()
    }

    private fun stateRows(main: MainActivity): List<List<String>> {
        val recycler = main.findViewById<RecyclerView>(R.id.worker_states_recycler_view)!!
        return (0 until recycler.childCount).map { AppDriver.visibleTexts(recycler.getChildAt(it)) }
    }

    /**
     * The `!!` fails the test if the states screen is not showing.
     */
    private fun noData(main: MainActivity) = main.findViewById<View>(R.id.worker_states_no_data_layout)!!.visibility == View.VISIBLE

    // the timer

    @Test
    fun theTimerShowsThatTimeRunsAndSinceWhen() {
        // A timelog started an hour ago is stored locally before the screen opens, so the timer
        // resumes it.
        app.repositoryManager.storeTimelogQRInfo(TimelogInfo("northwind-lager-1", System.currentTimeMillis() - hour, 47.3769, 8.5417))
        val main = openTimer()

        assertEquals(app.getString(R.string.timelog_qr_state_text_active), main.text(R.id.timelog_qr_state_text_view))
        assertEquals(app.getString(R.string.timelog_qr_stop_timer_button_text), main.text(R.id.timelog_qr_scan_qr_code_button))
        // the chronometer counts from the start, an hour ago
        val running = SystemClock.elapsedRealtime() - main.findViewById<Chronometer>(R.id.timelog_qr_timer_chronometer)!!.base
        // The range allows one minute for the test's own run time; the message shows the actual
        // value.
        assertTrue("$running", running in hour..hour + 60_000)
    }

    @Test
    fun withoutATimelogTheTimerAsksForAStartScan() {
        val main = openTimer()

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.timelog_qr_start_instructions_layout)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.timelog_qr_timer_layout)!!.visibility)
        assertEquals(app.getString(R.string.timelog_qr_start_timer_button_text), main.text(R.id.timelog_qr_scan_qr_code_button))
    }

    @Test
    fun aTimerStopsItselfAtTheTimeLimit() {
        // 13 hours ago is one hour past the 12-hour limit.
        val startedAt = System.currentTimeMillis() - 13 * hour
        app.repositoryManager.storeTimelogQRInfo(TimelogInfo("northwind-lager-1", startedAt, 47.3769, 8.5417))
        val main = openTimer()

        waitUntil { main.text(R.id.timelog_qr_state_text_view) == app.getString(R.string.timelog_qr_state_text_finished) }
        // The chronometer stays at the limit, not at the 13 hours that have actually passed.
        assertEquals("12:00:00", main.text(R.id.timelog_qr_timer_chronometer))
        assertNull(app.repositoryManager.loadTimelogQRInfoLocal())
        val stop = uploads(1).single()
        // Times are sent in whole seconds.
        assertEquals(startedAt / 1000, stop["started_at"])
        // The stop time is start plus the limit, not the present moment.
        assertEquals((startedAt + limit) / 1000, stop["ended_at"])
        // A stop by the limit has no scan, so no end position is sent.
        assertNull(stop["ended_latitude"])
    }

    // start and stop by scanning

    @Test
    fun scanningStartsAndStopsTheTimer() {
        val main = openTimer()

        // The first scan starts the timer at the default position.
        scan(main, "northwind-lager-1")
        assertEquals(app.getString(R.string.timelog_qr_state_text_active), main.text(R.id.timelog_qr_state_text_view))
        assertEquals("northwind-lager-1", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)

        // The same code at a new position stops it and clears the stored timelog.
        scan(main, "northwind-lager-1", 47.3770, 8.5419)
        assertEquals(app.getString(R.string.timelog_qr_state_text_finished), main.text(R.id.timelog_qr_state_text_view))
        assertEquals(app.getString(R.string.timelog_qr_start_timer_button_text), main.text(R.id.timelog_qr_scan_qr_code_button))
        assertNull(app.repositoryManager.loadTimelogQRInfoLocal())

        // the next one, at another place
        scan(main, "northwind-buero-2", 46.9480, 7.4474)
        assertEquals(app.getString(R.string.timelog_qr_state_text_active), main.text(R.id.timelog_qr_state_text_view))
        assertEquals("northwind-buero-2", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)
    }

    @Test
    fun onlyTheStartCodeStopsTheTimer() {
        val main = openTimer()
        scan(main, "northwind-lager-1")

        // A fresh fix is set before the second code, so only the wrong code can be why it is
        // refused.
        position(47.3769, 8.5417)
        showCode(main, "northwind-buero-2")

        assertTrue(toast(R.string.timelog_qr_wrong_stop_qr_code_message))
        assertEquals(R.id.main_timelog_qr_scan_fragment, main.destination())
        assertEquals("northwind-lager-1", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)
        // Only the start upload was queued; the refused stop queued nothing.
        assertEquals(1, works().size)
    }

    @Test
    fun theCameraRunsAgainWhenTheAppReturnsToTheScanScreen() {
        val main = openTimer()
        main.findViewById<View>(R.id.timelog_qr_scan_qr_code_button)!!.performClick()
        waitUntil { CodeScanner.getLastCreated()?.isPreviewActive == true }

        // the user leaves the app and comes back
        AppDriver.returnFromOtherApp(main)

        position(47.3769, 8.5417)
        // The code is decoded by the scanner after the return; seeing it decoded shows the preview
        // was restarted.
        assertTrue(CodeScanner.getLastCreated()!!.decodeFrame(frame("northwind-lager-1")))
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        assertEquals("northwind-lager-1", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)
    }

    @Test
    fun withoutTheLocationPermissionAScanIsNotRecorded() {
        // Denied before the screen opens, so the scan has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openTimer()

        showCode(main, "northwind-lager-1")
        // Answers the app's permission request with a denial.
        AppDriver.denyRequestedPermission(main, Manifest.permission.ACCESS_FINE_LOCATION)

        assertTrue(toast(R.string.timelog_qr_gps_error_location_permission_denied))
        assertNull(app.repositoryManager.loadTimelogQRInfoLocal())
        // Nothing is queued for upload either.
        assertTrue(works().isEmpty())
    }

    @Test
    fun theLocationRationaleLeadsToThePermissionRequestOrIsDeclined() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openTimer()
        // Makes the app show its rationale dialog instead of asking for the permission at once.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)

        showCode(main, "northwind-lager-1")
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(app.getString(R.string.timelog_qr_gps_location_permission_rationale_title) in AppDriver.visibleTexts(dialog.window!!.decorView))
        // Declining the rationale ends the attempt with the same message as a denied permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.settle()
        assertTrue(toast(R.string.timelog_qr_gps_error_location_permission_denied))

        // tapping the view restarts the preview; the code again, and this time the permission
        main.findViewById<View>(R.id.qr_scanner_view)!!.performClick()
        assertTrue(CodeScanner.getLastCreated()!!.decodeFrame(frame("northwind-lager-1")))
        AppDriver.settle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Accepting the rationale leads to the system permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the app gets the result as if from
        // the system dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        AppDriver.settle()
        // The fix arrives only after the grant; the request made after it still gets this fix.
        position(47.3769, 8.5417)

        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        assertEquals("northwind-lager-1", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)
    }

    @Test
    fun withoutAPositionAScanIsNotRecorded() {
        // With GPS off, no fix can come, so the scan fails with the general error.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = openTimer()

        showCode(main, "northwind-lager-1")

        waitUntil { toast(R.string.timelog_qr_general_error) }
        assertEquals(R.id.main_timelog_qr_scan_fragment, main.destination())
        assertTrue(works().isEmpty())
    }

    @Test
    fun aSlowPositionIsToldAfterFiveSeconds() {
        val main = openTimer()

        showCode(main, "northwind-lager-1")
        // Right after the scan the slow message is not shown yet.
        assertFalse(toast(R.string.quality_report_gps_error_location_request_slow))
        // the app's delay runs on the coroutines' own clock, the real one
        val asked = System.nanoTime()
        waitUntil { toast(R.string.quality_report_gps_error_location_request_slow) }
        // At least 4.5 s of real time must have passed, a little less than the five seconds waited
        // for.
        assertTrue(System.nanoTime() - asked >= 4_500_000_000L)

        // the fix that comes later still starts the timer
        position(47.3769, 8.5417)
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        assertEquals("northwind-lager-1", app.repositoryManager.loadTimelogQRInfoLocal()!!.qrText)
    }

    @Test
    fun aScannerFailureIsTold() {
        val main = openTimer()
        main.findViewById<View>(R.id.timelog_qr_scan_qr_code_button)!!.performClick()
        waitUntil { CodeScanner.getLastCreated()?.isPreviewActive == true }

        // a frame without a code is passed over, as the scanner waits for the next one
        assertEquals(false, CodeScanner.getLastCreated()!!.decodeFrame(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        // Reports an error to the scanner's error handler, as a broken camera would.
        CodeScanner.getLastCreated()!!.fail(RuntimeException("camera failed"))
        AppDriver.settle()

        assertTrue(toast(R.string.timelog_qr_scan_error_message))
        assertEquals(R.id.main_timelog_qr_scan_fragment, main.destination())
    }

    // the background upload

    @Test
    fun eachScanIsUploadedWithItsTimeAndPosition() {
        val main = openTimer()
        // In seconds, to compare with the posted `started_at`.
        val before = System.currentTimeMillis() / 1000

        scan(main, "northwind-lager-1")
        scan(main, "northwind-lager-1", 47.3770, 8.5419)

        // Sorting on `ended_at != null` puts false before true, so the start comes first and the
        // stop second, whatever order they were posted in.
        val (start, stop) = uploads(2).sortedBy { it["ended_at"] != null }
        assertEquals("northwind-lager-1", start["qr_content"])
        assertEquals(1L, start["user_id"])
        assertTrue(start["started_at"] as Long >= before)
        assertEquals(47.3769, start["started_latitude"])
        assertNull(start["ended_at"])
        // The stop repeats the start time of the timelog it ends.
        assertEquals(start["started_at"], stop["started_at"])
        assertTrue(stop["ended_at"] as Long >= stop["started_at"] as Long)
        assertEquals(47.3770, stop["ended_latitude"])
        assertEquals(8.5419, stop["ended_longitude"])
        waitUntil { works().all { it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun anExpiredTokenIsRenewedForTheUpload() {
        // tokens expire at once, so each use renews it first
        server.restart(expiring)
        val main = openTimer()

        scan(main, "northwind-lager-1")

        // The upload succeeds although each token expires at once.
        assertEquals("northwind-lager-1", uploads(1).single()["qr_content"])
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
    }

    @Test
    fun theUploadOfADeactivatedUserFailsAndTheStatesTellWhy() {
        server.restart(expiring)
        val main = openTimer()
        // Offline before the scan, so the upload is queued but can't run.
        online(false)
        scan(main, "northwind-lager-1")
        // ENQUEUED, because the work is waiting for the network.
        assertEquals(WorkInfo.State.ENQUEUED, works().single().state)

        // While the upload waits, the user is deactivated on the server; tokens still expire at
        // once.
        server.restart { expiring(it).replace("\"active\": 1", "\"active\": 0") }
        // Going online lets the queued work run against the edited server.
        online(true)

        waitUntil { works().single().state == WorkInfo.State.FAILED }
        // The work's output data holds the reason for the failure under `failure_type`.
        assertEquals("user deactivated", works().single().outputData.getString("failure_type"))
        assertTrue(server.server.posted("northwind", "timelog_qr").isEmpty())

        // the states tell why
        openStates(main)
        val row = stateRows(main).single()
        // In each state row, index 7 is the state's text, and indices 8 and 9 are the label and
        // the reason of a failure.
        assertEquals(app.getString(R.string.worker_states_failed_text), row[7])
        assertEquals(listOf(app.getString(R.string.timelog_qr_worker_states_failure_reason_label), "user deactivated"), row.subList(8, 10))
    }

    // the uploads' states

    @Test
    fun theStatesListEachScanWithItsState() {
        val main = openTimer()
        scan(main, "northwind-lager-1")
        scan(main, "northwind-lager-1", 47.3770, 8.5419)
        // Waits for both posts before looking at the list.
        uploads(2)
        waitUntil { works().all { it.state == WorkInfo.State.SUCCEEDED } }

        openStates(main)

        val rows = stateRows(main)
        val uploaded = app.getString(R.string.worker_states_succeeded_text)
        // One row per scan: the start and the stop.
        assertEquals(2, rows.size)
        // newest first: the stop, then the start
        assertEquals("northwind-lager-1", rows[0][1])
        assertEquals(app.getString(R.string.timelog_qr_worker_states_is_start_scan_false), rows[0][5])
        assertEquals(uploaded, rows[0][7])
        assertEquals(app.getString(R.string.timelog_qr_worker_states_is_start_scan_true), rows[1][5])
        assertEquals(uploaded, rows[1][7])
        // Index 3 holds the scan time as dd.MM.yyyy HH:mm:ss; the message shows the actual text.
        assertTrue(rows[1][3], rows[1][3].matches(Regex("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d")))
        assertTrue(!noData(main))
    }

    @Test
    fun aScanWaitingForTheNetworkShowsAsWaitingUntilItIsUploaded() {
        val main = openTimer()
        online(false)
        scan(main, "northwind-lager-1")

        openStates(main)
        // The offline upload is shown as enqueued.
        assertEquals(app.getString(R.string.worker_states_enqueued_text), stateRows(main).single()[7])

        online(true)
        uploads(1)
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
        // back to the timer and again to the states
        main.onBackPressed()
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }
        openStates(main)
        waitUntil { stateRows(main).single()[7] == app.getString(R.string.worker_states_succeeded_text) }
    }

    @Test
    fun uploadsThatWorkManagerHasPrunedAreLeftOut() {
        val main = openTimer()
        openStates(main)
        // Before any scan, the list has nothing to show.
        assertTrue(noData(main))
        main.onBackPressed()
        waitUntil { main.destination() == R.id.main_timelog_qr_timer_fragment }

        scan(main, "northwind-lager-1")
        uploads(1)
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
        // Pruning removes finished work from WorkManager's store; `result.get()` waits until it is
        // done.
        WorkManager.getInstance(app).pruneWork().result.get()

        openStates(main)
        // The pruned upload no longer appears, so the list is empty and shows its no-data view.
        assertTrue(stateRows(main).isEmpty())
        assertTrue(noData(main))
    }
}
